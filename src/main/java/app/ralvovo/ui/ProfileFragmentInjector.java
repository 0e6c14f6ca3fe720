/*
 * Hilt entry point in the fragment component; HiltProfileFragment casts its generated component to
 * it and calls injectProfileFragment once, on first attach.
 */
package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = ProfileFragment.class)
public interface ProfileFragmentInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
