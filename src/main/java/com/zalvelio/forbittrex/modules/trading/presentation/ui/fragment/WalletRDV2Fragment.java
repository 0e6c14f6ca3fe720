/*
 * Shows a wallet's balances, totals, history figures and backups, driven by one of two presenters
 * that call its public methods back. onViewCreated checks the "fromNewTrading" argument. With it
 * set, startSheet wires the controls to a WalletPresenter2 and returns early; otherwise the
 * controls go to a WalletPresenter. From then on exactly one of presenter and sheet is non-null,
 * and the shared callbacks branch on sheet != null to reach it. At most one AlertDialog is open at
 * a time, held in dialog. fiatCurrency holds the currency of the last balance render and is reused
 * when the list is sorted again and when history figures are drawn.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentWalletV2RdBinding;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;

import app.balance.ui.BalanceAdapter;
import app.balance.ui.FuturesCoinBalanceAdapter;
import app.balance.ui.FuturesBalanceAdapter;
import app.markets.ApiKeyService;
import app.settings.AppSettings;
import app.trading.order.WalletPresenter;
import app.trading.order.WalletPresenter2;
import app.util.NavDrawerHelper;
import app.util.TradingConstants;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The wallet: the account's balances with their totals in XBT, USDT and the user's fiat currency,
 * the futures account's figures, the wallet's history, its cloud backups and the virtual wallet.
 * A screen of the main activity (WalletPresenter), or a sheet over the trading screen in its
 * trading mode and with the keys it was given (WalletPresenter2).
 */
public class WalletRDV2Fragment extends DialogFragment {

    /**
     * Built in onCreateView. Every method below assumes it is set, so they must only run while the
     * view exists.
     */
    private FragmentWalletV2RdBinding binding;
    /**
     * Set only in main-screen mode. It is null in sheet mode, so methods that call it directly
     * belong to that mode only.
     */
    private WalletPresenter presenter;
    /**
     * Set only in sheet mode. Method references like sheet::x are bound when they are evaluated,
     * so the sheet-only menus need it non-null.
     */
    private WalletPresenter2 sheet;
    /**
     * The prefix and currency the balance adapters and history labels use. Each render method sets
     * it before showItems reads it.
     */
    private String fiatCurrency = "";
    /**
     * Never null: setBackups turns null into an empty list, so showBackupList can always read its
     * size.
     */
    private ArrayList<WalletHistoryBackupItem> backups = new ArrayList<>();
    /**
     * The one dialog on screen, or null. dismissDialog always clears it, so a new dialog never
     * stacks on an old one.
     */
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentWalletV2RdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the fragment is hosted by another activity. Both presenters are still given
        // it, and refreshToolbar skips its call when it is null.
        MainRDActivity activity = getActivity() instanceof MainRDActivity ? (MainRDActivity) getActivity() : null;
        Bundle arguments = getArguments();
        // Missing arguments, or a false flag, mean main-screen mode.
        if (arguments != null && arguments.getBoolean("fromNewTrading")) {
            startSheet(activity, arguments);
            // Returning here leaves presenter null and skips the main-screen wiring below,
            // including its layout manager; the sheet sets its own through setupBalanceList.
            return;
        }
        presenter = new WalletPresenter(this, requireContext().getApplicationContext(), activity, this);
        binding.walletRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.swipeRefreshLayout.setOnRefreshListener(() -> presenter.reloadWallet());
        binding.walletHistoryButton.setOnClickListener(v -> presenter.onHistoryButton());
        binding.walletHistoryNotEnabledView.setOnClickListener(v -> presenter.onHistoryButton());
        binding.walletHistoryIncrementView.setOnClickListener(v -> presenter.toggleHistory());
        binding.optionsButton.setOnClickListener(v -> showWalletMenu());
        binding.closeBackupViewButton.setOnClickListener(v -> closeBackups());
        binding.coinTitleView.setOnClickListener(v -> presenter.toggleSortName());
        binding.priceTitleView.setOnClickListener(v -> presenter.toggleSortPrice());
        binding.holdingsTitleView.setOnClickListener(v -> presenter.toggleSortHoldings());
        binding.backButton.setOnClickListener(v -> {
            // Only a fragment shown as a dialog closes itself; embedded in the activity, the back
            // button does nothing.
            if (getShowsDialog()) dismiss();
        });
        // Runs after every listener is wired, so callbacks that fire during start-up find the
        // controls ready.
        presenter.onCreate();
    }

    /** The sheet that the trading screen opens (OrderCardRenderer.showWallet). */
    private void startSheet(MainRDActivity activity, Bundle arguments) {
        // The trading mode and the parcelable credentials come straight from the arguments; either
        // is null if it was not supplied.
        sheet = new WalletPresenter2(this, requireContext().getApplicationContext(), activity, this,
                arguments.getString("tradingMode"), arguments.getParcelable("API_CREDENTIALS_EXTRA"));
        binding.swipeRefreshLayout.setOnRefreshListener(() -> sheet.refreshWallet());
        binding.walletHistoryButton.setOnClickListener(v -> sheet.onHistoryButtonClicked());
        binding.walletHistoryNotEnabledView.setOnClickListener(v -> sheet.onHistoryButtonClicked());
        binding.walletHistoryIncrementView.setOnClickListener(v -> sheet.onToggleAllTime());
        binding.optionsButton.setOnClickListener(v -> sheet.showWalletMenu());
        binding.closeBackupViewButton.setOnClickListener(v -> sheet.onHistoryRefreshed());
        binding.coinTitleView.setOnClickListener(v -> sheet.toggleSortByName());
        binding.priceTitleView.setOnClickListener(v -> sheet.toggleSortByPrice());
        binding.holdingsTitleView.setOnClickListener(v -> sheet.toggleSortForWallet());
        binding.totalSymbolSelector.setOnClickListener(v -> sheet.showCurrencyPicker());
        binding.fullScreenIcon.setOnClickListener(v -> sheet.toggleDetails());
        binding.menuButton.setOnClickListener(v -> binding.drawerLayout.openDrawer(GravityCompat.END));
        binding.backButton.setOnClickListener(v -> sheet.clearView());
        // The exchange's markets, which a row's trade button looks its market up in (WalletManager.compareMarkets).
        new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null).loadMarketSummaries(arguments.getString("tradingMode"), true, true, false, (items, error) -> { });
        // Started last, after all the listeners and the market load are in place.
        sheet.startPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards to whichever presenter this view was built with.
        if (sheet != null) sheet.onResume();
        else presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        // Forwards the teardown to the active presenter, then closes any open dialog while its
        // context is still valid.
        if (sheet != null) sheet.stopPresenter();
        else presenter.enableWallet();
        dismissDialog();
        super.onDestroyView();
    }

    /**
     * Builds the pattern from the count, for example format(0.1234, 2) uses "%.2f" and gives
     * "0.12". Locale.US fixes the decimal separator as a dot.
     */
    private static String format(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void dismissDialog() {
        // Safe to call when nothing is open: the field is set to null either way.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    private void confirm(String message, Runnable onConfirm) {
        dismissDialog();
        // The negative button has no listener, so cancelling only closes the dialog and runs
        // nothing.
        dialog = new AlertDialog.Builder(requireContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void choose(String[] labels, Runnable[] actions) {
        dismissDialog();
        // which is the tapped row's index into labels, so actions must have at least as many
        // entries as labels, in the same order.
        dialog = new AlertDialog.Builder(requireContext()).setItems(labels, (d, which) -> actions[which].run()).show();
    }

    /** The wallet's actions: history, backups, virtual or real wallet, and the virtual wallet's own. */
    private void showWalletMenu() {
        // Labels and actions pair up by index. For example, tapping the second row (backups) runs
        // presenter.onStart(), so reorder both arrays together.
        String[] labels = {getString(R.string.wallet_history), getString(R.string.wallet_backups), getString(R.string.wallet_virtual_switch),
                getString(R.string.wallet_clone_virtual), getString(R.string.wallet_reset_virtual), getString(R.string.wallet_reset_virtual_profits)};
        Runnable[] actions = {() -> presenter.onHistoryButton(), () -> presenter.onStart(), () -> presenter.toggleVirtual(),
                () -> presenter.confirmCloneWallet(), () -> presenter.confirmResetWallet(), () -> presenter.confirmResetProfits()};
        choose(labels, actions);
    }

    public void showMessage(String message) {
        // Presenter callbacks can arrive while the fragment is not attached; getContext is null
        // then and the toast is skipped.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    // Header and state

    public void updateHeader() {
        binding.titleLabel.setText(R.string.main_tab_wallet);
    }

    public void updateSummary() {
        show(binding.totalBalanceView, true);
    }

    public void updateAccountState() {
        binding.accountTitle.setText(getString(R.string.wallet_account));
    }

    public void setWalletType(String walletType) {
        binding.accountTitle.setText(walletType);
    }

    public boolean isRefreshing() {
        return binding.swipeRefreshLayout.isRefreshing();
    }

    public void showProgress() {
        show(binding.loadingView.getRoot(), true);
    }

    public void hideProgress() {
        show(binding.loadingView.getRoot(), false);
        // A load started by the swipe gesture shows its own spinner, which is stopped here
        // together with the overlay.
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    public void showError(String message) {
        show(binding.errorView.getRoot(), true);
        showMessage(message);
    }

    public void hideError() {
        show(binding.errorView.getRoot(), false);
    }

    public void showEmptyView() {
        show(binding.emptyView.getRoot(), true);
    }

    public void hideEmptyView() {
        show(binding.emptyView.getRoot(), false);
    }

    public void setEmptyText(String text) {
        binding.emptyView.notFoundText.setText(text);
    }

    public void showApiKeyRequired() {
        showMessage(getString(R.string.wallet_api_key_error));
    }

    public void showLoginRequired() {
        showMessage(getString(R.string.wallet_history_login_error));
    }

    public void showSettings() {
        presenter.openSettings();
    }

    // Balances and totals

    public void clearBalances() {
        // Removing the adapter empties the list; showItems or a balance method attaches a fresh
        // one.
        binding.walletRecyclerView.setAdapter(null);
    }

    public void resetBalanceView() {
        clearBalances();
        binding.btcBalance.setText("");
        binding.fiatBalance.setText("");
    }

    private void showItems(ArrayList items) {
        // A new adapter is made on every call and reads fiatCurrency at that moment, so callers
        // must set fiatCurrency first.
        BalanceAdapter adapter = new BalanceAdapter(requireContext(), new ArrayList<>(), fiatCurrency, false);
        adapter.setItems(items);
        // Taps go to openItem, which sends them to whichever presenter is active.
        adapter.setListener(item -> openItem(item));
        binding.walletRecyclerView.setAdapter(adapter);
    }

    private void openItem(CurrencyBalanceItem item) {
        if (sheet != null) sheet.showCurrencyDetails(item);
        else presenter.openItemDetails(item);
    }

    /** The totals in XBT, USDT and the user's fiat currency. */
    private void showTotals(double totalXbt, double totalFiat, String displayCurrency) {
        // USDT is the fiat total divided by the rate CurrenciesRepository gives. For example, a
        // fiat total of 200 at a rate of 2 shows "100.00 USDT". A total of 0 or below shows 0 and
        // skips the division.
        double usdt = totalFiat > 0 ? totalFiat / CurrenciesRepository.getInstance().getUsdRate() : 0;
        binding.btcBalance.setText(format(totalXbt, 8));
        binding.btcSymbol.setText("XBT");
        binding.usdtSymbol.setText(format(usdt, 2) + " USDT");
        binding.fiatBalanceSymbol.setText(displayCurrency);
        // A negative fiat total is shown as "0.00".
        binding.fiatBalance.setText(format(Math.max(totalFiat, 0), 2));
    }

    public void showExchangeBalance(ArrayList<CurrencyBalanceItem> items, double totalXbt, double totalFiat, String displayCurrency, boolean historyActive) {
        // Set before showItems, which reads it.
        fiatCurrency = displayCurrency;
        showItems(items);
        showTotals(totalXbt, totalFiat, displayCurrency);
        // Hiding both account headers means a switch away from futures or margin leaves neither
        // one showing.
        show(binding.futuresHeaderView, false);
        show(binding.marginHeaderView, false);
    }

    public void showVirtualBalance(ArrayList items, double totalXbt, double totalFiat, String displayCurrency, double profit, long since, boolean running) {
        fiatCurrency = displayCurrency;
        showItems(items);
        showTotals(totalXbt, totalFiat, displayCurrency);
        // The profit is shown with 8 decimals, for example 0.00012 gives "0.00012000".
        binding.btcBalanceIncrement.setText(format(profit, 8));
        show(binding.btcIncrementView, true);
        show(binding.virtualWalletLabel, true);
    }

    /**
     * The futures account: wallet, unrealised PnL, margin balance, margin used and maintenance
     * margin. Null when the account could not be read: the figures are hidden (the presenter shows
     * why).
     */
    public void showFuturesBalance(FuturesBalanceResponse futures, double totalFiat, String displayCurrency, boolean historyActive) {
        fiatCurrency = displayCurrency;
        // The list and totals from the previous render stay as they were; only the futures header
        // is hidden.
        if (futures == null) {
            show(binding.futuresHeaderView, false);
            return;
        }
        FuturesBalanceAdapter adapter = new FuturesBalanceAdapter(requireContext(), futures.getBalances(), displayCurrency);
        adapter.setListener(item -> openItem(item));
        binding.walletRecyclerView.setAdapter(adapter);
        // Both totals come from the response itself, not from the totalFiat argument.
        showTotals(futures.getTotalValue(), futures.getTotalFiatValue(), displayCurrency);
        // The futures figures arrive converted into the user's fiat currency.
        binding.walletBalanceFiatValueLabel.setText(displayCurrency + format(futures.getTotalWalletBalance(), 2));
        binding.unrealizedPNLFiatValueLabel.setText(displayCurrency + format(futures.getTotalUnrealizedProfit(), 2));
        binding.accountEquityFiatValueLabel.setText(displayCurrency + format(futures.getTotalMarginBalance(), 2));
        binding.marginUsedFiatValueLabel.setText(displayCurrency + format(futures.getTotalInitialMargin(), 2));
        binding.maintenanceMarginFiatValueLabel.setText(displayCurrency + format(futures.getTotalMaintMargin(), 2));
        show(binding.futuresHeaderView, true);
        show(binding.marginHeaderView, false);
    }

    /** Coin-margined futures: one row per coin, each margined in itself. */
    public void showCoinFuturesBalance(FuturesBalanceResponse futures, double totalFiat, String displayCurrency, boolean historyActive) {
        // Reuses the whole futures render for the header and totals, then swaps its adapter for
        // the per-coin one. It returns early when the response is null, since the base call has
        // already hidden the header.
        showFuturesBalance(futures, totalFiat, displayCurrency, historyActive);
        if (futures == null) return;
        FuturesCoinBalanceAdapter adapter = new FuturesCoinBalanceAdapter(requireContext(), futures.getBalances(), displayCurrency);
        adapter.setListener(item -> openItem(item));
        binding.walletRecyclerView.setAdapter(adapter);
    }

    /** The margin account: its assets, debt and net value in XBT. */
    public void showMarginBalance(MarginBalanceResponse margin, double totalFiat, String displayCurrency, boolean historyActive) {
        fiatCurrency = displayCurrency;
        // margin must be non-null here; unlike the futures path, there is no null check.
        showItems(margin.getBalances());
        // The XBT slot shows the account's asset total, while the fiat slot uses the totalFiat
        // argument.
        showTotals(margin.getTotalAssetOfBtc(), totalFiat, displayCurrency);
        binding.totalDebtValueLabel.setText(format(margin.getTotalLiabilityOfBtc(), 8));
        show(binding.marginHeaderView, true);
        show(binding.futuresHeaderView, false);
    }

    public void showMarginBalanceAlt(MarginBalanceResponse margin, double totalFiat, String displayCurrency, boolean historyActive) {
        showMarginBalance(margin, totalFiat, displayCurrency, historyActive);
    }

    public void showIsolatedMarginBalance(MarginBalanceResponse margin, double totalFiat, String displayCurrency, boolean historyActive) {
        showMarginBalance(margin, totalFiat, displayCurrency, historyActive);
    }

    public void showSortedItems(ArrayList items, String sortKey) {
        // Rebuilds the same kind of adapter that is showing now, using the cached fiatCurrency, so
        // a sort never turns futures rows into spot rows. Any other adapter, or none at all, falls
        // through to BalanceAdapter.
        if (binding.walletRecyclerView.getAdapter() instanceof FuturesCoinBalanceAdapter) {
            FuturesCoinBalanceAdapter adapter = new FuturesCoinBalanceAdapter(requireContext(), items, fiatCurrency);
            adapter.setListener(item -> openItem(item));
            binding.walletRecyclerView.setAdapter(adapter);
        } else if (binding.walletRecyclerView.getAdapter() instanceof FuturesBalanceAdapter) {
            FuturesBalanceAdapter adapter = new FuturesBalanceAdapter(requireContext(), items, fiatCurrency);
            adapter.setListener(item -> openItem(item));
            binding.walletRecyclerView.setAdapter(adapter);
        } else {
            showItems(items);
        }
    }

    public void setFilteredItems(ArrayList items, String displayCurrency) {
        ArrayList<CurrencyBalanceItem> held = new ArrayList<>();
        for (Object item : items) {
            // Keeps only strictly positive balances. For example, balances 0, 1.2 and -0.1 leave
            // just the 1.2 row. Every element must be a CurrencyBalanceItem or the cast throws.
            if (((CurrencyBalanceItem) item).getBalance() > 0) held.add((CurrencyBalanceItem) item);
        }
        showItems(held);
    }

    public void showFilteredList() {
    }

    public void hideFilteredList() {
    }

    public void showFullList() {
        show(binding.walletRecyclerView, true);
    }

    public void hideFullList() {
    }

    public void setHideZeroBalances(boolean hide) {
    }

    public void showBalanceFooter() {
        show(binding.buttonsContainer, true);
    }

    public void hideBalanceFooter() {
        show(binding.buttonsContainer, false);
    }

    public void showItemDetail(CurrencyBalanceItem item, String displayCurrency) {
        dismissDialog();
        // For example, 1.5 ETH worth 3000 with "$" as the currency gives "1.50000000 ETH" and then
        // "$3000.00" on the next line.
        dialog = new AlertDialog.Builder(requireContext()).setTitle(item.getCurrency())
                .setMessage(format(item.getBalance(), 8) + " " + item.getCurrency() + "\n" + displayCurrency + format(item.getBalanceFiat(), 2))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.wallet_trade, (d, which) -> {
                    // The trade button goes to whichever presenter is active.
                    if (sheet != null) sheet.onCurrencyClicked(item);
                    else presenter.openCurrencyTrade(item);
                })
                .show();
    }

    public void showExchangeInfo() {
        showMessage(getString(R.string.wallet_exchange_info));
    }

    public void showMarginInfo() {
        showMessage(getString(R.string.wallet_margin_info));
    }

    public void showIsolatedMarginInfo() {
        showMarginInfo();
    }

    public void showFuturesInfo() {
        showMessage(getString(R.string.wallet_futures_info));
    }

    public void showCoinFuturesInfo() {
        showFuturesInfo();
    }

    public void showVirtualInfo() {
        showMessage(getString(R.string.wallet_virtual_info));
    }

    // The virtual wallet

    public void setVirtualSwitch(boolean virtual) {
        show(binding.virtualWalletLabel, virtual);
    }

    public void showVirtualMode() {
        show(binding.virtualWalletLabel, true);
    }

    public void showRealMode() {
        show(binding.virtualWalletLabel, false);
        // Leaving virtual mode also hides the profit figure that showVirtualBalance revealed.
        show(binding.btcIncrementView, false);
    }

    public void showCloneConfirmation(String message) {
        // The conditional evaluates only the chosen branch, so the null presenter's method
        // reference is never bound.
        confirm(message, sheet != null ? sheet::onCloneVirtualWallet : presenter::cloneVirtualWallet);
    }

    public void showResetWalletConfirmation(String message) {
        confirm(message, sheet != null ? sheet::resetVirtualWallet : presenter::resetVirtualWallet);
    }

    public void showResetProfitsConfirmation(String message) {
        confirm(message, sheet != null ? sheet::resetVirtualWalletProfits : presenter::resetVirtualProfits);
    }

    // Wallet history

    public void prepareHistorySection() {
        show(binding.walletHistoryContainer, true);
    }

    public void showHistoryContainer() {
        show(binding.walletHistoryContainer, true);
    }

    public void showHistoryIntro() {
        show(binding.walletHistoryNotEnabledView, true);
    }

    public void hideHistoryIntro() {
        show(binding.walletHistoryNotEnabledView, false);
    }

    public void showHistoryHeader() {
        show(binding.walletHistoryIncrementView, true);
    }

    public void hideHistoryHeader() {
        show(binding.walletHistoryIncrementView, false);
    }

    public void showHistoryLoading() {
        show(binding.walletHistoryNotEnoughDataView, false);
    }

    public void hideHistoryLoading() {
    }

    public void hideHistoryMessage() {
        show(binding.walletHistoryErrorView, false);
    }

    public void showHistoryError(String message) {
        binding.walletHistoryErrorLabel.setText(message);
        show(binding.walletHistoryErrorView, true);
    }

    public void showHistoryUnavailable() {
        show(binding.walletHistoryNotEnoughDataView, true);
        show(binding.walletHistoryReducedChartView, false);
    }

    /** History is off for this wallet: the user is asked to turn it on. */
    public void showHistoryDisabled() {
        // The main-screen form of showEnableHistoryDialog; it calls presenter directly, so it
        // belongs to that mode only.
        confirm(getString(R.string.wallet_history_enable_message), () -> presenter.startHistory());
    }

    public void showHistoryOptions() {
        // Both branches list history first and reset second, matching the two labels.
        choose(new String[]{getString(R.string.wallet_history), getString(R.string.wallet_history_reset)}, sheet != null
                ? new Runnable[]{sheet::openWalletHistory, sheet::resetHistory}
                : new Runnable[]{() -> presenter.showHistory(), () -> presenter.resetWalletHistory()});
    }

    public void resetChartSelector() {
        setAllTimeHistory(false);
    }

    public void setAllTimeHistory(boolean allTime) {
        // Exactly one of the two labels is selected at any time.
        binding.walletHistoryAllTimeIncrementLabel.setSelected(allTime);
        binding.walletHistoryLastIncrementLabel.setSelected(!allTime);
    }

    /**
     * The days' totals, oldest first, ending with now: the change over the last day and since the
     * first day, in XBT and in fiat.
     */
    public void showHistoryChart(ArrayList items, String chartLabel) {
        // Needs at least two items, oldest first: the second-to-last is read as the day before the
        // last.
        WalletHistoryItem first = (WalletHistoryItem) items.get(0);
        WalletHistoryItem previous = (WalletHistoryItem) items.get(items.size() - 2);
        WalletHistoryItem last = (WalletHistoryItem) items.get(items.size() - 1);
        // For example, totals 1.0, 1.2 and 1.5 show a last-day change of "0.30000000" and an
        // all-time change of "0.50000000".
        binding.walletHistoryLastIncrementValue.setText(format(last.getTotal() - previous.getTotal(), 8));
        // The fiat changes use the cached fiatCurrency as their prefix, so a balance render or
        // showHistoryData must have set it.
        binding.walletHistoryLastIncrementValueFiat.setText(fiatCurrency + format(last.getFiatTotal() - previous.getFiatTotal(), 2));
        binding.walletHistoryAllTimeIncrementValue.setText(format(last.getTotal() - first.getTotal(), 8));
        binding.walletHistoryAllTimeIncrementValueFiat.setText(fiatCurrency + format(last.getFiatTotal() - first.getFiatTotal(), 2));
        // The day count is the number of steps between items, so three items report 2 days.
        binding.sinceBTCIncrement.setText(getString(R.string.wallet_history_days, items.size() - 1));
        show(binding.walletHistoryReducedChartView, true);
        show(binding.walletHistoryNotEnoughDataView, false);
    }

    public void hideHistoryChart() {
        show(binding.walletHistoryReducedChartView, false);
    }

    public void showLastIncrement() {
        show(binding.walletHistoryLastIncrementView, true);
    }

    public void hideLastIncrement() {
        show(binding.walletHistoryLastIncrementView, false);
    }

    public void showAllTimeIncrement() {
        show(binding.walletHistoryAllTimeIncrementView, true);
    }

    public void hideAllTimeIncrement() {
        show(binding.walletHistoryAllTimeIncrementView, false);
    }

    // Backups

    public void showBackups() {
        show(binding.backupView, true);
    }

    public void closeBackups() {
        show(binding.backupView, false);
    }

    public void showBackupProgress() {
        show(binding.backupLoadingView, true);
    }

    public void hideBackupProgress() {
        show(binding.backupLoadingView, false);
    }

    public void setBackups(ArrayList list) {
        // Replaces the list rather than adding to it.
        backups = list != null ? list : new ArrayList<>();
    }

    public void showNoBackups() {
        show(binding.emptyBackupsContainer, true);
    }

    public void showBackupList() {
        show(binding.emptyBackupsContainer, false);
        String[] labels = new String[backups.size()];
        Runnable[] actions = new Runnable[backups.size()];
        for (int i = 0; i < labels.length; i++) {
            WalletHistoryBackupItem backup = backups.get(i);
            // Each row reads as the backup's type, a space, then its date.
            labels[i] = backup.getType() + " " + backup.getDate();
            // Each lambda captures its own loop-local backup, so tapping a row restores that row's
            // item.
            actions[i] = sheet != null ? () -> sheet.confirmWalletRestore(backup) : () -> presenter.confirmRestore(backup);
        }
        choose(labels, actions);
    }

    public void showRestoreConfirmation(String message, WalletHistoryBackupItem backup) {
        confirm(message, () -> {
            if (sheet != null) sheet.restoreWalletHistory(backup);
            else presenter.restoreWallet(backup);
        });
    }

    // The sheet's own (WalletPresenter2)

    private static final int[] WALLET_TYPE_LABELS = {R.string.balance, R.string.unrealized_pnl_short, R.string.available,
            R.string.margin, R.string.withdrawable};

    public void setupHeader(String alias, String tradingMode, boolean withCredentials) {
        updateHeader();
        binding.aliasLabel.setText(alias);
        // The alias is shown only when credentials were passed in.
        show(binding.aliasLabel, withCredentials);
    }

    public void setupBalanceList() {
        binding.walletRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    /** The chart shows only the increments, which the history fills in. */
    public void setupHistoryChart() {
        hideHistoryChart();
    }

    /** One tab a column (balance, uPnL, available, margin, withdrawable) that the totals and rows show. */
    public void setupWalletTypes(ArrayList types) {
        TabLayout tabs = binding.walletTypeTabLayout;
        for (Object type : types) {
            TradingConstants.WalletType walletType = (TradingConstants.WalletType) type;
            // The tag carries the WalletType, so the selection listener can map the tab back to
            // its type.
            tabs.addTab(tabs.newTab().setText(WALLET_TYPE_LABELS[walletType.ordinal()]).setTag(walletType));
        }
        // Added after the tabs, so the automatic selection of the first added tab does not notify
        // the sheet. Each call adds more tabs and another listener, so this should run once per
        // view.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Sheet mode only: sheet must be non-null.
                sheet.onWalletTypeSelected((TradingConstants.WalletType) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void refreshTabs() {
        show(binding.walletTypeContainer, true);
    }

    public void refreshWalletTypeTabs() {
        show(binding.walletTypeTabLayout, true);
    }

    /** The main screen's toolbar figures. */
    public void refreshToolbar() {
        // Does nothing when the host is not the main activity.
        if (getActivity() instanceof MainRDActivity) ((MainRDActivity) getActivity()).refreshToolbar();
    }

    public void showAccountName(String name) {
        binding.accountTitle.setText(name);
    }

    /** The totals in XBT, USDT and fiat, or none before a balance has loaded; the picked currency by them. */
    public void showBalanceSummary(GenericBalanceResponse response, boolean linked, String selectedCurrency) {
        // selectedCurrency only labels the picker; the fiat figure always uses the app's fiat
        // symbol.
        binding.totalSymbolLabel.setText(selectedCurrency);
        if (response == null) {
            // Before any balance has loaded, the list and both totals are cleared.
            resetBalanceView();
        } else {
            showTotals(response.getTotalValue(), response.getTotalFiatValue(), AppSettings.getInstance().getFiatSymbol());
        }
        // The totals container follows linked whether or not a response arrived.
        show(binding.totalBalanceContainer, linked);
    }

    /** The rows in the wallet type's column, and the totals. */
    public void showBalances(GenericBalanceResponse response) {
        // Set first so the adapter below and later sorts share the same currency.
        fiatCurrency = AppSettings.getInstance().getFiatSymbol();
        // response must be non-null, since it is read directly.
        BalanceAdapter adapter = new BalanceAdapter(requireContext(), response.getBalances(), fiatCurrency, false);
        adapter.setWalletType(response.getWalletType());
        adapter.setListener(item -> openItem(item));
        binding.walletRecyclerView.setAdapter(adapter);
        // Passes the same non-null response, so the summary takes its totals branch.
        showBalanceSummary(response, response.isLinked(), response.getSelectedCurrency());
    }

    public void showVirtualBalances(ArrayList items, double totalXbt, double totalFiat, String displayCurrency, double profit, long since, boolean running) {
        showVirtualBalance(items, totalXbt, totalFiat, displayCurrency, profit, since, running);
    }

    public void showSortedBalances(ArrayList items, String sortKey) {
        showSortedItems(items, sortKey);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void finishRefresh() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    public void showErrorMessage(String message) {
        showError(message);
    }

    public void hideErrorView() {
        hideError();
    }

    public void showEmptyMessage(String text) {
        setEmptyText(text);
    }

    public void showCurrencyDetail(CurrencyBalanceItem item, String displayCurrency) {
        showItemDetail(item, displayCurrency);
    }

    /** The details in place of the list: the largest holding, what it is worth. */
    public void showDetailsView() {
        show(binding.walletPieContainer, true);
    }

    public void hideDetailsView() {
        show(binding.walletPieContainer, false);
    }

    public void showDetailsData(ArrayList items, String displayCurrency) {
        // Leaves the previous text in place when there are no items.
        if (items.isEmpty()) return;
        // Shows whichever item comes first in the list.
        CurrencyBalanceItem top = (CurrencyBalanceItem) items.get(0);
        binding.selectedPieAmountValue.setText(format(top.getBalance(), 8) + " " + top.getCurrency());
        binding.selectedPieFiatValue.setText(displayCurrency + format(top.getBalanceFiat(), 2));
    }

    public void setDetailsToggle(boolean detailsShown) {
        binding.fullScreenIcon.setSelected(detailsShown);
    }

    public void showListView() {
        show(binding.walletRecyclerView, true);
    }

    public void hideListView() {
        show(binding.walletRecyclerView, false);
    }

    private void menu(int[] labels, Runnable[] actions) {
        String[] texts = new String[labels.length];
        // Resolves each resource id to its text, then hands the arrays to choose, so both arrays
        // must be the same length.
        for (int i = 0; i < labels.length; i++) texts[i] = getString(labels[i]);
        choose(texts, actions);
    }

    public void showExchangeWalletMenu() {
        // All the menus from here down bind sheet:: references and are for sheet mode only.
        menu(new int[]{R.string.wallet_history, R.string.wallet_backups, R.string.wallet_clone_virtual, R.string.wallet_settings},
                new Runnable[]{sheet::showHistoryDialog, sheet::connectAndLoad, sheet::confirmCloneWallet, sheet::showWalletSettings});
    }

    public void showFuturesWalletMenu() {
        showExchangeWalletMenu();
    }

    public void showMarginWalletMenu() {
        menu(new int[]{R.string.wallet_history, R.string.wallet_backups, R.string.wallet_borrow, R.string.wallet_repay, R.string.wallet_settings},
                new Runnable[]{sheet::showHistoryDialog, sheet::connectAndLoad, sheet::onBorrowClicked, sheet::onRepayClicked, sheet::showWalletSettings});
    }

    public void showIsolatedMarginWalletMenu() {
        menu(new int[]{R.string.wallet_borrow, R.string.wallet_repay, R.string.wallet_settings},
                new Runnable[]{sheet::onBorrowClicked, sheet::onRepayClicked, sheet::showWalletSettings});
    }

    public void showCoinMFuturesWalletMenu() {
        menu(new int[]{R.string.wallet_clone_virtual, R.string.wallet_settings}, new Runnable[]{sheet::confirmCloneWallet, sheet::showWalletSettings});
    }

    public void showVirtualWalletMenu() {
        menu(new int[]{R.string.wallet_clone_virtual, R.string.wallet_reset_virtual, R.string.wallet_reset_virtual_profits},
                new Runnable[]{sheet::confirmCloneWallet, sheet::confirmResetWallet, sheet::confirmResetProfits});
    }

    public void showWalletOptions() {
        menu(new int[]{R.string.wallet_settings, R.string.help}, new Runnable[]{sheet::onWalletSettings, sheet::openHelpScreen});
    }

    public void showHistorySection() {
        show(binding.walletHistoryContainer, true);
    }

    public void hideHistorySection() {
        show(binding.walletHistoryContainer, false);
    }

    public void clearHistoryChart() {
        binding.walletHistoryLastIncrementValue.setText("");
        binding.walletHistoryAllTimeIncrementValue.setText("");
        hideHistoryChart();
    }

    public void showHistoryChart() {
        show(binding.walletHistoryReducedChartView, true);
    }

    public void showHistoryData(ArrayList items, String displayCurrency) {
        fiatCurrency = displayCurrency;
        // Sets fiatCurrency for the fiat labels first; the list needs at least two items, as
        // showHistoryChart requires.
        showHistoryChart(items, "");
    }

    public void resetHistoryView() {
        clearHistoryChart();
        hideHistoryMessage();
    }

    public void setAllTimeSelected(boolean allTime) {
        setAllTimeHistory(allTime);
    }

    public void showEnableHistoryButton() {
        showHistoryIntro();
    }

    public void hideEnableHistoryButton() {
        hideHistoryIntro();
    }

    public void showEnableHistoryDialog() {
        // The sheet-mode form of showHistoryDisabled.
        confirm(getString(R.string.wallet_history_enable_message), sheet::enableHistory);
    }

    public void showHistoryErrorMessage(String message) {
        showHistoryError(message);
    }

    public void hideHistoryErrorMessage() {
        hideHistoryMessage();
    }

    public void showBackupsDialog() {
        showBackups();
    }

    public void dismissBackupsDialog() {
        closeBackups();
    }

    public void showDialogLoading() {
        showBackupProgress();
    }

    public void hideDialogLoading() {
        hideBackupProgress();
    }

    public void setBackupItems(ArrayList items) {
        setBackups(items);
    }

    public void dismissDialogs() {
        dismissDialog();
    }

    public void close() {
        // Only a fragment shown as a dialog closes itself.
        if (getShowsDialog()) dismiss();
    }

    // The sheet's drawer: its entries, the affiliate and the trading points in its header, which
    // change while the sheet may be gone.

    public void showNavDrawerInfo(KTNavDrawerInfoItem item) {
        // Unlike the two methods below, this requires the fragment to be attached, because
        // requireContext and requireActivity throw otherwise.
        NavDrawerHelper.Companion.bindNavigationMenuWithCallbacks(binding.navView, binding.drawerLayout, item, requireContext(), requireActivity(), null);
    }

    public void updateAffiliateInfo(KTNavDrawerInfoItem item) {
        if (getContext() != null) NavDrawerHelper.Companion.bindHeaderAffiliate(binding.navView, binding.drawerLayout, item, getContext());
    }

    public void updatePointsInfo(KTNavDrawerInfoItem item) {
        if (getContext() != null) NavDrawerHelper.Companion.bindHeaderTradingPoints(binding.navView, binding.drawerLayout, item, getContext());
    }
}
