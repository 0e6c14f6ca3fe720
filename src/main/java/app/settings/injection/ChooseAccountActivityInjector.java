/*
 * Declares a Hilt entry point installed in the activity component; its inject method lets that
 * component supply dependencies to KTChooseAccountActivity.
 */
package app.settings.injection;

import com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity.KTChooseAccountActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = KTChooseAccountActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChooseAccountActivityInjector {
    void inject(KTChooseAccountActivity activity);
}
