/*
 * Click listener that stores two views, their two labels, the owning DetailFragment and a
 * CopierSession when it is built. On each click it passes all of them, plus the clicked view, to
 * the static DetailFragment.handleSpotTabSelected. The listener itself holds no other logic.
 */
package app.ralvovo.ui;

import android.view.View;
import android.widget.TextView;

import app.ralvovo.presenter.CopierSession;

public final class DetailSpotTabClickListener implements View.OnClickListener {
    public final View firstView;
    public final DetailFragment fragment;
    public final TextView firstLabel;
    public final View secondView;
    public final TextView secondLabel;
    public final CopierSession viewData;

    public DetailSpotTabClickListener(View firstView, DetailFragment fragment, TextView firstLabel, View secondView, TextView secondLabel, CopierSession viewData) {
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
        DetailFragment.handleSpotTabSelected(this.firstView, this.fragment, this.firstLabel, this.secondView, this.secondLabel, this.viewData, view);
    }
}
