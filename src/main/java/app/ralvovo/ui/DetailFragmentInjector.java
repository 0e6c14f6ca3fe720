/*
 * Hilt fragment-component entry point; HiltDetailFragment casts its generated component to it and
 * calls the inject method once, on first attach.
 */
package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = DetailFragment.class)
public interface DetailFragmentInjector {
  void injectDetailFragment(DetailFragment detailFragment);
}
