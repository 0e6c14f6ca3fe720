/*
 * Supplies the Hilt setup the account screens share. It creates the activity component lazily,
 * injects members once for the two known activity types, and wraps the default ViewModel factory
 * in Hilt's, so @HiltViewModel presenters such as AddAccountPresenter can be created. It also
 * serves as its own BaseView, returning itself as both activity and context.
 */
package com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.settings.injection.AddAccountActivityInjector;
import app.settings.injection.ChooseAccountActivityInjector;
import base.BasePresenter;
import base.HostActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Hilt base of the exchange account screens (KTAddAccountActivity, KTChooseAccountActivity): it
 * holds the activity component, injects the screen through its entry point, hands Hilt's
 * ViewModel factory to the screen's presenters and is their view.
 */
public abstract class TradingService extends HostActivity implements GeneratedComponentManagerHolder, BasePresenter.BaseView {

    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final ActivityComponentManager componentManager() {
        // This is double-checked locking: the volatile field lets later calls skip the lock, and
        // the second check inside the lock stops two threads from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** Injects the screen's members once. */
    public void injectDependencies(Activity activity) {
        if (injected) return;
        // The flag is set before the type checks, so an activity of another type is never
        // injected, and later calls do nothing either.
        injected = true;
        if (activity instanceof KTAddAccountActivity) {
            ((AddAccountActivityInjector) generatedComponent()).inject((KTAddAccountActivity) activity);
        } else if (activity instanceof KTChooseAccountActivity) {
            ((ChooseAccountActivityInjector) generatedComponent()).inject((KTChooseAccountActivity) activity);
        }
    }

    public Context activityContext() {
        return this;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is built around the default factory from super, so presenters annotated
        // @HiltViewModel receive their injected constructors.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
