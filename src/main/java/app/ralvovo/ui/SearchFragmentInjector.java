/*
 * Hilt fragment-component entry point; HiltSearchFragment casts its generated component to it and
 * calls injectSearchFragment once, on first attach.
 */
package app.ralvovo.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = SearchFragment.class)
public interface SearchFragmentInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
