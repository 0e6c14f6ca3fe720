/*
 * Shows the affiliate sheet's points and link from the affiliate repository. After the view is
 * created, it either fetches the info and shows it when the callback fires, or shows the info the
 * repository already holds. The link is then fetched for the user's uid. The two views are cleared
 * in onDestroyView, and showInfo and the link callback check them for null, so an answer that
 * arrives after the view is gone changes nothing.
 */
package app.trading.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.forbittrex.R;

import affiliate.AffiliateRepository;
import app.model.AffiliateInfo;
import app.settings.AppSettings;
import app.ui.base.BaseFragment;

/**
 * The affiliate sheet: the user's affiliate points and referral link. Opened on its own
 * (standalone) it reads the user's record again; otherwise it shows the one already loaded.
 */
public class AffiliateFragment extends BaseFragment {

    private boolean standalone = true;
    private TextView pointsView;
    private TextView linkView;

    /**
     * Read in onViewCreated, so it must be set before the view is created; the default is
     * standalone.
     */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_affiliate);
        // The header extra is passed only when true: a missing one shows the header.
        if (getArguments() != null && getArguments().getBoolean("HIDE_HEADER_EXTRA", false)) {
            view.findViewById(R.id.affiliateHeader).setVisibility(View.GONE);
        }
        pointsView = view.findViewById(R.id.affiliatePoints);
        linkView = view.findViewById(R.id.affiliateLink);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AffiliateRepository repository = AffiliateRepository.getInstance();
        if (standalone) {
            repository.fetchAffiliateInfo(this::showInfo);
        } else {
            showInfo(repository.getAffiliateInfo());
        }
    }

    private void showInfo(AffiliateInfo info) {
        // Both views are set together in onCreateView and cleared together, so checking one is
        // enough.
        if (pointsView == null) {
            return;
        }
        pointsView.setText(String.valueOf(info.getPoints()));
        AffiliateRepository.getInstance().getAffiliateLink(AppSettings.getInstance().getUserUid(), false, link -> {
            if (linkView != null) {
                linkView.setText(link);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pointsView = null;
        linkView = null;
    }
}
