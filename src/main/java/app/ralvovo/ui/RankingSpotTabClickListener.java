/*
 * Click listener that stores two views, their two labels, the owning RalvoVoMeRankingFragment and
 * a CopyTradingMEViewData when it is built. On each click it hands all of them, plus the clicked
 * view, to the static RalvoVoMeRankingFragment.invokeSpotTabSelected. The listener keeps no other
 * state or logic.
 */
package app.ralvovo.ui;

import android.view.View;
import android.widget.TextView;

import viewdata.CopyTradingMEViewData;

public final class RankingSpotTabClickListener implements View.OnClickListener {
    public final View firstView;
    public final RalvoVoMeRankingFragment fragment;
    public final TextView firstLabel;
    public final View secondView;
    public final TextView secondLabel;
    public final CopyTradingMEViewData viewData;

    public RankingSpotTabClickListener(View firstView, RalvoVoMeRankingFragment fragment, TextView firstLabel, View secondView, TextView secondLabel, CopyTradingMEViewData viewData) {
        this.firstView = firstView;
        this.fragment = fragment;
        this.firstLabel = firstLabel;
        this.secondView = secondView;
        this.secondLabel = secondLabel;
        this.viewData = viewData;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The stored values go first and the clicked view goes last, so this argument order has to
        // match the static method's parameter list.
        RalvoVoMeRankingFragment.invokeSpotTabSelected(this.firstView, this.fragment, this.firstLabel, this.secondView, this.secondLabel, this.viewData, view);
    }
}
