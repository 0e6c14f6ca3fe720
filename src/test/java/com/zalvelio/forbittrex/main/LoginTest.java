/*
 * Opens the login sheet from the main screen, fills in its fields and checks two outcomes. A full
 * sign-in updates AppSettings and removes the sheet, while an empty password is refused with a
 * message. openLogin and signIn idle the main looper after each step, so fragment transactions and
 * click handling have run before the asserts.
 */
package com.zalvelio.forbittrex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;
import app.settings.Singletons;

/** J6: signing in to the app's own account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MainRDActivity activity;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        activity = (MainRDActivity) AppStart.launch().get();
    }

    private View openLogin() {
        activity.openLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a DialogFragment under the LoginRDFragment tag, and its fields are reached
        // through its dialog, so the root view of its login button is returned.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginRDFragment");
        return sheet.requireDialog().findViewById(R.id.loginButton).getRootView();
    }

    private void signIn(View sheet, String email, String password) {
        ((EditText) sheet.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) sheet.findViewById(R.id.loginPassword)).setText(password);
        sheet.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void signingInLogsTheUserInAndClosesTheSheet() {
        // Singletons.reset in start leaves no user logged in.
        assertFalse(AppSettings.getInstance().isUserLoggedIn());

        signIn(openLogin(), "trader@example.com", "secret");

        assertTrue(AppSettings.getInstance().isUserLoggedIn());
        assertEquals("trader@example.com", AppSettings.getInstance().getUserEmail());
        // The fragment is gone from the manager, not merely hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginRDFragment"));
    }

    @Test
    public void aMissingPasswordIsRefusedBeforeSigningIn() {
        View sheet = openLogin();

        // An empty password alone is enough to refuse, even with an e-mail given.
        signIn(sheet, "trader@example.com", "");

        assertFalse(AppSettings.getInstance().isUserLoggedIn());
        // The error is read from the same sheet view, which stays in place after the refused
        // click.
        TextView error = sheet.findViewById(R.id.loginError);
        assertTrue(error.isShown());
        assertEquals("Enter your e-mail and password.", error.getText().toString());
    }
}
