/*
 * Holds at most one view, stored on attach and dropped when the observed lifecycle reports
 * destroy, so a presenter can outlive the screen it served. Subclasses read the view through
 * getView and must expect null. BaseView requires only an activity and a context, and builds
 * default toasts and dialogs on that context.
 */
package base;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import rx.Scheduler;

/**
 * Base of the presenters. The view-model presenters get their view with attach, which also makes
 * them observe the view's lifecycle until it is destroyed. The Rx presenters are built with the
 * scheduler their results are observed on and the one their work is subscribed on.
 */
public abstract class BasePresenter<V extends BasePresenter.BaseView> extends ViewModel implements DefaultLifecycleObserver {

    /**
     * getActivity and getContext are the only required members; everything else has a default
     * built on getContext.
     */
    public interface BaseView {
        FragmentActivity getActivity();

        Context getContext();

        default void showMessage(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }

        default void showDialog(String title, String message) {
            // The OK button has no listener, so tapping it only dismisses; the error and message
            // dialogs below reuse this same look.
            new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }

        default void showErrorDialog(String title, String message) {
            showDialog(title, message);
        }

        default void showMessageDialog(String title, String message) {
            showDialog(title, message);
        }

        /** The dialog's button reports to the callback. */
        default void showConfirmDialog(String title, String message, MaterialDialog.SingleButtonCallback callback) {
            new MaterialDialog(getContext(), title, message).button(DialogAction.POSITIVE, getContext().getString(android.R.string.ok), callback).show();
        }

        /**
         * Empty, so views without a progress indicator need not override them, and presenters can
         * call both without checks.
         */
        default void showProgress() {
        }

        default void hideProgress() {
        }
    }

    /**
     * Left null by the no-argument constructor; only the scheduler constructor sets both.
     */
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

    /**
     * The view is stored before addObserver, because adding an observer replays the lifecycle
     * events up to the current state at once, and those callbacks must already see the view.
     */
    public void attach(V view, Lifecycle lifecycle) {
        this.view = view;
        detached = false;
        lifecycle.addObserver(this);
    }

    /**
     * Null before attach and again after onDestroy, so asynchronous callbacks must check it.
     */
    public V getView() {
        return view;
    }

    public boolean isDetached() {
        return detached;
    }

    /** The view was hidden or shown again. */
    public void onHiddenChanged(boolean hidden) {
    }

    /** The view's page was picked. */
    public void onShown() {
    }

    /** The view asks for its data again. */
    public void onReload() {
    }

    /** The user pulled to refresh. */
    public void onRefresh() {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Removing the observer stops a presenter that outlives the view from hearing its dead
        // lifecycle; a later attach registers it on the new one.
        owner.getLifecycle().removeObserver(this);
        view = null;
        detached = true;
    }
}
