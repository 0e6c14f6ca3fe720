/*
 * A vertical, non-reversed linear layout manager whose smooth scroll builds a fresh
 * LinearSmoothScroller on each call, aims it at the requested position and starts it through the
 * layout manager itself.
 */
package com.zalvelio.forbittrex.modules.utils.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose smoothScrollToPosition scrolls the item to the top of the list, so that
 * what is shown below it stays in view.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // The default preference depends on direction and would leave an item reached by
                // scrolling down at the bottom edge; SNAP_TO_START puts it at the top in both
                // directions.
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
