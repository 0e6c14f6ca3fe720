/*
 * Binds the navigation drawer with NavDrawerHelper as the screens do, then checks which entries it
 * shows and what tapping them does. start launches the main screen and adds an inflated screen
 * layout to borrow its NavigationView and DrawerLayout. Each test builds a KTNavDrawerInfoItem
 * with sessionInfo, binds it and taps entries through tap. sessionInfo copies the login state when
 * called, so a test that changes it binds again. Dynamic entries come from the dynamicMenu string
 * in the plain preferences file, written before binding.
 */
package com.zalvelio.forbittrex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.settings.domain.model.DynamicMenuInfo;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.settings.AppSettings;
import app.settings.Singletons;
import app.util.NavDrawerHelper;

/** J2: the drawer, bound as the screens bind it, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainRDActivity activity;
    private NavigationView nav;
    private DrawerLayout drawer;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        activity = (MainRDActivity) AppStart.launch().get();
        // This layout holds navView and drawerLayout, and adding it as extra content keeps the
        // main screen's own tabs in place, which the first test checks.
        View screen = LayoutInflater.from(activity).inflate(R.layout.fragment_copy_trading_bk, null);
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nav = screen.findViewById(R.id.navView);
        drawer = screen.findViewById(R.id.drawerLayout);
    }

    private void bind(KTNavDrawerInfoItem info) {
        NavDrawerHelper.Companion.bindNavigationMenuWithCallbacks(nav, drawer, info, activity, activity, null);
        // Opened at the END edge, so entries are tapped on an open drawer.
        drawer.openDrawer(GravityCompat.END);
        idle(0);
    }

    private void tap(int entry) {
        nav.getMenu().performIdentifierAction(entry, 0);
        // idleFor moves the main looper's clock 250 ms ahead and runs everything due by then, so
        // work an entry posts with a short delay has run before the asserts.
        idle(250);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Copies the login flag, e-mail and dynamic menu from AppSettings at call time, so the result
     * goes stale once the login changes.
     */
    private KTNavDrawerInfoItem sessionInfo() {
        KTNavDrawerInfoItem info = new KTNavDrawerInfoItem();
        info.setShowSessionParams(true);
        info.setUserLogged(AppSettings.getInstance().isUserLoggedIn());
        info.setUserEmail(AppSettings.getInstance().getUserEmail());
        info.setMenuInfo(AppSettings.getInstance().getDynamicMenuInfo());
        return info;
    }

    @After
    public void close() {
        AppStart.close();
    }

    @Test
    public void drawerShowsItsGroupsAndAnEntryOpensItsScreen() {
        KTNavDrawerInfoItem info = sessionInfo();
        info.setShowConfigurationParams(true);
        info.setShowTradingParametersMenuItem(true);
        bind(info);

        // With nobody logged in, login is shown and logout hidden; showAllOpenOrders stays hidden
        // even with the configuration group on.
        assertTrue(nav.getMenu().findItem(R.id.settings).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.showAllOpenOrders).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.logout).isVisible());
        assertEquals("Switch BitMEX account", nav.getMenu().findItem(R.id.switchAccount).getTitle().toString());
        assertEquals("0", text(nav.getHeaderView(0), R.id.tradingPointsTotalValue));

        // Settings selects the main screen's settings tab and deselects trading.
        tap(R.id.settings);

        assertTrue(activity.findViewById(R.id.settingsMenuView).isSelected());
        assertFalse(activity.findViewById(R.id.tradingMenuView).isSelected());
    }

    @Test
    public void logoutWaitsForItsConfirmation() {
        // Signed in before binding, so sessionInfo sees a logged-in user whose e-mail becomes the
        // account entry's title.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        bind(sessionInfo());
        assertEquals("trader@example.com", nav.getMenu().findItem(R.id.account).getTitle().toString());

        tap(R.id.logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log out?", text(confirm.getWindow().getDecorView(), android.R.id.message));
        // Still logged in while the dialog is up: the logout waits for the positive button.
        assertTrue(AppSettings.getInstance().isUserLoggedIn());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        assertFalse(AppSettings.getInstance().isUserLoggedIn());
    }

    @Test
    public void loginOnlyDynamicEntryAsksForSignInThenOpensItsPage() {
        // commit writes synchronously, so the entry is stored before bind reads it;
        // loginToOpen=true marks it as needing a signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_user_plain_prefs.xml", 0).edit()
                .putString("dynamicMenu", "menuId=dyn;type=text;menuTitle=Promo;action=openUrl;url=https://promo.example;loginToOpen=true")
                .commit();
        bind(sessionInfo());
        assertTrue(nav.getMenu().findItem(R.id.dyn).isVisible());
        assertEquals("Promo", text(nav.getMenu().findItem(R.id.dyn).getActionView(), R.id.dynamicText));

        tap(R.id.dyn);

        // While logged out, the tap starts no page and asks for sign-in instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to log in first.", text(prompt.getWindow().getDecorView(), android.R.id.message));
        // The positive button opens the login sheet, which is then found by its fragment tag.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginRDFragment")).requireDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.loginEmail)).setText("trader@example.com");
        ((EditText) sheet.findViewById(R.id.loginPassword)).setText("secret");
        sheet.findViewById(R.id.loginButton).performClick();
        idle(0);
        // Bound again so sessionInfo carries the new login state; the earlier binding still holds
        // the logged-out one.
        bind(sessionInfo());

        tap(R.id.dyn);

        // Now signed in, the same entry opens its url as a view intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://promo.example", page.getDataString());
    }

    @Test
    public void dynamicEntriesLeaveOutDisabledOnesAndThoseWhoseRulesFail() {
        // Entries are separated by ---, and each is a run of key=value pairs split by a semicolon.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_user_plain_prefs.xml", 0).edit()
                .putString("dynamicMenu", "menuId=dyn;action=openAppStore"
                        + "---menuId=dyn2;action=openAppStore;disabled=true"
                        + "---menuId=dyn3;action=openAppStore;rules=isLg--1"
                        + "---menuId=dynB;action=openAppStore;rules=nIsLg--1||isLg--1")
                .commit();

        bind(sessionInfo());

        assertTrue(nav.getMenu().findItem(R.id.dyn).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.dyn2).isVisible());
        // dyn3's only rule is isLg--1, which fails with nobody logged in.
        assertFalse(nav.getMenu().findItem(R.id.dyn3).isVisible());
        // dynB joins nIsLg--1 and isLg--1 with ||. It is shown although isLg--1 alone hides dyn3,
        // so one passing alternative is enough.
        assertTrue(nav.getMenu().findItem(R.id.dynB).isVisible());
        // dynRegExc is not in the string, so its menu item stays hidden.
        assertFalse(nav.getMenu().findItem(R.id.dynRegExc).isVisible());
    }
}
