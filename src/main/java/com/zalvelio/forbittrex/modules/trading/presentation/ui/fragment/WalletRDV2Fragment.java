package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentWalletV2RdBinding;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

import java.util.ArrayList;
import java.util.Locale;

import app.balance.ui.BalanceAdapter;
import app.balance.ui.FuturesCoinBalanceAdapter;
import app.balance.ui.FuturesBalanceAdapter;
import app.trading.order.WalletPresenter;

/**
 * The wallet: the account's balances with their totals in XBT, USDT and the user's fiat currency,
 * the futures account's figures, the wallet's history, its cloud backups and the virtual wallet.
 * A screen of the main activity, or a sheet over another screen.
 */
public class WalletRDV2Fragment extends DialogFragment {

    private FragmentWalletV2RdBinding binding;
    private WalletPresenter presenter;
    private String fiatCurrency = "";
    private ArrayList<WalletHistoryBackupItem> backups = new ArrayList<>();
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
        MainRDActivity activity = getActivity() instanceof MainRDActivity ? (MainRDActivity) getActivity() : null;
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
            if (getShowsDialog()) dismiss();
        });
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        presenter.enableWallet();
        dismissDialog();
        super.onDestroyView();
    }

    private static String format(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    private void confirm(String message, Runnable onConfirm) {
        dismissDialog();
        dialog = new AlertDialog.Builder(requireContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void choose(String[] labels, Runnable[] actions) {
        dismissDialog();
        dialog = new AlertDialog.Builder(requireContext()).setItems(labels, (d, which) -> actions[which].run()).show();
    }

    /** The wallet's actions: history, backups, virtual or real wallet, and the virtual wallet's own. */
    private void showWalletMenu() {
        String[] labels = {getString(R.string.wallet_history), getString(R.string.wallet_backups), getString(R.string.wallet_virtual_switch),
                getString(R.string.wallet_clone_virtual), getString(R.string.wallet_reset_virtual), getString(R.string.wallet_reset_virtual_profits)};
        Runnable[] actions = {() -> presenter.onHistoryButton(), () -> presenter.onStart(), () -> presenter.toggleVirtual(),
                () -> presenter.confirmCloneWallet(), () -> presenter.confirmResetWallet(), () -> presenter.confirmResetProfits()};
        choose(labels, actions);
    }

    public void showMessage(String message) {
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
        binding.walletRecyclerView.setAdapter(null);
    }

    public void resetBalanceView() {
        clearBalances();
        binding.btcBalance.setText("");
        binding.fiatBalance.setText("");
    }

    private void showItems(ArrayList items) {
        BalanceAdapter adapter = new BalanceAdapter(requireContext(), new ArrayList<>(), fiatCurrency, false);
        adapter.setItems(items);
        adapter.setListener(item -> presenter.openItemDetails(item));
        binding.walletRecyclerView.setAdapter(adapter);
    }

    /** The totals in XBT, USDT and the user's fiat currency. */
    private void showTotals(double totalXbt, double totalFiat, String displayCurrency) {
        double usdt = totalFiat > 0 ? totalFiat / CurrenciesRepository.getInstance().getUsdRate() : 0;
        binding.btcBalance.setText(format(totalXbt, 8));
        binding.btcSymbol.setText("XBT");
        binding.usdtSymbol.setText(format(usdt, 2) + " USDT");
        binding.fiatBalanceSymbol.setText(displayCurrency);
        binding.fiatBalance.setText(format(Math.max(totalFiat, 0), 2));
    }

    public void showExchangeBalance(ArrayList<CurrencyBalanceItem> items, double totalXbt, double totalFiat, String displayCurrency, boolean historyActive) {
        fiatCurrency = displayCurrency;
        showItems(items);
        showTotals(totalXbt, totalFiat, displayCurrency);
        show(binding.futuresHeaderView, false);
        show(binding.marginHeaderView, false);
    }

    public void showVirtualBalance(ArrayList items, double totalXbt, double totalFiat, String displayCurrency, double profit, long since, boolean running) {
        fiatCurrency = displayCurrency;
        showItems(items);
        showTotals(totalXbt, totalFiat, displayCurrency);
        binding.btcBalanceIncrement.setText(format(profit, 8));
        show(binding.btcIncrementView, true);
        show(binding.virtualWalletLabel, true);
    }

    /** The futures account: wallet, unrealised PnL, margin balance, margin used and maintenance margin. */
    public void showFuturesBalance(FuturesBalanceResponse futures, double totalFiat, String displayCurrency, boolean historyActive) {
        fiatCurrency = displayCurrency;
        FuturesBalanceAdapter adapter = new FuturesBalanceAdapter(requireContext(), futures.getBalances(), displayCurrency);
        adapter.setListener(item -> presenter.openItemDetails(item));
        binding.walletRecyclerView.setAdapter(adapter);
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
        showFuturesBalance(futures, totalFiat, displayCurrency, historyActive);
        FuturesCoinBalanceAdapter adapter = new FuturesCoinBalanceAdapter(requireContext(), futures.getBalances(), displayCurrency);
        adapter.setListener(item -> presenter.openItemDetails(item));
        binding.walletRecyclerView.setAdapter(adapter);
    }

    /** The margin account: its assets, debt and net value in XBT. */
    public void showMarginBalance(MarginBalanceResponse margin, double totalFiat, String displayCurrency, boolean historyActive) {
        fiatCurrency = displayCurrency;
        showItems(margin.getBalances());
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
        if (binding.walletRecyclerView.getAdapter() instanceof FuturesCoinBalanceAdapter) {
            FuturesCoinBalanceAdapter adapter = new FuturesCoinBalanceAdapter(requireContext(), items, fiatCurrency);
            adapter.setListener(item -> presenter.openItemDetails(item));
            binding.walletRecyclerView.setAdapter(adapter);
        } else if (binding.walletRecyclerView.getAdapter() instanceof FuturesBalanceAdapter) {
            FuturesBalanceAdapter adapter = new FuturesBalanceAdapter(requireContext(), items, fiatCurrency);
            adapter.setListener(item -> presenter.openItemDetails(item));
            binding.walletRecyclerView.setAdapter(adapter);
        } else {
            showItems(items);
        }
    }

    public void setFilteredItems(ArrayList items, String displayCurrency) {
        ArrayList<CurrencyBalanceItem> held = new ArrayList<>();
        for (Object item : items) {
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
        dialog = new AlertDialog.Builder(requireContext()).setTitle(item.getCurrency())
                .setMessage(format(item.getBalance(), 8) + " " + item.getCurrency() + "\n" + displayCurrency + format(item.getBalanceFiat(), 2))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.wallet_trade, (d, which) -> presenter.openCurrencyTrade(item))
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
        show(binding.btcIncrementView, false);
    }

    public void showCloneConfirmation(String message) {
        confirm(message, () -> presenter.cloneVirtualWallet());
    }

    public void showResetWalletConfirmation(String message) {
        confirm(message, () -> presenter.resetVirtualWallet());
    }

    public void showResetProfitsConfirmation(String message) {
        confirm(message, () -> presenter.resetVirtualProfits());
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
        confirm(getString(R.string.wallet_history_enable_message), () -> presenter.startHistory());
    }

    public void showHistoryOptions() {
        choose(new String[]{getString(R.string.wallet_history), getString(R.string.wallet_history_reset)},
                new Runnable[]{() -> presenter.showHistory(), () -> presenter.resetWalletHistory()});
    }

    public void resetChartSelector() {
        setAllTimeHistory(false);
    }

    public void setAllTimeHistory(boolean allTime) {
        binding.walletHistoryAllTimeIncrementLabel.setSelected(allTime);
        binding.walletHistoryLastIncrementLabel.setSelected(!allTime);
    }

    /**
     * The days' totals, oldest first, ending with now: the change over the last day and since the
     * first day, in XBT and in fiat.
     */
    public void showHistoryChart(ArrayList items, String chartLabel) {
        WalletHistoryItem first = (WalletHistoryItem) items.get(0);
        WalletHistoryItem previous = (WalletHistoryItem) items.get(items.size() - 2);
        WalletHistoryItem last = (WalletHistoryItem) items.get(items.size() - 1);
        binding.walletHistoryLastIncrementValue.setText(format(last.getTotal() - previous.getTotal(), 8));
        binding.walletHistoryLastIncrementValueFiat.setText(fiatCurrency + format(last.getFiatTotal() - previous.getFiatTotal(), 2));
        binding.walletHistoryAllTimeIncrementValue.setText(format(last.getTotal() - first.getTotal(), 8));
        binding.walletHistoryAllTimeIncrementValueFiat.setText(fiatCurrency + format(last.getFiatTotal() - first.getFiatTotal(), 2));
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
            labels[i] = backup.getType() + " " + backup.getDate();
            actions[i] = () -> presenter.confirmRestore(backup);
        }
        choose(labels, actions);
    }

    public void showRestoreConfirmation(String message, WalletHistoryBackupItem backup) {
        confirm(message, () -> presenter.restoreWallet(backup));
    }
}
