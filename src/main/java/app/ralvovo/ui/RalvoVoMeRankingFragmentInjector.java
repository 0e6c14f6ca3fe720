package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component through which HiltRalvoVoMeRankingFragment injects
 * RalvoVoMeRankingFragment's fields.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = RalvoVoMeRankingFragment.class)
public interface RalvoVoMeRankingFragmentInjector {
  void injectRalvoVoMeRankingFragment(RalvoVoMeRankingFragment ralvoVoMeRankingFragment);
}
