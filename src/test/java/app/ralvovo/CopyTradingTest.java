/*
 * Drives the whole app through its screens: each test signs in, seeds the copy-trading database
 * with two masters (Alpha marked premium, Beta not), starts the exchange with a key allowed to
 * order, opens the copy-trading tab and clicks views by id. Work runs on background threads and
 * the main looper, so waitUntil alternates between sleeping and idling the looper until a
 * condition holds. Pager pages keep views under the same ids, so lookups go through shown, which
 * returns only a visible match. The 1000dp-tall screen matters because RecyclerView.getChildCount
 * counts only rows laid out, and the tests use it as the list size.
 */
package app.ralvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.settings.AppSettings;
import app.settings.Singletons;
import exchange.ExchangeServer;

/** J26-J29 from the copy-trading tab, signed in, on the database and exchange stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CopyTradingTest {
    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private Activity main;
    private DatabaseReference copyTrading;

    @Before
    public void start() throws Exception {
        // Clears singletons such as AppSettings, so nothing from a previous test carries over.
        Singletons.reset();
        exchange = ExchangeServer.start();
        // The exchange accepts KEY with order permission, so copiers added with KEY and SECRET
        // pass the key check.
        exchange.addApiKey(KEY, SECRET, "order");
        // The sign-in task is started but not awaited here.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("copier@example.com", "secret");
        copyTrading = FirebaseDatabase.getInstance("https://db-copy-trading.example/").getReference().child("live");
        Map<String, Object> master = new HashMap<>();
        master.put("alias", "Alpha");
        master.put("userId", "m1");
        copyTrading.child("masters").child("ALPHA1").setValue(master);
        // Listing ALPHA1 under premiumMasters is what makes following Alpha ask for a purchase in
        // J28, while Beta is copied directly.
        copyTrading.child("premiumMasters").child("ALPHA1").setValue(true);
        master.put("alias", "Beta");
        master.put("userId", "m2");
        copyTrading.child("masters").child("BETA2").setValue(master);
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
        // Empties the subscription purchases and product details a test installed, so a purchase
        // from J29 cannot make a later test premium.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
        BillingClient.setSkuDetailsForTest();
    }

    private void openCopyTrading() {
        main = AppStart.launch().get();
        main.findViewById(R.id.ralvoVoMenuView).performClick();
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms real sleep plus 250 ms of looper time. On failure the
        // message lists the visible texts, showing which screen it stopped on.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(texts(main.getWindow().getDecorView()).toString(), done.getAsBoolean());
    }

    private <T extends View> T shown(int id) {
        return shown(main.getWindow().getDecorView(), id);
    }

    /** The view with that id that the user sees (pages not shown hold views under the same ids). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View root, int id) {
        // Searches depth-first. isShown needs the view and every ancestor visible and attached,
        // which rules out views on pages not shown.
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = shown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String alias) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are laid out are searched, so an alias scrolled off screen counts as
            // not listed.
            if (alias.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.alias)).getText())) return list.getChildAt(i);
        }
        throw new AssertionError(alias + " not listed");
    }

    /** The texts the user sees under the view. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view contributes nothing, and neither do its children, even if they
        // are visible themselves.
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    private static void assertShows(View root, String text) {
        assertTrue(texts(root).toString(), texts(root).contains(text));
    }

    /** A dialog on the screen shows the text. */
    private static boolean dialogShows(String text) {
        // The list can hold dialogs that were since dismissed, so each one is checked with
        // isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    /** J26: the copy-trading and broker pages, without the not-available notice; the support mail with the referral link; the purchase sheet unpaid. */
    @Test
    public void hubShowsItsPagesMailsSupportAndItsPurchaseSheetAnswersUnpaid() throws Exception {
        // The referral link is stored under the signed-in user's uid before the tab opens, so the
        // support mail can include it.
        FirebaseDatabase.getInstance("https://db-scores.example/").getReference().child("affiliates")
                .child(AppSettings.getInstance().getUserUid()).child("link").setValue("https://ref.example/copier");
        openCopyTrading();
        ViewPager2 pages = main.findViewById(R.id.viewPager);
        assertEquals(0, pages.getCurrentItem());
        // The first page is copy trading, and the not-available notice is nowhere on screen.
        assertEquals(null, shown(R.id.notAvailableView));

        main.findViewById(R.id.brokerButton).performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(null, shown(R.id.notAvailableView));
        main.findViewById(R.id.helpButton).performClick();
        idle();
        // getNextStartedActivity takes the help button's mail intent from Robolectric's queue of
        // started activities.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:helpdesk@mail.example"));
        // The whole URI, extras included, must contain the referral domain, and the failure
        // message shows that URI.
        assertTrue(mail.toUri(0), mail.toUri(0).contains("ref.example"));

        main.findViewById(R.id.ralvoVoButton).performClick();
        // Both masters from setup are in the ranking: Alpha and Beta.
        waitUntil(() -> shown(R.id.rankingRecyclerView) != null && ((RecyclerView) shown(R.id.rankingRecyclerView)).getChildCount() == 2);
        row(shown(R.id.rankingRecyclerView), "Alpha").findViewById(R.id.copyUserButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.purchaseButton) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Product details for the subscription are installed just before the purchase is tapped,
        // so the sheet can find the product.
        BillingClient.setSkuDetailsForTest(new SkuDetails(
                "{\"productId\":\"copy_trading_subscription\",\"type\":\"subs\",\"price\":\"€4.99\",\"price_currency_code\":\"EUR\"}"));
        sheet.findViewById(R.id.purchaseButton).performClick();
        // With no purchase installed, the flow ends in the not-completed error and premium stays
        // off.
        waitUntil(() -> dialogShows(main.getString(R.string.purchase_not_completed_error)));
        assertFalse(AppSettings.getInstance().isPremium());
    }
    /**
     * Opens the form, fills in the key and secret, and asks for the key check. Saving is left to
     * the caller.
     */
    private void addCopier(String key, String secret) throws InterruptedException {
        shown(R.id.addCopierButton).performClick();
        waitUntil(() -> shown(R.id.userFormView) != null);
        ((EditText) shown(R.id.apiKeyField)).setText(key);
        ((EditText) shown(R.id.apiSecretField)).setText(secret);
        shown(R.id.fetchUserButton).performClick();
    }

    /** J27: a copier whose key the exchange accepts is listed, then paused; a refused key shows the exchange's error; a rename is saved. */
    @Test
    public void brokerListsACopierWithAnAcceptedKeyAndPausesItAndShowsARefusedKeysError() throws Exception {
        openCopyTrading();
        main.findViewById(R.id.brokerButton).performClick();
        waitUntil(() -> shown(R.id.addCopierButton) != null);

        addCopier(KEY, SECRET);
        // Save is enabled only once the exchange has accepted the key.
        waitUntil(() -> shown(R.id.saveButton).isEnabled());
        shown(R.id.saveButton).performClick();
        waitUntil(() -> ((RecyclerView) shown(R.id.copiersRecyclerView)).getChildCount() == 1);
        View copier = ((RecyclerView) shown(R.id.copiersRecyclerView)).getChildAt(0);
        // The row shows the key in short form, its first seven characters.
        assertTrue(((TextView) copier.findViewById(R.id.apiKeyShortValue)).getText().toString().startsWith("abcdefg"));
        assertFalse(copier.findViewById(R.id.isPausedLabel).isShown());
        // Pausing shows the paused label on that same row.
        copier.findViewById(R.id.pauseButton).performClick();
        waitUntil(() -> ((RecyclerView) shown(R.id.copiersRecyclerView)).getChildAt(0).findViewById(R.id.isPausedLabel).isShown());

        // The changed secret fails the signature check, so the exchange's error is shown. Saving
        // anyway is refused with api_key_not_valid.
        addCopier(KEY, SECRET.replace('0', '1'));
        waitUntil(() -> dialogShows("Signature not valid."));
        shown(R.id.saveButton).performClick();
        waitUntil(() -> dialogShows(main.getString(R.string.api_key_not_valid_error)));
        // The refused copier was not added, so the list still has one row.
        assertEquals(1, ((RecyclerView) shown(R.id.copiersRecyclerView)).getChildCount());

        ((RecyclerView) shown(R.id.copiersRecyclerView)).getChildAt(0).findViewById(R.id.editButton).performClick();
        idle();
        // Waits for the form title to switch to its edit text.
        waitUntil(() -> main.getString(R.string.edit_copier).contentEquals(((TextView) shown(R.id.formTitle)).getText()));
        ((EditText) shown(R.id.aliasField)).setText("Renamed");
        // Changing only the alias enables save, with no new key check.
        assertTrue(shown(R.id.saveButton).isEnabled());
        shown(R.id.saveButton).performClick();
        waitUntil(() -> ((TextView) ((RecyclerView) shown(R.id.copiersRecyclerView)).getChildAt(0).findViewById(R.id.alias)).getText().toString().equals("Renamed"));
    }

    /**
     * Reads the node once. The listener fills the array, and idling lets it run before the value
     * is returned, which is null if nothing is stored or the read never ended.
     */
    private Object stored(DatabaseReference reference) {
        Object[] value = new Object[1];
        // A one-slot array, because the anonymous listener can only capture effectively final
        // variables.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /**
     * Searches a label in the search dialog and taps copy on the master found.
     */
    private void follow(String label) throws InterruptedException {
        shown(R.id.searchContainer).performClick();
        idle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.searchFilter)).setText(label);
        search.findViewById(R.id.searchButton).performClick();
        waitUntil(() -> search.findViewById(R.id.userContainerView).isShown());
        search.findViewById(R.id.copyUserButton).performClick();
        // Done when another dialog is on top or the search dialog has closed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != search || !search.isShowing());
    }

    /** J28: a premium master found by search asks for the purchase and is not copied; a free one is copied and My copies opens. */
    @Test
    public void followingAPremiumMasterAsksForThePurchaseAndAFreeOneIsCopied() throws Exception {
        openCopyTrading();
        DatabaseReference copies = copyTrading.child("copies").child(AppSettings.getInstance().getUserUid()).child("copierUsers");

        // A search in lower case still finds ALPHA1, whose premium status brings up the purchase
        // sheet instead of copying.
        follow("alpha1");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.purchaseButton));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was stored under the user's copies.
        assertEquals(null, stored(copies));

        ShadowDialog.getLatestDialog().dismiss();
        follow("beta2");
        // The copies node is keyed per copy, so its first value is the copy just made.
        Map<?, ?> copy = (Map<?, ?>) ((Map<?, ?>) stored(copies)).values().iterator().next();
        assertEquals("BETA2", copy.get("masterK5Label"));
        assertEquals("Beta", copy.get("masterAlias"));
        // After copying, My copies, at tab 1, is selected.
        assertEquals(1, ((TabLayout) shown(R.id.ralvoVoMEMainTabLayout)).getSelectedTabPosition());
    }

    /**
     * Selects the channels tab of the signals layout, then taps the first channel row.
     */
    private void pickChannel() {
        ((TabLayout) shown(R.id.ralvoVoSGMainTabLayout)).getTabAt(0).select();
        idle();
        ((RecyclerView) shown(R.id.channelsRecyclerView)).getChildAt(0).performClick();
        idle();
    }

    /**
     * J29: the copies page stays closed without the subscription; with it, the channels and the user's copies show.
     * A second copy asks for the signal copy purchase; a copy is stopped; a channel is copied with the account's key.
     */
    @Test
    public void signalChannelsAndCopiesShowWithTheSubscriptionAndAChannelIsCopiedAndStopped() throws Exception {
        // Seeds a marketplace entry and its channel name, plus an existing copy of DELTA4 under
        // the key C1_DELTA4.
        copyTrading.child("marketplace").child("data").child("CHAN1").setValue("nm=Gamma signals&tgChId=1");
        copyTrading.child("channels").child("CHAN1").child("data").child("name").setValue("Gamma signals");
        Map<String, Object> copy = new HashMap<>();
        copy.put("masterAlias", "Delta");
        copy.put("masterK5Label", "DELTA4");
        copyTrading.child("copies").child(AppSettings.getInstance().getUserUid()).child("copierUsers").child("C1_DELTA4").setValue(copy);
        openCopyTrading();
        TabLayout tabs = shown(R.id.ralvoVoMEMainTabLayout);
        tabs.getTabAt(1).select();
        idle();
        // Without the subscription, tab 1 shows the notice instead of channels.
        assertShows(main.getWindow().getDecorView(), main.getString(R.string.signal_copies_need_subscription));

        // Installs a purchased subscription. Opening the store screen makes the app read it and
        // turn premium on.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"copy_trading_subscription\",\"purchaseState\":0}", "signature"));
        main.findViewById(R.id.storeMenuView).performClick();
        idle();
        assertTrue(AppSettings.getInstance().isPremium());
        // Reopens copy trading, so the tabs are rebuilt with premium on.
        main.findViewById(R.id.ralvoVoMenuView).performClick();
        waitUntil(() -> shown(R.id.ralvoVoMEMainTabLayout) != null);
        ((TabLayout) shown(R.id.ralvoVoMEMainTabLayout)).getTabAt(1).select();
        waitUntil(() -> shown(R.id.channelsRecyclerView) != null && ((RecyclerView) shown(R.id.channelsRecyclerView)).getChildCount() == 1);
        // Each channel row's root is itself the TextView holding the name.
        assertEquals("Gamma signals", ((TextView) ((RecyclerView) shown(R.id.channelsRecyclerView)).getChildAt(0)).getText().toString());
        assertEquals(null, shown(R.id.notAvailableView));
        ((TabLayout) shown(R.id.ralvoVoSGMainTabLayout)).getTabAt(1).select();
        waitUntil(() -> shown(R.id.masterAlias) != null);
        assertEquals("Delta", ((TextView) shown(R.id.masterAlias)).getText().toString());

        DatabaseReference copies = copyTrading.child("copies").child(AppSettings.getInstance().getUserUid()).child("copierUsers");
        // With one copy already held, picking a channel asks for the signal copy purchase.
        // Dismissing it adds no copy, leaving one stored.
        pickChannel();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.purchaseButton) != null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, ((Map<?, ?>) stored(copies)).size());

        // Stops the existing copy through the extra info button and its confirmation, after which
        // nothing is stored under copies.
        shown(R.id.extraInfoButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        waitUntil(() -> shown(R.id.masterAlias) == null);
        assertEquals(null, stored(copies));

        // With no account key set, picking a channel fails with api_key_not_set.
        pickChannel();
        waitUntil(() -> dialogShows(main.getString(R.string.api_key_not_set)));
        // Stores the account's key and secret at index 1. The channel copy made next takes its
        // short key from them.
        AppSettings.getInstance().setApiKey(KEY, 1, false);
        AppSettings.getInstance().setApiSecret(SECRET, 1, false);
        pickChannel();
        waitUntil(() -> shown(R.id.masterAlias) != null);
        assertEquals("Gamma signals", ((TextView) shown(R.id.masterAlias)).getText().toString());
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) stored(copies)).values().iterator().next();
        // The channel's id takes the place of a master label, and k5Sh holds the first seven
        // characters of KEY.
        assertEquals("CHAN1", stored.get("masterK5Label"));
        assertEquals("abcdefg", stored.get("k5Sh"));
    }
}
