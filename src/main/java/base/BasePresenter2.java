package base;

import androidx.lifecycle.Lifecycle;

/**
 * Base of the view-model presenters that are given their view with attachView.
 */
public abstract class BasePresenter2<V extends BasePresenter2.BaseView> extends BasePresenter<V> {

    public interface BaseView extends BasePresenter.BaseView {
    }

    public void attachView(V view, Lifecycle lifecycle) {
        attach(view, lifecycle);
    }
}
