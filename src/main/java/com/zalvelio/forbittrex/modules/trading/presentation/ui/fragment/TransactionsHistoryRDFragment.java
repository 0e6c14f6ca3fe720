/*
 * Loads one wallet's history through WalletManager and shows it as two-line rows, with loading,
 * empty and error overlays on top. newInstance stores the wallet type in the arguments, and
 * refresh reads it back from there on every load. onViewCreated builds the manager and the list
 * and then starts the first refresh; a swipe repeats it through onRefresh. The result callback
 * picks exactly one of three states and sets the overlays to match. onDestroyView releases the
 * manager that onViewCreated made for this view.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvelio.forbittrex.databinding.FragmentTransactionsHistoryRdBinding;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.common.TwoLineAdapter;
import app.markets.WalletManager;
import app.trading.view.WalletHistoryView;
import app.util.ErrorMapper;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The wallet's history: one row per day, from the first snapshot to a live one taken now, with
 * the wallet's total in its currency and in the user's fiat currency.
 */
public class TransactionsHistoryRDFragment extends DialogFragment implements WalletHistoryView {

    /**
     * Argument key shared by newInstance, which writes it, and refresh, which reads it; both sides
     * must use the same key.
     */
    private static final String WALLET_TYPE = "walletType";

    private FragmentTransactionsHistoryRdBinding binding;
    private WalletManager walletManager;
    /**
     * The rows' backing list. It is final and only ever changed in place, and every change is
     * followed by a notify call on adapter so the RecyclerView redraws.
     */
    private final ArrayList<WalletHistoryItem> items = new ArrayList<>();
    /**
     * Line one is the item's date. Line two is, for example, total 0.5, wallet currency BTC,
     * currency USD and fiat total 12.3, giving "0.50000000 BTC  USD12.30". Locale.US keeps the
     * decimal point a dot on any device.
     */
    private final TwoLineAdapter<WalletHistoryItem> adapter = new TwoLineAdapter<>(items, WalletHistoryItem::getDate,
            item -> String.format(Locale.US, "%.8f %s  %s%.2f", item.getTotal(), item.getWalletCurrency(), item.getCurrency(), item.getFiatTotal()));

    /**
     * The only way to set the wallet type. refresh calls requireArguments, which throws when a
     * fragment was built without arguments.
     */
    public static TransactionsHistoryRDFragment newInstance(String walletType) {
        TransactionsHistoryRDFragment fragment = new TransactionsHistoryRDFragment();
        Bundle arguments = new Bundle();
        arguments.putString(WALLET_TYPE, walletType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTransactionsHistoryRdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new manager for each view, paired with the release in onDestroyView. It is built here,
        // before refresh runs, because refresh needs it.
        walletManager = new WalletManager(AndroidSchedulers.mainThread(), Schedulers.io(), requireContext().getApplicationContext());
        binding.transactionsHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is attached before the first refresh so the first result has somewhere to
        // show.
        binding.transactionsHistoryRecyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        // The filter bar is never used on this screen, so it is hidden before anything loads.
        hideFilter();
        refresh();
    }

    @Override
    public void onDestroyView() {
        walletManager.release();
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        showLoading();
        // A null wallet type is passed on unchanged if the argument is missing.
        walletManager.loadWalletDetails(requireArguments().getString(WALLET_TYPE), (list, error) -> {
            // Clears both the loading overlay and the swipe spinner before the view switches to
            // whatever state the result calls for.
            hideLoading();
            // An error matters only when nothing arrived. For example, an empty list with an error
            // shows the error view and a toast; an empty list without one shows the empty view.
            // Any non-empty list is shown even if an error came with it.
            if ((list == null || list.isEmpty()) && error != null) {
                hideEmpty();
                showError(ErrorMapper.INSTANCE.toMessage(error));
            } else if (list == null || list.isEmpty()) {
                hideRetry();
                showEmpty();
            } else {
                hideRetry();
                hideEmpty();
                showItems(list);
            }
        });
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        binding.loadingView.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        binding.loadingView.getRoot().setVisibility(View.GONE);
        // The swipe gesture starts its own spinner, so the spinner has to be stopped here as well
        // as the overlay.
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void clearList() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItems(ArrayList list) {
        // The list is replaced outright, not merged, so rows from an earlier load never linger.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItem(WalletHistoryItem item) {
        items.add(item);
        // The new row is the last index once it has been added, so only that row is redrawn.
        adapter.notifyItemInserted(items.size() - 1);
    }

    @Override
    public void showSorted(HashMap sortMap) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        binding.emptyView.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoData() {
        showEmpty();
    }

    @Override
    public void hideEmpty() {
        binding.emptyView.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        binding.errorView.getRoot().setVisibility(View.VISIBLE);
        showMessage(errorMessage);
    }

    @Override
    public void showRetry() {
        binding.errorView.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        binding.errorView.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showItemDetails(WalletHistoryItem item, String exchange) {
        showMessage(item.getDate() + ": " + item.getBalances());
    }

    @Override
    public void showItemMenu(WalletHistoryItem item, String exchange) {
        showItemDetails(item, exchange);
    }

    @Override
    public void setStartDate(Date startDate) {
    }

    @Override
    public void showTag(String walletType) {
        binding.typeFilterLabel.setText(walletType);
    }

    @Override
    public void showTitle(String title) {
        binding.symbolFilterLabel.setText(title);
    }

    @Override
    public void showCount(int itemsCount) {
    }

    @Override
    public void showRange(String startDate, String endDate) {
        binding.symbolFilterLabel.setText(startDate + " - " + endDate);
    }

    @Override
    public void setFilter(String coin) {
        binding.symbolFilterLabel.setText(coin);
    }

    @Override
    public void clearFilter() {
        binding.symbolFilterLabel.setText("");
    }

    @Override
    public void showFilter() {
        binding.filtersView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFilter() {
        binding.filtersView.setVisibility(View.GONE);
    }
}
