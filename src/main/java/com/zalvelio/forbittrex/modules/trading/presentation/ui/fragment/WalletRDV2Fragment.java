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

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentWalletV2RdBinding;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;

import java.util.ArrayList;
import java.util.Locale;

import app.balance.ui.FuturesBalanceAdapter;
import app.settings.AppSettings;
import app.trading.order.WalletPresenter2;

/**
 * The wallet: the account's balances with their totals in the wallet currency, USDT and the
 * user's fiat currency, the wallet's history chart, its backups and the virtual wallet. Shown as
 * a screen of the main activity or as a sheet over the trading screen.
 */
public class WalletRDV2Fragment extends DialogFragment {

    private FragmentWalletV2RdBinding binding;
    private WalletPresenter2 presenter;
    private FuturesBalanceAdapter adapter;
    private AlertDialog dialog;
    private ArrayList<WalletHistoryBackupItem> backupItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentWalletV2RdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        MainRDActivity activity = getActivity() instanceof MainRDActivity ? (MainRDActivity) getActivity() : null;
        APICredentials credentials = arguments.getParcelable("API_CREDENTIALS_EXTRA");
        presenter = new WalletPresenter2(this, requireContext().getApplicationContext(), activity, this,
                arguments.getString("tradingMode", ""), credentials);
        binding.swipeRefreshLayout.setOnRefreshListener(() -> presenter.refreshWallet());
        binding.totalSymbolSelector.setOnClickListener(v -> presenter.showCurrencyPicker());
        binding.walletHistoryButton.setOnClickListener(v -> presenter.onHistoryButtonClicked());
        binding.walletHistoryNotEnabledView.setOnClickListener(v -> presenter.onHistoryButtonClicked());
        binding.optionsButton.setOnClickListener(v -> presenter.showWalletMenu());
        binding.closeBackupViewButton.setOnClickListener(v -> dismissBackupsDialog());
        binding.backButton.setOnClickListener(v -> close());
        presenter.startPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        presenter.stopPresenter();
        dismissDialogs();
        super.onDestroyView();
    }

    private String format(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void showDialog(String message, Runnable onConfirm) {
        dismissDialogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message);
        if (onConfirm != null) {
            builder.setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.run()).setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        dialog = builder.show();
    }

    private void showOptions(String[] labels, Runnable[] actions) {
        dismissDialogs();
        dialog = new AlertDialog.Builder(requireContext())
                .setItems(labels, (d, which) -> actions[which].run())
                .show();
    }

    // Header and lists

    public void setupHeader(String alias, String tradingMode, boolean fromCredentials) {
        binding.aliasLabel.setText(alias);
        show(binding.aliasLabel, fromCredentials);
        binding.titleLabel.setText(getString(R.string.wallet_title));
        show(binding.testnetLabel, AppSettings.getInstance(requireContext()).isTestnet());
    }

    public void setupBalanceList() {
        adapter = new FuturesBalanceAdapter(requireContext(), new ArrayList(), AppSettings.getInstance(requireContext()).getCurrency());
        adapter.setListener(item -> presenter.showCurrencyDetails(item));
        binding.walletRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.walletRecyclerView.setAdapter(adapter);
    }

    public void setupHistoryChart() {
        binding.walletHistoryReducedChart.setNoDataText(getString(R.string.wallet_history_no_data));
    }

    public void setupWalletTypes(ArrayList types) {
        binding.walletTypeTabLayout.removeAllTabs();
        for (Object type : types) {
            binding.walletTypeTabLayout.addTab(binding.walletTypeTabLayout.newTab().setText(type.toString()));
        }
    }

    public void refreshTabs() {
    }

    public void refreshWalletTypeTabs() {
    }

    public void refreshToolbar() {
        if (getActivity() instanceof MainRDActivity) ((MainRDActivity) getActivity()).refreshTitle();
    }

    public void showAccountName(String name) {
        binding.accountTitle.setText(name);
    }

    public void showLoading() {
        show(binding.loadingView.getRoot(), true);
    }

    public void hideLoading() {
        show(binding.loadingView.getRoot(), false);
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    public void finishRefresh() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    public void showErrorMessage(String message) {
        binding.errorView.getRoot().setVisibility(View.VISIBLE);
        showMessage(message);
    }

    public void hideErrorView() {
        show(binding.errorView.getRoot(), false);
    }

    public void showEmptyView() {
        show(binding.emptyView.getRoot(), true);
    }

    public void showEmptyMessage(String message) {
        binding.emptyView.notFoundText.setText(message);
        show(binding.emptyView.getRoot(), true);
    }

    public void hideEmptyView() {
        show(binding.emptyView.getRoot(), false);
    }

    public void clearBalances() {
        adapter.setItems(new ArrayList());
    }

    public void showListView() {
        show(binding.walletRecyclerView, true);
    }

    public void hideListView() {
        show(binding.walletRecyclerView, false);
    }

    public void showDetailsView() {
        show(binding.walletPieContainer, true);
    }

    public void hideDetailsView() {
        show(binding.walletPieContainer, false);
    }

    public void showDetailsData(ArrayList items, String displayCurrency) {
        double total = 0;
        for (Object item : items) total += ((CurrencyBalanceItem) item).getBalanceFiat();
        binding.selectedPieFiatValue.setText(displayCurrency + format(total, 2));
    }

    public void setDetailsToggle(boolean detailsShown) {
        binding.fullScreenIcon.setSelected(detailsShown);
    }

    // Balances and totals

    /**
     * The totals: in the wallet currency (or the picked one), in USDT and in the user's fiat
     * currency; a missing response shows zeros.
     */
    public void showBalanceSummary(GenericBalanceResponse response, boolean linked, String selectedCurrency) {
        double walletTotal = response != null ? response.getTotalValue() : 0;
        double fiatTotal = response != null ? response.getTotalFiatValue() : 0;
        String walletCurrency = response != null && !response.getWalletTotalCurrency().isEmpty() ? response.getWalletTotalCurrency() : "XBT";
        double usdtTotal = fiatTotal / CurrenciesRepository.getInstance().getUsdRate();
        boolean inUsdt = "USDT".equalsIgnoreCase(selectedCurrency) && !"USDT".equalsIgnoreCase(walletCurrency);
        binding.totalSymbolLabel.setText(inUsdt ? "USDT" : walletCurrency);
        binding.btcBalance.setText(inUsdt ? format(usdtTotal, 2) : format(walletTotal, 8));
        binding.btcSymbol.setText(inUsdt ? "USDT" : walletCurrency);
        binding.usdtSymbol.setText(inUsdt ? format(walletTotal, 8) + " " + walletCurrency : format(usdtTotal, 2) + " USDT");
        AppSettings settings = AppSettings.getInstance(requireContext());
        binding.fiatBalanceSymbol.setText(settings.getCurrencySymbol(settings.getCurrency()));
        binding.fiatBalance.setText(format(fiatTotal, 2));
        show(binding.virtualWalletLabel, false);
    }

    public void showBalances(GenericBalanceResponse response) {
        showBalanceSummary(response, response.isLinked(), response.getSelectedCurrency());
        adapter.setItems(response.getBalances());
        show(binding.walletRecyclerView, true);
    }

    public void showSortedBalances(ArrayList items, String sortKey) {
        adapter.setItems(items);
    }

    /** The virtual wallet's balances, its total in XBT and in fiat, and its change since it was set. */
    public void showVirtualBalances(ArrayList items, double total, double fiatTotal, String displayCurrency, double variation, long since, boolean linked) {
        adapter.setItems(items);
        binding.btcBalance.setText(format(total, 8));
        binding.btcSymbol.setText("XBT");
        binding.fiatBalanceSymbol.setText(displayCurrency);
        binding.fiatBalance.setText(format(Math.max(fiatTotal, 0), 2));
        binding.btcBalanceIncrement.setText(format(variation, 8));
        show(binding.virtualWalletLabel, true);
    }

    public void showCurrencyDetail(CurrencyBalanceItem item, String displayCurrency) {
        showDialog(item.getCurrency() + " (" + item.getCurrencyLong() + ")\n"
                + getString(R.string.wallet_balance) + ": " + format(item.getBalance(), 8) + "\n"
                + getString(R.string.wallet_available) + ": " + format(item.getAvailable(), 8) + "\n"
                + displayCurrency + format(item.getBalanceFiat(), 2), null);
    }

    // Wallet history

    public void showHistorySection() {
        show(binding.walletHistoryContainer, true);
    }

    public void hideHistorySection() {
        show(binding.walletHistoryContainer, false);
    }

    public void resetHistoryView() {
        clearHistoryChart();
        hideHistoryErrorMessage();
    }

    public void showHistoryLoading() {
        show(binding.walletHistoryIncrementView, false);
    }

    public void hideHistoryLoading() {
        show(binding.walletHistoryIncrementView, true);
    }

    public void showHistoryChart() {
        show(binding.walletHistoryReducedChartView, true);
    }

    public void hideHistoryChart() {
        show(binding.walletHistoryReducedChartView, false);
    }

    public void clearHistoryChart() {
        binding.walletHistoryReducedChart.clear();
    }

    /** The days' totals in the wallet currency on the chart, with the change over the period. */
    public void showHistoryData(ArrayList items, String displayCurrency) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            entries.add(new Entry(i, (float) ((WalletHistoryItem) items.get(i)).getTotal()));
        }
        binding.walletHistoryReducedChart.setData(new LineData(new LineDataSet(entries, "")));
        WalletHistoryItem first = (WalletHistoryItem) items.get(0);
        WalletHistoryItem last = (WalletHistoryItem) items.get(items.size() - 1);
        binding.walletHistoryLastIncrementValue.setText(format(last.getTotal() - first.getTotal(), 8));
        binding.walletHistoryLastIncrementValueFiat.setText(displayCurrency + format(last.getFiatTotal() - first.getFiatTotal(), 2));
        show(binding.walletHistoryReducedChartView, true);
        show(binding.walletHistoryNotEnoughDataView, false);
    }

    public void showHistoryUnavailable() {
        show(binding.walletHistoryNotEnoughDataView, true);
        show(binding.walletHistoryReducedChartView, false);
    }

    public void showHistoryErrorMessage(String message) {
        binding.walletHistoryErrorLabel.setText(message);
        show(binding.walletHistoryErrorView, true);
    }

    public void hideHistoryErrorMessage() {
        show(binding.walletHistoryErrorView, false);
    }

    public void showEnableHistoryButton() {
        show(binding.walletHistoryNotEnabledView, true);
    }

    public void hideEnableHistoryButton() {
        show(binding.walletHistoryNotEnabledView, false);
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

    public void setAllTimeSelected(boolean allTime) {
        binding.walletHistoryAllTimeIncrementLabel.setSelected(allTime);
        binding.walletHistoryLastIncrementLabel.setSelected(!allTime);
    }

    public void showEnableHistoryDialog() {
        showDialog(getString(R.string.wallet_history_enable_message), () -> presenter.enableHistory());
    }

    public void showHistoryOptions() {
        showOptions(new String[]{getString(R.string.wallet_history_reset), getString(R.string.wallet_history_backups)},
                new Runnable[]{() -> presenter.resetHistory(), () -> presenter.connectAndLoad()});
    }

    // Backups

    public void showBackupsDialog() {
        show(binding.backupView, true);
    }

    public void dismissBackupsDialog() {
        show(binding.backupView, false);
    }

    public void showDialogLoading() {
        show(binding.backupLoadingView, true);
    }

    public void hideDialogLoading() {
        show(binding.backupLoadingView, false);
    }

    public void setBackupItems(ArrayList items) {
        backupItems = items != null ? items : new ArrayList<>();
    }

    public void showBackupList() {
        hideDialogLoading();
        show(binding.emptyBackupsContainer, false);
        String[] labels = new String[backupItems.size()];
        Runnable[] actions = new Runnable[backupItems.size()];
        for (int i = 0; i < labels.length; i++) {
            WalletHistoryBackupItem item = backupItems.get(i);
            labels[i] = item.getType() + " " + item.getDate();
            actions[i] = () -> presenter.confirmWalletRestore(item);
        }
        showOptions(labels, actions);
    }

    public void showNoBackups() {
        hideDialogLoading();
        show(binding.emptyBackupsContainer, true);
    }

    public void showRestoreConfirmation(String message, WalletHistoryBackupItem item) {
        showDialog(message, () -> presenter.restoreWalletHistory(item));
    }

    // Wallet menus and the virtual wallet

    private void showWalletMenu(boolean virtual) {
        String[] labels = virtual
                ? new String[]{getString(R.string.wallet_history), getString(R.string.wallet_clone_virtual), getString(R.string.wallet_reset_virtual), getString(R.string.wallet_reset_virtual_profits)}
                : new String[]{getString(R.string.wallet_history), getString(R.string.wallet_clone_virtual), getString(R.string.wallet_reset_virtual)};
        Runnable[] actions = {() -> presenter.showHistoryDialog(), () -> presenter.confirmCloneWallet(),
                () -> presenter.confirmResetWallet(), () -> presenter.confirmResetProfits()};
        showOptions(labels, actions);
    }

    public void showVirtualWalletMenu() {
        showWalletMenu(true);
    }

    public void showExchangeWalletMenu() {
        showWalletMenu(false);
    }

    public void showMarginWalletMenu() {
        showWalletMenu(false);
    }

    public void showIsolatedMarginWalletMenu() {
        showWalletMenu(false);
    }

    public void showFuturesWalletMenu() {
        showWalletMenu(false);
    }

    public void showCoinMFuturesWalletMenu() {
        showWalletMenu(false);
    }

    public void showWalletOptions() {
        showWalletMenu(false);
    }

    public void showCloneConfirmation(String message) {
        showDialog(message, () -> presenter.onCloneVirtualWallet());
    }

    public void showResetWalletConfirmation(String message) {
        showDialog(message, () -> presenter.resetVirtualWallet());
    }

    public void showResetProfitsConfirmation(String message) {
        showDialog(message, () -> presenter.resetVirtualWalletProfits());
    }

    public void showApiKeyRequired() {
        showMessage(getString(R.string.wallet_api_key_error));
    }

    // The drawer of the wallet sheet

    public void showNavDrawerInfo(KTNavDrawerInfoItem item) {
    }

    public void updateAffiliateInfo(KTNavDrawerInfoItem item) {
    }

    public void updatePointsInfo(KTNavDrawerInfoItem item) {
    }

    public void showMessage(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void dismissDialogs() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    /** The sheet closes; as a screen of the main activity it stays. */
    public void close() {
        if (getShowsDialog()) dismiss();
    }
}
