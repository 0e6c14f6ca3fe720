/*
 * Drives the settings screen of the main activity through its views: opening the tab, picking a
 * language from a chooser dialog, and entering values in the multiplier, amount and percentage
 * fields. start() resets the singletons and launches the app for each test. The helpers click or
 * type, send IME done, and then advance the main looper by 600 ms through idle(). idle() and
 * dialogMessage() are shared with the other settings and store tests. Invalid input must show an
 * error dialog and keep the old value. The multipliers are also read back through a new
 * PurchaseManager to check what was saved.
 */
package com.zalvelio.forbittrex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.settings.Singletons;
import billing.PurchaseManager;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** J20: the settings screen, from the settings tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<? extends Activity> controller;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        controller = AppStart.launch();
    }

    /**
     * Static so the other test classes in the package can call it. The 600 ms cover the 500 ms
     * delay with 100 ms to spare.
     */
    static void idle() {
        // the screen fills its sections 500 ms after it resumes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private MainRDActivity activity() {
        return (MainRDActivity) controller.get();
    }

    private void openSettings() {
        activity().findViewById(R.id.settingsMenuView).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity().findViewById(id)).getText().toString();
    }

    /**
     * Taps row `position` in the latest dialog's selector list, then lets the screen settle.
     */
    private void pick(int position) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView options = chooser.findViewById(R.id.selectorRecyclerView);
        // A RecyclerView that was never measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null. A 1000×2000 layout gives it rows.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Public so tests in other packages can read the message text of the latest dialog through
     * android.R.id.message.
     */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sets the text, sends the done action that the fields react to, and lets the screen settle
     * before the test reads it back.
     */
    private void enter(int field, String value) {
        EditText editText = activity().findViewById(field);
        editText.setText(value);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void aboutNamesTheVersionAndAScreenLeftAtOnceIsNotFilled() {
        openSettings();
        assertEquals("Version 1.0 (-)", text(R.id.appVersion));
        // Settings, then at once another tab: the sections due 500 ms later leave the gone views alone.
        activity().findViewById(R.id.settingsMenuView).performClick();
        activity().findViewById(R.id.marketsMenuView).performClick();
        idle();
        // The markets tab, picked last, must stay selected after the delayed fill has had time to
        // run.
        assertTrue(activity().findViewById(R.id.marketsMenuView).isSelected());
    }

    @Test
    public void aChosenLanguageRecreatesTheScreenInIt() {
        openSettings();
        assertEquals("English", text(R.id.languageValue));

        activity().findViewById(R.id.languageButton).performClick();
        // Row 1 of the language chooser is Spanish, as the assertions below expect. The extra idle
        // gives the recreated screen time to fill in.
        pick(1);
        idle();

        assertEquals("Español", text(R.id.languageValue));
        assertEquals("Idioma", text(R.id.languageLabel));
        assertEquals("Ajustes", text(R.id.settingsTitle));
        assertTrue(activity().findViewById(R.id.settingsMenuView).isSelected());
    }

    @Test
    public void aNegativeMultiplierIsRefusedAndTheOldOneStays() {
        openSettings();
        // A valid value is stored first, so the refused value has a known value to fall back to.
        enter(R.id.tbBuyDefaultMultEditText, "1.5");

        enter(R.id.tbBuyDefaultMultEditText, "-2");

        assertEquals(activity().getString(R.string.invalid_buy_multiplier_error),
                dialogMessage());
        assertEquals("1.5", text(R.id.tbBuyDefaultMultEditText));
        // A fresh PurchaseManager reads the stored multiplier, which shows that the refused value
        // never reached the settings.
        assertEquals(1.5, new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), activity()).getBuyMultiplier(), 0);
    }

    @Test
    public void aMultiplierKeepsThreeDecimalsRoundedDown() {
        openSettings();

        // 2.71896 becomes 2.718, not 2.719, because the digits past the third decimal are dropped
        // rather than rounded.
        enter(R.id.tbSellDefaultMultEditText, "2.71896");

        assertEquals("2.718", text(R.id.tbSellDefaultMultEditText));
        assertEquals(2.718, new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), activity()).getSellMultiplier(), 0);
    }

    @Test
    public void anAmountWithDecimalsKeepsItsWholePart() {
        openSettings();

        // 12.5 becomes 12: the fraction is dropped and the whole part is kept.
        enter(R.id.tbSignalBuyAmountPercEditText, "12.5");

        assertEquals("12", text(R.id.tbSignalBuyAmountPercEditText));
    }

    @Test
    public void aPercentageOutsideZeroToHundredIsRefused() {
        openSettings();
        String before = text(R.id.defaultBuyAmountPercEditText);

        // 101 is one past the accepted range of 0 to 100, so the dialog shows and the field keeps
        // its earlier text.
        enter(R.id.defaultBuyAmountPercEditText, "101");

        assertEquals(activity().getString(R.string.invalid_percentage),
                dialogMessage());
        assertEquals(before, text(R.id.defaultBuyAmountPercEditText));
    }
}
