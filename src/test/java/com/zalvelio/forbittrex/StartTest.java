/*
 * Launches the app through AppStart after resetting the settings singletons. It checks that the
 * launcher opens MainRDActivity with its toolbar, six bottom tabs with their English titles, and
 * the trading tab selected. It then taps tabs to check that the selection moves and the toolbar
 * title follows the tab.
 */
package com.zalvelio.forbittrex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.Singletons;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** A test before may have left the settings singletons set. */
    @Before
    public void freshSettings() throws Exception {
        Singletons.reset();
    }

    /**
     * Ends the launched activity after each test, so its screens do not run on into the next one.
     */
    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void launcherOpensMainScreenWithToolbarNavigationAndTradingScreen() {
        Activity activity = AppStart.launch().get();

        assertTrue(activity instanceof MainRDActivity);
        assertTrue(shown(activity, R.id.toolbar));
        assertEquals("Trading", text(activity, R.id.genericToolbarTitle));
        assertEquals("Trading", text(activity, R.id.tradingTitle));
        assertEquals("Copy trading", text(activity, R.id.ralvoVoTitle));
        assertEquals("Markets", text(activity, R.id.marketsTitle));
        assertEquals("Bots", text(activity, R.id.tradingBotTitle));
        assertEquals("Store", text(activity, R.id.storeTitle));
        assertEquals("Settings", text(activity, R.id.settingsTitle));
        // Every tab must be shown, not just present in the layout.
        for (int tab : new int[]{R.id.tradingMenuView, R.id.ralvoVoMenuView, R.id.marketsMenuView,
                R.id.tradingBotMenuView, R.id.storeMenuView, R.id.settingsMenuView}) {
            assertTrue(shown(activity, tab));
        }
        // Trading is the tab selected at start, matching the Trading toolbar title.
        assertTrue(activity.findViewById(R.id.tradingMenuView).isSelected());
        assertTrue(shown(activity, R.id.createOrderButton));

        // Selecting markets must also clear trading's selected state.
        activity.findViewById(R.id.marketsMenuView).performClick();
        assertTrue(activity.findViewById(R.id.marketsMenuView).isSelected());
        assertFalse(activity.findViewById(R.id.tradingMenuView).isSelected());
        // The toolbar names the tab shown, whether or not its screen refreshes it.
        activity.findViewById(R.id.tradingBotMenuView).performClick();
        assertEquals("Bots", text(activity, R.id.genericToolbarTitle));
    }
}
