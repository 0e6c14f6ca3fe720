/*
 * Hilt entry point in the fragment component; HiltSettingsFragment casts its generated component
 * to it and calls injectSettingsFragment once, on first attach.
 */
package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = SettingsFragment.class)
public interface SettingsFragmentInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
