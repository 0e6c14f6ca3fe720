package app.settings;

import java.lang.reflect.Field;

/** Each Robolectric test has its own application: the settings singletons start over with it. */
final class Singletons {

    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{AppSettings.class, UserPrefs.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
