package app.settings;

import java.lang.reflect.Field;

/** Each Robolectric test has its own application: the settings singletons start over with it. */
public final class Singletons {

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{AppSettings.class, UserPrefs.class, com.google.firebase.auth.FirebaseAuth.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
