/*
 * Launches the main screen and checks actions the screen handles itself: the rate prompt's button,
 * the selected tab across recreation and closing the highlight. Views are made visible by hand
 * where the app would show them. They are then tapped through click, which idles the main looper
 * after each tap.
 */
package com.zalvelio.forbittrex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.settings.Singletons;

/** J3: the main screen's own actions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActionsTest {

    /** A tap, then the main thread runs what it posted (ButterKnife's debouncing re-arms there). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A test before may have left the settings singletons set. */
    @Before
    public void freshSettings() throws Exception {
        Singletons.reset();
    }

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void rateButtonOpensTheStorePageAndClosesThePrompt() {
        Activity activity = AppStart.launch().get();
        View prompt = activity.findViewById(R.id.ask_review_view);
        // Shown by hand so that the rate button's hiding of it can be observed.
        prompt.setVisibility(View.VISIBLE);

        click(activity.findViewById(R.id.rateButton));

        assertFalse(prompt.isShown());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store URI names the app's own package.
        assertEquals("market://details?id=com.zalvelio.forbittrex", started.getDataString());
    }

    /** A turn of the device keeps the tab the user is on. */
    @Test
    public void aRecreatedScreenOpensOnTheTabInUse() {
        ActivityController<? extends Activity> main = AppStart.launch();
        click(main.get().findViewById(R.id.settingsMenuView));

        // recreate builds a new activity from the saved state, and main.get() then returns that
        // new instance.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.get().findViewById(R.id.settingsMenuView).isSelected());
    }

    @Test
    public void closingTheHighlightAlsoLiftsTheCover() {
        Activity activity = AppStart.launch().get();
        View highlight = activity.findViewById(R.id.highlightsView);
        View cover = activity.findViewById(R.id.backgroundCoverView);
        highlight.setVisibility(View.VISIBLE);
        // The cover is raised along with the highlight, and the close icon must lower both.
        cover.setVisibility(View.VISIBLE);
        assertTrue(highlight.isShown());

        click(activity.findViewById(R.id.highlightsCloseIcon));

        assertFalse(highlight.isShown());
        assertFalse(cover.isShown());
    }
}
