package base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that host fragments and presenters: MainRDActivity and the other
 * activities. Presenters reach it for messages and its fragment manager.
 */
public abstract class HostActivity extends AppCompatActivity {

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
