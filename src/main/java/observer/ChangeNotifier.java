/*
 * Turns process ON_START and ON_STOP events into foreground and background calls on a callback
 * list shared by every instance.
 */
package observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observes the process lifecycle (Application registers it with ProcessLifecycleOwner) and tells
 * the registered callbacks when the app comes to the foreground or goes to the background.
 */
public class ChangeNotifier implements LifecycleEventObserver {

    public interface ChangeCallback {
        void onForeground();

        void onBackground();
    }

    /**
     * The list is static, so callbacks added before any observer exists are still called.
     * Copy-on-write allows adding callbacks during iteration.
     */
    private static final List<ChangeCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void addCallback(ChangeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_START) {
            for (ChangeCallback callback : callbacks) callback.onForeground();
        } else if (event == Lifecycle.Event.ON_STOP) {
            for (ChangeCallback callback : callbacks) callback.onBackground();
        }
    }
}
