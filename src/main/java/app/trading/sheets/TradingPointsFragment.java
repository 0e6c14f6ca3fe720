/*
 * Shows two numbers from the shared points repository and keeps them current by registering the
 * fragment as the repository's listener. onCreateView finds the two text views. onViewCreated
 * subscribes and paints the current points at once. onDestroyView unsubscribes and clears the view
 * references, and onPointsChanged checks those references before writing, so a late notification
 * does nothing.
 */
package app.trading.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository;

import app.model.Points;
import app.ui.base.BaseFragment;

/**
 * The trading points sheet: the user's points of this month and in total, kept up to date while
 * it is shown.
 */
public class TradingPointsFragment extends BaseFragment implements PointsRepository.PointsListener {

    private TextView monthView;
    private TextView totalView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_trading_points);
        // The header extra is passed only when true: a missing one shows the header.
        if (getArguments() != null && getArguments().getBoolean("HIDE_HEADER_EXTRA", false)) {
            view.findViewById(R.id.tradingPointsHeader).setVisibility(View.GONE);
        }
        monthView = view.findViewById(R.id.tradingPointsMonth);
        totalView = view.findViewById(R.id.tradingPointsTotal);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PointsRepository repository = PointsRepository.getInstance(getContext());
        repository.addListener(this);
        // Paints at once from the repository's current points, so the sheet does not stay blank
        // until the next change notification.
        onPointsChanged(repository.getPoints());
    }

    @Override
    public void onPointsChanged(Points points) {
        // Both views are set together in onCreateView and cleared together in onDestroyView, so
        // checking one covers both; a notification after the view is gone is ignored.
        if (monthView == null) {
            return;
        }
        monthView.setText(String.valueOf(points.getMonth()));
        totalView.setText(String.valueOf(points.getTotal()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removes the listener that onViewCreated added, so each view is registered once and
        // removed once. The fields are cleared after unsubscribing, and the null check in
        // onPointsChanged depends on that.
        PointsRepository.getInstance().removeListener(this);
        monthView = null;
        totalView = null;
    }
}
