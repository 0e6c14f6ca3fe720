/*
 * Declares a Hilt entry point installed in the activity component; its inject method lets that
 * component supply dependencies to KTAddAccountActivity.
 */
package app.settings.injection;

import com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity.KTAddAccountActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = KTAddAccountActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AddAccountActivityInjector {
    void inject(KTAddAccountActivity activity);
}
