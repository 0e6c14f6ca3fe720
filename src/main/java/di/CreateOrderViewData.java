/*
 * Because it is installed in ActivityComponent, the injection reaches activity-scoped bindings as
 * well as application ones, and OriginatingElement ties the interface to MainRDActivity.
 */
package di;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the activity component through which HiltActivityBase injects MainRDActivity's
 * fields.
 */
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = MainRDActivity.class)
public interface CreateOrderViewData {
    void injectMainRDActivity(MainRDActivity mainRDActivity);
}
