package base;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import rx.Scheduler;

/**
 * Base of the presenters. The view-model presenters get their view with attach, which also makes
 * them observe the view's lifecycle until it is destroyed. The Rx presenters are built with the
 * scheduler their results are observed on and the one their work is subscribed on.
 */
public abstract class BasePresenter<V extends BasePresenter.BaseView> extends ViewModel implements DefaultLifecycleObserver {

    public interface BaseView {
        FragmentActivity getActivity();
    }

    protected Scheduler observeScheduler;
    protected Scheduler subscribeScheduler;
    /** Set by the presenters when they are torn down: pending callbacks then leave the view alone. */
    protected boolean destroyed = false;
    /** True while no view is attached. */
    protected boolean detached = false;
    private V view;

    public BasePresenter() {
    }

    public BasePresenter(Scheduler observeScheduler, Scheduler subscribeScheduler) {
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
    }

    public void attach(V view, Lifecycle lifecycle) {
        this.view = view;
        detached = false;
        lifecycle.addObserver(this);
    }

    public V getView() {
        return view;
    }

    public boolean isDetached() {
        return detached;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        view = null;
        detached = true;
    }
}
