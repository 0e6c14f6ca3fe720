/*
 * Shows an account's positions on two pages, switched by two buttons. The open page is a child
 * fragment that gets a copy of this fragment's arguments plus showCloseOptions. The closed page is
 * inflated the first time it is shown. Each time it is shown, and on each swipe refresh, it
 * fetches positions through OrdersRepository off the main thread and keeps only those not marked
 * opened. Both bindings are cleared when the view is destroyed, and the result handler checks for
 * that before touching any view.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentClosedPositionsV5RdBinding;
import com.zalvelio.forbittrex.databinding.FragmentPositionsV2RdBinding;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import java.util.ArrayList;
import java.util.Locale;

import app.common.AppFragment;
import app.common.TwoLineAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The positions screen: the markets tab's first page, or a sheet that the trading screen opens
 * with "tradingMode", "fromNewTrading" and the optional "API_CREDENTIALS_EXTRA". It hosts the open
 * positions list (OpenPositionsRDV6Fragment) and hands these arguments on to it, and the closed
 * positions page.
 */
public class PositionsRDV2Fragment extends AppFragment {

    private FragmentPositionsV2RdBinding binding;
    /**
     * Null until the closed page is first shown, and null again after onDestroyView, so the page
     * is inflated afresh for each new view.
     */
    private FragmentClosedPositionsV5RdBinding closed;
    /**
     * Backing list of closedAdapter; it is refilled in place so the adapter always reads the
     * current contents.
     */
    private final ArrayList<OpenPositionResponse> closedPositions = new ArrayList<>();
    // A closed position: its market, then the PnL it realised in its margin currency.
    private final TwoLineAdapter<OpenPositionResponse> closedAdapter = new TwoLineAdapter<>(closedPositions, OpenPositionResponse::getSymbol,
            position -> String.format(Locale.US, "%.8f %s", position.getRealisedPnl(), position.getMarginMarket()));

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPositionsV2RdBinding.inflate(inflater, container, false);
        binding.titleLabel.setText(R.string.open_positions);
        // The back button appears only when this fragment is shown as a dialog, where dismiss()
        // closes it.
        binding.backButton.setVisibility(getShowsDialog() ? View.VISIBLE : View.GONE);
        binding.backButton.setOnClickListener(v -> dismiss());
        binding.openPositionsButton.setOnClickListener(v -> showOpenPositions());
        binding.closedPositionsButton.setOnClickListener(v -> showClosedPositions());
        // After recreation the child fragment manager restores the existing child, so this check
        // prevents a second one being added.
        if (getChildFragmentManager().findFragmentById(R.id.openPositionsView) == null) {
            OpenPositionsRDV6Fragment fragment = new OpenPositionsRDV6Fragment();
            // Copies the arguments so adding showCloseOptions leaves this fragment's own bundle
            // unchanged; with no arguments the child still gets a bundle holding that flag.
            Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            bundle.putBoolean("showCloseOptions", true);
            fragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.openPositionsView, fragment).commit();
        }
        return binding.getRoot();
    }

    private void showOpenPositions() {
        binding.closedPositionsView.setVisibility(View.GONE);
        binding.openPositionsView.setVisibility(View.VISIBLE);
    }

    /** The closed positions page (fragment_closed_positions_v5_rd), loaded each time it is shown. */
    private void showClosedPositions() {
        binding.openPositionsView.setVisibility(View.GONE);
        binding.closedPositionsView.setVisibility(View.VISIBLE);
        if (closed == null) {
            // Inflates the page into closedPositionsView and attaches it there, once per view.
            closed = FragmentClosedPositionsV5RdBinding.inflate(getLayoutInflater(), binding.closedPositionsView, true);
            closed.closeClosedOrdersButton.setVisibility(View.GONE);
            closed.closedOrdersContainer.setVisibility(View.GONE);
            closed.closedPositionsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            closed.closedPositionsRecyclerView.setAdapter(closedAdapter);
            closed.swipeRefreshLayout.setOnRefreshListener(this::loadClosedPositions);
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.no_closed_positions_text);
            closed.emptyView.getRoot().addView(empty);
        }
        loadClosedPositions();
    }

    /** The account's positions that are no longer open, each with the PnL it realised. */
    private void loadClosedPositions() {
        closed.loadingView.getRoot().setVisibility(View.VISIBLE);
        // Credentials are null when there are no arguments or no extra, and are passed on
        // unchanged.
        APICredentials credentials = getArguments() != null ? getArguments().getParcelable("API_CREDENTIALS_EXTRA") : null;
        OrdersRepository.getInstance().getOpenPositions(null, null, credentials, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showClosedPositions(result.first), error -> showClosedPositions(null));
    }

    private void showClosedPositions(ArrayList<OpenPositionResponse> positions) {
        // A response can arrive after onDestroyView has cleared the binding, so it is dropped.
        if (closed == null) return;
        closed.loadingView.getRoot().setVisibility(View.GONE);
        closed.swipeRefreshLayout.setRefreshing(false);
        closedPositions.clear();
        if (positions != null) {
            for (OpenPositionResponse position : positions) {
                // A position with opened "true" is skipped; any other value, including null,
                // counts as closed.
                if (!"true".equals(position.getOpened())) closedPositions.add(position);
            }
        }
        closedAdapter.notifyDataSetChanged();
        closed.errorView.getRoot().setVisibility(positions == null ? View.VISIBLE : View.GONE);
        // The empty view appears only on success with nothing closed, e.g. when all three returned
        // positions have opened "true".
        closed.emptyView.getRoot().setVisibility(positions != null && closedPositions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment positions = getChildFragmentManager().findFragmentById(R.id.openPositionsView);
        if (positions != null) {
            // Android reports a hidden change only to the fragment that was hidden or shown, so it
            // is forwarded to the open-positions child by hand.
            positions.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        closed = null;
    }
}
