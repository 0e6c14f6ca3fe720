package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentPositionsV2RdBinding;

import app.common.AppFragment;

/**
 * The positions screen: the markets tab's first page, or a sheet that the trading screen opens
 * with "tradingMode", "fromNewTrading" and the optional "API_CREDENTIALS_EXTRA". It hosts the open
 * positions list (OpenPositionsRDV6Fragment) and hands these arguments on to it.
 */
public class PositionsRDV2Fragment extends AppFragment {

    private FragmentPositionsV2RdBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPositionsV2RdBinding.inflate(inflater, container, false);
        binding.titleLabel.setText(R.string.open_positions);
        binding.backButton.setVisibility(getShowsDialog() ? View.VISIBLE : View.GONE);
        binding.backButton.setOnClickListener(v -> dismiss());
        binding.openPositionsButton.setOnClickListener(v -> showOpenPositions());
        if (getChildFragmentManager().findFragmentById(R.id.openPositionsView) == null) {
            OpenPositionsRDV6Fragment fragment = new OpenPositionsRDV6Fragment();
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment positions = getChildFragmentManager().findFragmentById(R.id.openPositionsView);
        if (positions != null) {
            positions.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
