package app.ralvovo.ui;

import app.ui.base.BaseFragment;

/**
 * Base of RalvoVoMeRankingFragment. It supplies the Hilt fragment component and injects the
 * fragment's fields when it is first attached.
 */
public abstract class HiltRalvoVoMeRankingFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * The cached component manager for this fragment.
   * @see #componentManager()
  */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
  /** The lock for changing {@link #componentManagerInstance}. */
  private final java.lang.Object componentLock = new Object();
  private void initContextWrapper() {
    if (contextWrapper == null)
    {
      // Built only once, so later attaches keep this wrapper, and onAttach(Activity) checks it
      // against the new activity.
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fragmentGetContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Lazily creates the component manager, guarded by {@link #componentLock}. */
  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    if (componentManagerInstance == null)
    {
      // The volatile read and a second check under the lock keep creation to a single manager,
      // even with concurrent callers.
      synchronized (componentLock) {
        if (componentManagerInstance == null)
        {
          componentManagerInstance = createComponentManager();
        }

      }

    }
    return componentManagerInstance;
  }

  /** Creates the component manager. */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  /** Inject the Fragment once */
  protected void injectOnce() {
    if (!injected) {
      // Set before injecting, so the two onAttach overloads, which both call this, inject only
      // once.
      injected = true;
      RalvoVoMeRankingFragmentInjector injector = (RalvoVoMeRankingFragmentInjector) generatedComponent();
      // The cast holds only when this instance is a RalvoVoMeRankingFragment.
      injector.injectRalvoVoMeRankingFragment(dagger.hilt.internal.UnsafeCasts.<RalvoVoMeRankingFragment>unsafeCast(this));
      }
  }
  @Override
  public final java.lang.Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public android.content.Context getContext() {
    // While detached this returns null rather than the cached wrapper, unless the fix is disabled.
    // Before the first attach the flag is still false, so this returns null.
    if (super.getContext() == null && !fragmentGetContextFixDisabled) {
      return null;
    }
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
    initContextWrapper();
    injectOnce();
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater inflaterForViewStub = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here get a context wrapping this fragment, so they can reach its component.
    return inflaterForViewStub.cloneInContext(
        dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
            inflaterForViewStub, this));
  }
  /** The fragment must not be attached again to a different activity. */
  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    // Read before initContextWrapper, so the check compares against an earlier attach. On the
    // first attach it is null and passes.
    final android.content.ContextWrapper wrapper = contextWrapper;
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initContextWrapper();
    injectOnce();
  }

  /** Tracks if we've locally injected once */
  private boolean injected = false;

  /** ContextWrapper instance for our Fragment */
  private android.content.ContextWrapper contextWrapper;

  /** Whether Hilt's getContext() fix is disabled for this fragment. */
  private boolean fragmentGetContextFixDisabled;
}
