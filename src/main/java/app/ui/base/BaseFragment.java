/*
 * Fragment base that adds empty onShowPage and onHidePage hooks for subclasses; onHiddenChanged
 * only defers to the parent.
 */
package app.ui.base;

import app.common.AppFragment;

public class BaseFragment extends AppFragment {
    public void onHidePage() {
    }

    public void onShowPage() {
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }
}
