/*
 * Hilt fragment-component entry point; HiltHomeFragment casts its generated component to it and
 * calls injectHomeFragment once, on first attach.
 */
package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = HomeFragment.class)
public interface HomeFragmentInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
