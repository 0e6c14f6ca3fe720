/*
 * Checks the drawer header of the main screen against the points and affiliate level stored in
 * Firebase for the signed-in user. The test signs in, writes month and total points and a level
 * under the user's uid, launches the app, and reads the header through openDrawer, which clicks
 * the menu button and drains the main looper. It then logs out through the drawer's confirmation
 * dialog and expects the header cleared. Finally it signs in again through the login sheet and
 * expects the total to come back.
 */
package com.zalvelio.forbittrex.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AppSettings;
import app.settings.Singletons;

/** J32: the trading points and the affiliate level of the user signed in show in the drawer's header, from the markets tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Set by the test after it launches the app.
     */
    private Activity main;

    @Before
    public void reset() throws Exception {
        Singletons.reset();
    }

    @After
    public void close() {
        AppStart.close();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every header read opens the drawer again, so a read works whether or not the drawer is
     * already open.
     */
    private NavigationView openDrawer() {
        main.findViewById(R.id.menuButton).performClick();
        idle();
        return main.findViewById(R.id.navView);
    }

    private String header(int id) {
        return ((TextView) openDrawer().getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void pointsEarnedShowInTheDrawerForTheUserSignedIn() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        DatabaseReference scores = FirebaseDatabase.getInstance("https://db-scores.example/").getReference();
        // The uid is read after the sign-in, so the values below are written under the user who is
        // signed in.
        String uid = AppSettings.getInstance().getUserUid();
        scores.child("users").child(uid).child("monthPoints").setValue(5);
        scores.child("users").child(uid).child("totalPoints").setValue(40);
        // With a level stored, the header is expected to show the affiliate view, as checked
        // below.
        scores.child("affiliates").child(uid).child("level").setValue("gold");

        main = AppStart.launch().get();
        main.findViewById(R.id.marketsMenuView).performClick();
        idle();

        // The points kept for the user, and the day's visit point that the start adds to them.
        assertEquals("6", header(R.id.tradingPointsMonthValue));
        // The stored 40 plus the visit point gives 41, just as 5 plus 1 gives 6 above.
        assertEquals("41", header(R.id.tradingPointsTotalValue));
        assertEquals(View.VISIBLE, openDrawer().getHeaderView(0).findViewById(R.id.affiliateLevelView).getVisibility());

        // After a logout the header keeps nothing of the user; signing in again from the drawer brings their points back.
        openDrawer().getMenu().performIdentifierAction(R.id.logout, 0);
        // The logout entry asks for confirmation, and the dialog's positive button clicked next
        // performs the logout.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", header(R.id.tradingPointsTotalValue));
        assertEquals(View.GONE, openDrawer().getHeaderView(0).findViewById(R.id.affiliateLevelView).getVisibility());

        openDrawer().getMenu().performIdentifierAction(R.id.login, 0);
        idle();
        // The login sheet is found by its fragment tag. Its fields are in the dialog's window, not
        // in the activity's view tree, so they are looked up through the decor view.
        View sheet = ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("LoginRDFragment"))
                .requireDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.loginEmail)).setText("trader@example.com");
        ((EditText) sheet.findViewById(R.id.loginPassword)).setText("secret");
        sheet.findViewById(R.id.loginButton).performClick();
        idle();
        // After the new sign-in the total reads 41 again, the same figure as before the logout.
        assertEquals("41", header(R.id.tradingPointsTotalValue));
    }
}
