/*
 * Adds an attach hook and a plain onResume on top of BasePresenter, both driven by the view's
 * lifecycle.
 */
package base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of the view-model presenters that are given their view with attachView.
 */
public abstract class BasePresenter2<V extends BasePresenter2.BaseView> extends BasePresenter<V> {

    public interface BaseView extends BasePresenter.BaseView {
    }

    public void attachView(V view, Lifecycle lifecycle) {
        attach(view, lifecycle);
        // Runs after attach, whose addObserver may already have replayed onResume for a resumed
        // view, so onResume can arrive before onAttached.
        onAttached();
    }

    /** The view has just been attached. */
    public void onAttached() {
    }

    /** The view came to the front again. */
    public void onResume() {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Bridges the lifecycle resume to the no-argument hook that subclasses override.
        onResume();
    }
}
