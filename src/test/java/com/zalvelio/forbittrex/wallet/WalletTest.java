/*
 * Checks the wallet screens under Robolectric against a local exchange server; start() registers a
 * key and secret on it and stores the same pair for account 1, and stop() closes the app and stops
 * the server. Tests that need stored history or the virtual wallet sign in first. Most tests
 * launch through openWallet, which waits until two balance rows and the XBT balance appear. They
 * then read labels, dialogs and stored state, and menu and answer drive the wallet's options list
 * and confirmation dialogs by position and button.
 */
package com.zalvelio.forbittrex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.markets.MarketsTest;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.VirtualBalanceRepository;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.TransactionsHistoryRDFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.settings.AppSettings;
import app.settings.Singletons;
import app.storage.Notifier;
import exchange.ExchangeServer;
import navigation.Navigator;

/**
 * J18 and J19: the wallet from the main screen, on the exchange stand-in's account (1 XBT and
 * 10,000 USDT, XBT at 30,000 USDT).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private MainRDActivity activity;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        exchange = ExchangeServer.start();
        exchange.addApiKey(KEY, SECRET, "order");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setApiKey(KEY, 1, false);
        settings.setApiSecret(SECRET, 1, false);
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    /**
     * Each round runs only what is already due on the main looper, without moving its clock, and
     * then sleeps 25 ms for background threads. It makes up to 400 rounds, about 10 seconds,
     * before asserting the condition.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private int rows() {
        RecyclerView list = activity.findViewById(R.id.walletRecyclerView);
        // Returns zero while the list has no adapter, so polling before the wallet loads does not
        // throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private void openWallet() throws InterruptedException {
        activity = (MainRDActivity) AppStart.launch().get();
        activity.openWallet();
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows and a non-empty XBT balance mark the wallet as loaded.
        await(() -> rows() == 2 && !text(R.id.btcBalance).getText().toString().isEmpty());
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the wallet's menu. */
    private void menu(int entry) {
        activity.findViewById(R.id.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entries are picked by position, so the indexes the tests use follow the menu's order.
        dialog.getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletShowsTheAccountsBalancesAndTotals() throws Exception {
        openWallet();

        assertEquals("$30000.00", text(R.id.walletBalanceFiatValueLabel).getText().toString());
        assertEquals("XBT", text(R.id.btcSymbol).getText().toString());
        // The whole account valued in XBT: 1 XBT plus 10,000 USDT at 30,000 per XBT is 40,000
        // USDT, and 40,000 / 30,000 is 1.33333333.
        assertEquals("1.33333333", text(R.id.btcBalance).getText().toString());
        assertEquals("40000.00 USDT", text(R.id.usdtSymbol).getText().toString());
        // The same 40,000 total appears with a USDT suffix in one label and beside a separate $
        // symbol in another.
        assertEquals("40000.00", text(R.id.fiatBalance).getText().toString());
        assertEquals("$", text(R.id.fiatBalanceSymbol).getText().toString());
    }

    /** An order filled on the exchange pays its fee from the wallet, which shows what is left when opened again. */
    @Test
    public void aFilledOrderChangesTheBalance() throws Exception {
        openWallet();
        String before = text(R.id.walletBalanceFiatValueLabel).getText().toString();

        // MarketsTest.trade fills a 10,000-contract XBTUSD order on the server. Reopening the
        // wallet reloads it, and the wait requires the total label to differ from the value read
        // before.
        MarketsTest.trade(exchange, "XBTUSD", 10000);
        activity.openWallet();
        await(() -> rows() == 2 && !text(R.id.walletBalanceFiatValueLabel).getText().toString().equals(before));

        // 10,000 contracts bought at up to 30,002 cost 0.00025 XBT in taker fees: 0.99975 XBT left.
        assertEquals("$29994.50", text(R.id.walletBalanceFiatValueLabel).getText().toString());
        assertEquals("1.33308335", text(R.id.btcBalance).getText().toString());
    }

    @Test
    public void turningHistoryOnKeepsTodaysSnapshotAndTheHistoryShowsIt() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        openWallet();

        activity.findViewById(R.id.walletHistoryButton).performClick();
        // The first press of the history button asks to turn history on. The positive answer does
        // so, and a snapshot for account 1 of type FUTURES is saved.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> Notifier.getInstance().getLastHistoryItem(1, "FUTURES") != null);
        // The snapshot's total is the account valued in XBT, the same 1.33333333 as on the balance
        // screen.
        assertEquals(1.33333333, Notifier.getInstance().getLastHistoryItem(1, "FUTURES").getTotal(), 1e-6);

        // With history on, the same button opens the history fragment, which is then found by its
        // tag.
        activity.findViewById(R.id.walletHistoryButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransactionsHistoryRDFragment history = (TransactionsHistoryRDFragment) activity.getSupportFragmentManager().findFragmentByTag("TransactionsHistoryRDFragment");
        RecyclerView days = history.requireView().findViewById(R.id.transactionsHistoryRecyclerView);
        await(() -> days.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes an unspecified spec; the layout that follows gives the list room,
        // so its first row view exists.
        days.measure(0, 0);
        days.layout(0, 0, 1000, 1000);
        TextView day = days.getChildAt(0).findViewById(android.R.id.text1);
        // The row's first line must end with today's date in dd-MM-yyyy form.
        assertTrue(day.getText().toString().endsWith(new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        // The day's total in the wallet's currency, and in fiat as the wallet reads.
        assertEquals("1.33333333 XBT  $40000.00", ((TextView) days.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }

    /** A key the exchange refuses: the wallet leaves its loading view and says why. */
    @Test
    public void aRefusedKeyIsReportedInsteadOfLoading() throws Exception {
        // A secret other than the one registered in start() makes the server refuse the account's
        // requests.
        AppSettings.getInstance().setApiSecret("ffffffffffffffffffffffffffffffffffffffffffffffff", 1, false);
        activity = (MainRDActivity) AppStart.launch().get();
        activity.openWallet();
        shadowOf(Looper.getMainLooper()).idle();
        View wallet = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout).requireView();
        await(() -> wallet.findViewById(R.id.errorView).isShown());
        // Once the error view shows, the loading view must be hidden and a toast must have been
        // shown.
        assertFalse(wallet.findViewById(R.id.loadingView).isShown());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** A history that cannot be loaded says so, not that there is no history. */
    @Test
    public void aHistoryThatFailsToLoadShowsTheError() throws Exception {
        AppSettings.getInstance().setApiSecret("ffffffffffffffffffffffffffffffffffffffffffffffff", 1, false);
        activity = (MainRDActivity) AppStart.launch().get();
        // The history fragment for FUTURES is opened directly through Navigator, without going
        // through the wallet screen.
        Navigator.openWalletHistory(activity, "FUTURES");
        shadowOf(Looper.getMainLooper()).idle();
        View history = activity.getSupportFragmentManager().findFragmentByTag("TransactionsHistoryRDFragment").requireView();
        await(() -> history.findViewById(R.id.errorView).isShown());
        // The empty view stays hidden, so a failed load is not shown as an empty history.
        assertFalse(history.findViewById(R.id.emptyView).isShown());
    }

    /** A day without a snapshot is filled from the next one, so the history counts every day. */
    @Test
    public void historyFillsTheDaysWithoutSnapshots() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        // History is turned on for account 1 FUTURES so that the saved snapshots are used.
        AppSettings.getInstance().setWalletHistoryEnabled(1, "FUTURES", true, false);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        for (int daysAgo : new int[]{3, 1}) {
            WalletHistoryItem snapshot = new WalletHistoryItem();
            snapshot.setType("FUTURES");
            snapshot.setAccount(1);
            // The 24L makes the millisecond product a long. The snapshots fall 3 days and 1 day
            // before now, leaving one day without a snapshot between them.
            snapshot.setDate(format.format(new Date(System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000)));
            snapshot.setTotal(1.0);
            snapshot.setBalances("XBT_1.00");
            snapshot.setRates("XBT_1.00");
            Notifier.getInstance().saveHistoryItem(snapshot);
        }
        openWallet();

        await(() -> text(R.id.sinceBTCIncrement).getText().length() > 0);
        // The oldest snapshot is 3 days back, so the label reads "3 days".
        assertEquals("3 days", text(R.id.sinceBTCIncrement).getText().toString());
    }

    @Test
    public void virtualWalletIsSetFromTheRealOneAndReset() throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        openWallet();

        // Entry 2 switches to the virtual wallet, which starts empty: no rows and the virtual
        // label shown.
        menu(2);
        await(() -> rows() == 0);
        assertTrue(activity.findViewById(R.id.virtualWalletLabel).isShown());

        // Entry 3, once confirmed, clones the real balances of 1 XBT and 10,000 USDT.
        menu(3);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> rows() == 2);
        assertEquals(1.0, VirtualBalanceRepository.getInstance(activity).getBalance("XBT"), 1e-9);
        assertEquals(10000.0, VirtualBalanceRepository.getInstance(activity).getBalance("USDT"), 1e-9);

        // Entry 4, once confirmed, resets the virtual wallet to no rows and zero XBT.
        menu(4);
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> rows() == 0);
        assertEquals(0.0, VirtualBalanceRepository.getInstance(activity).getBalance("XBT"), 1e-9);
    }

    /** The trading tab's wallet sheet: its real balances, cloned, make it the virtual wallet with its own menu. */
    @Test
    public void theTradingTabsWalletSheetTurnsToTheVirtualWalletItCloned() throws Exception {
        activity = (MainRDActivity) AppStart.launch().get();
        // The button is awaited before it is clicked, because it may not exist in the view tree
        // right after launch.
        await(() -> activity.findViewById(R.id.seeFullWalletButton) != null);
        activity.findViewById(R.id.seeFullWalletButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("WalletRDV2Fragment").requireView();
        RecyclerView list = sheet.findViewById(R.id.walletRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        sheet.findViewById(R.id.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 2 of the sheet's menu, once confirmed, clones into the virtual wallet. The wait
        // compares the XBT balance to exactly 1.0.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> VirtualBalanceRepository.getInstance(activity).getBalance("XBT") == 1.0);

        // The virtual wallet's menu: clone, reset and reset profits.
        sheet.findViewById(R.id.optionsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three entries show that the sheet now offers the virtual wallet's menu.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
