/*
 * Provides Hilt member injection for MainRDActivity. A listener registered in the constructor
 * calls inject when the activity's context becomes available. inject gets the activity component
 * from a component manager that is created lazily and then cached. The class also replaces the
 * default view-model factory with Hilt's activity factory, which wraps the superclass factory.
 */
package com.zalvelio.forbittrex.modules.main.presentation.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import base.HostActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import di.CreateOrderViewData;

abstract class HiltActivityBase extends HostActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the double-checked locking in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Stops a second injection if the context-available callback fires more than once.
     */
    private boolean injected = false;

    /**
     * Registering in the constructor makes the listener exist before the activity's context is
     * attached.
     */
    HiltActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // Inject as soon as a context becomes available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                // The second check inside the lock means two threads that both saw null still
                // create only one manager.
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Called once per instance, under the lock in componentManager; subclasses may override it to
     * supply another manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting. The explicit cast means this base works only for
            // MainRDActivity, and any other subclass would fail with ClassCastException. The
            // component must implement CreateOrderViewData.
            injected = true;
            ((CreateOrderViewData) generatedComponent()).injectMainRDActivity((MainRDActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory is returned with the superclass factory passed in, so it has
        // that factory to fall back on.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

}
