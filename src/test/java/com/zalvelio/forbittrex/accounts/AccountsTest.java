/*
 * Drives the account screens against a local ExchangeServer. Each test resets the singletons,
 * starts the server and launches the app, then opens the accounts list from the main screen and
 * the account screen from that list. It types keys and checks what the screens show and what
 * AppSettings stores. Screens opened by a tap are rebuilt from the recorded intent, because
 * Robolectric records started activities instead of starting them.
 */
package com.zalvelio.forbittrex.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity.KTAddAccountActivity;
import com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity.KTChooseAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;
import app.settings.Singletons;
import exchange.ExchangeServer;

/** J4 and J5: adding exchange accounts, checked against the exchange stand-in, and switching between them. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * This key is 24 characters, a length the account screen accepts; the wrong-length test drops
     * one character to make 23.
     */
    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    /**
     * This secret is 48 characters; replacing each 0 with 1 keeps the length but gives a secret
     * the exchange refuses.
     */
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";
    private static final String KEY2 = "ABCDEFGHIJKLMNOPQRSTUVWX";

    private ExchangeServer exchange;
    private ActivityController<? extends Activity> start;
    private Activity main;

    /**
     * The reset comes first so the launched app reads fresh settings, and the server is started
     * before the app.
     */
    @Before
    public void start() throws Exception {
        Singletons.reset();
        exchange = ExchangeServer.start();
        start = AppStart.launch();
        main = start.get();
    }

    /**
     * The app is closed before its exchange server is stopped.
     */
    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    /** The screen the last tap (or the start) opened, built as Android would start it. */
    private Activity opened(Activity from, Class<? extends Activity> type) {
        // Takes the next intent the activity recorded as started, checks that it names the
        // expected screen, and builds that screen through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keys and saves; waits until the exchange has answered. */
    private static void save(Activity screen, String key, String secret) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.apiKeyTextField)).setText(key);
        ((EditText) screen.findViewById(R.id.apiSecretTextField)).setText(secret);
        screen.findViewById(R.id.saveButton).performClick();
        View loading = screen.findViewById(R.id.loadingView);
        // Always runs one pass, since the loading view may not be visible yet right after the
        // click, then repeats while it is shown, up to 200 passes. Each pass sleeps 25 ms of real
        // time so the exchange reply can arrive, then advances the main looper 250 ms to deliver
        // it.
        for (int i = 0; i < 200 && (i == 0 || loading.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects shown TextViews depth first, in layout order; hidden ones add nothing.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The art each permission row shows: granted or not. */
    private static List<Integer> permissionImages(Activity screen) {
        List<Integer> images = new ArrayList<>();
        // Each child of the container is a row group whose children each hold one status image.
        // The resource id each image's drawable was created from tells granted from not granted.
        ViewGroup rows = screen.findViewById(R.id.apiPermissionsValuesContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ImageView image = row.getChildAt(j).findViewById(R.id.apiPermissionStatusImage);
                images.add(shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        return images;
    }

    private Activity chooser() {
        // The chooser opens from the main screen's account container. idle lets the click's work
        // run before the started intent is read.
        main.findViewById(R.id.accountContainer).performClick();
        idle();
        return opened(main, KTChooseAccountActivity.class);
    }

    /** The account screen of the active account, opened from the toolbar's account container and the accounts list. */
    private Activity activeAccount() {
        Activity chooser = chooser();
        chooser.findViewById(R.id.activeAccountView).performClick();
        return opened(chooser, KTAddAccountActivity.class);
    }

    @Test
    public void aKeyTheExchangeKnowsShowsItsPermissionsAndItsAccountIsListed() throws Exception {
        // Registers KEY and its secret on the server before the screen saves them, so the save is
        // answered with the key's permissions.
        exchange.addApiKey(KEY, SECRET, "order");
        Activity screen = activeAccount();

        save(screen, KEY, SECRET);

        assertTrue(screen.findViewById(R.id.apiPermissionsContainer).isShown());
        List<String> permissions = texts(screen.findViewById(R.id.apiPermissionsValuesContainer));
        // There are four permission rows, each with a green tick, and the saved key becomes the
        // active account's key.
        assertEquals(4, permissions.size());
        assertTrue(permissions.contains(screen.getString(R.string.futures_trading)));
        assertEquals(List.of(R.drawable.green_tick, R.drawable.green_tick, R.drawable.green_tick, R.drawable.green_tick), permissionImages(screen));
        assertEquals(KEY, AppSettings.getInstance().getApiKey());

        Activity chooser = chooser();
        List<String> active = texts(chooser.findViewById(R.id.activeAccountView));
        assertTrue(active.contains(AppSettings.getInstance().getAccountName(1)));
        // The active account entry shows the account's name and the first seven characters of its
        // key.
        assertTrue(active.contains(KEY.substring(0, 7)));
    }

    @Test
    public void aKeyOfTheWrongLengthOrRefusedByTheExchangeShowsWhyAndIsNotSaved() throws Exception {
        exchange.addApiKey(KEY, SECRET, "order");
        Activity screen = activeAccount();

        // A 23-character key is rejected with the length error in the bottom sheet.
        save(screen, KEY.substring(1), SECRET);
        assertTrue(screen.findViewById(R.id.bottomSheetErrorView).isShown());
        assertEquals(screen.getString(R.string.api_key_length_error),
                ((TextView) screen.findViewById(R.id.errorDescriptionLabel)).getText().toString());

        // With a secret of the right length but the wrong value, the exchange's refusal shows in
        // the API error area and no permissions are shown.
        save(screen, KEY, SECRET.replace('0', '1'));
        assertTrue(screen.findViewById(R.id.apiErrorContainer).isShown());
        assertFalse(screen.findViewById(R.id.apiPermissionsContainer).isShown());
        assertFalse(((TextView) screen.findViewById(R.id.apiErrorMessage)).getText().toString().isEmpty());

        assertFalse(AppSettings.getInstance().isApiKeyStored());
    }

    @Test
    public void aSecondAccountIsAddedFromTheListAndTheAppSwitchesBetweenThem() throws Exception {
        exchange.addApiKey(KEY, SECRET, "order");
        exchange.addApiKey(KEY2, SECRET);
        save(activeAccount(), KEY, SECRET);

        Activity chooser = chooser();
        chooser.findViewById(R.id.addAccountButton).performClick();
        Activity second = opened(chooser, KTAddAccountActivity.class);
        // Marks the new account as a broker before saving it.
        second.findViewById(R.id.isBrokerContainer).performClick();
        save(second, KEY2, SECRET);
        assertTrue(AppSettings.getInstance().isBrokerFor(2, false));
        // Adding the second account leaves the first one active.
        assertEquals(1, AppSettings.getInstance().getCurrentAccountId());

        chooser = chooser();
        RecyclerView others = chooser.findViewById(R.id.accountsRecyclerView);
        // The RecyclerView is measured and laid out by hand so it binds its rows; without a layout
        // it has no child views to count or tap.
        others.measure(0, 0);
        others.layout(0, 0, 1000, 1000);
        // Only the inactive account is listed here; the active one has its own view.
        assertEquals(1, others.getChildCount());
        others.getChildAt(0).performClick();

        // Choosing an account closes the chooser and makes that account active, together with its
        // key.
        assertTrue(chooser.isFinishing());
        assertEquals(2, AppSettings.getInstance().getCurrentAccountId());
        assertEquals(KEY2, AppSettings.getInstance().getApiKey());
        // Pausing and resuming the main screen makes it show the new account's name in the
        // toolbar.
        start.pause().resume();
        assertEquals(AppSettings.getInstance().getAccountName(2), ((TextView) main.findViewById(R.id.accountTitle)).getText().toString());
    }

    @Test
    public void theAccountIsRenamedOnlyWithAValidName() {
        Activity screen = activeAccount();
        screen.findViewById(R.id.editAccountNameButton).performClick();
        idle();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        EditText name = sheet.findViewById(R.id.accountNameTextField);

        // One character is below the 3 to 25 range, so the sheet stays open and shows the error.
        name.setText("a");
        sheet.findViewById(R.id.saveAccountNameButton).performClick();
        assertTrue(sheet.isShowing());
        assertEquals("The account name must be 3 to 25 characters long",
                ((TextView) sheet.findViewById(R.id.accountNameErrorLabel)).getText().toString());

        // Twelve characters are accepted: the sheet closes, and both the screen title and account
        // 1's stored name change.
        name.setText("Main account");
        sheet.findViewById(R.id.saveAccountNameButton).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals("Main account", ((TextView) screen.findViewById(R.id.accountTitle)).getText().toString());
        assertEquals("Main account", AppSettings.getInstance().getAccountName(1));
    }

    @Test
    public void theIpsAssignedToTheKeyAreShownAndCopied() {
        // Stores the IPs per account id under assignedIPs_ keys, comma separated; the screen shows
        // them separated by spaces.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_user_plain_prefs.xml", 0).edit()
                .putString("assignedIPs_1", "10.1.1.1,10.1.1.2").putString("assignedIPs_2", "10.2.2.1").commit();
        Activity screen = activeAccount();
        assertEquals("10.1.1.1 10.1.1.2", ((TextView) screen.findViewById(R.id.restrictedIPListValue)).getText().toString());

        screen.findViewById(R.id.restrictedIPsCopyButton).performClick();

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the same space-separated text on the clipboard.
        assertEquals("10.1.1.1 10.1.1.2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Activity chooser = chooser();
        chooser.findViewById(R.id.addAccountButton).performClick();
        Activity second = opened(chooser, KTAddAccountActivity.class);
        // The add-account screen shows account 2's IPs, so the new account takes id 2.
        assertEquals("10.2.2.1", ((TextView) second.findViewById(R.id.restrictedIPListValue)).getText().toString());
    }
}
