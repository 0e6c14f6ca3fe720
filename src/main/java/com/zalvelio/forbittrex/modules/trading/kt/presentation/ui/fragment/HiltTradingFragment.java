/*
 * Gives the fragment Hilt's fragment component: componentManager lazily builds one
 * FragmentComponentManager per fragment, and generatedComponent exposes its component. The
 * context, the layout inflater and the default view model factory are all replaced by Hilt's
 * versions. The context wrapper is made on attach, or on the first getContext call after it, and
 * is kept from then on.
 */
package com.zalvelio.forbittrex.modules.trading.kt.presentation.ui.fragment;

import app.ui.base.BaseFragment;

/**
 * Base of TradingFragment, as the other Hilt fragment bases: it supplies the Hilt fragment
 * component, so that the fragment's view models (TradingPresenter) are built by Hilt.
 */
public abstract class HiltTradingFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * volatile, so the unlocked first check in componentManager sees a fully built manager that
   * another thread set.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
  /**
   * A lock used only to guard the manager's creation.
   */
  private final java.lang.Object componentLock = new Object();
  private android.content.ContextWrapper contextWrapper;

  private void initContextWrapper() {
    // Created once; later calls keep the first wrapper.
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The unlocked check skips the lock once the manager exists; the check under the lock stops
    // two threads from building two managers.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
        }
      }
    }
    return componentManagerInstance;
  }

  @Override
  public final java.lang.Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public android.content.Context getContext() {
    // Null while detached, as the fragment's own context.
    if (super.getContext() == null) {
      return null;
    }
    // Makes the wrapper on demand, for calls that come before onAttach has made it.
    initContextWrapper();
    return contextWrapper;
  }

  /** Wraps the default factory with Hilt's fragment view model factory. */
  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(android.content.Context context) {
    super.onAttach(context);
    // Makes the wrapper as soon as the host context is set, so later getContext calls return it.
    initContextWrapper();
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater onto a Hilt context wrapper, so views inflated through it see the
    // fragment's component.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
