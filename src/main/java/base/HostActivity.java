/*
 * Base activity that wraps its context in the saved locale and shows long toasts for presenters.
 */
package base;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleHelper;

/**
 * Base of the app's screens that host fragments and presenters: MainRDActivity and the other
 * activities. Presenters reach it for messages and its fragment manager.
 */
public abstract class HostActivity extends AppCompatActivity {

    /** The screens show the language chosen in the settings (a change recreates them). */
    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens here because this is the first context the activity receives, before
        // any resource is read.
        super.attachBaseContext(LocaleHelper.INSTANCE.wrapContextWithLocale(base));
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
