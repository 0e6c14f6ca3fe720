package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component through which HiltRalvoVoFragment injects
 * RalvoVoFragment's fields.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = RalvoVoFragment.class)
public interface RalvoVoFragmentInjector {
  void injectRalvoVoFragment(RalvoVoFragment ralvoVoFragment);
}
