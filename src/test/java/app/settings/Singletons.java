/*
 * Resets the static state that outlives a Robolectric test. It nulls each listed class's private
 * static instance field by reflection, clears FirebaseDatabase's static instances map, then
 * initializes Firebase again for the current application and fixes the default locale, so a test
 * built after the reset starts from nothing.
 */
package app.settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/** Each Robolectric test has its own application: the settings singletons start over with it. */
public final class Singletons {

    public static void reset() throws Exception {
        // Each class here must declare a static field named instance; otherwise getDeclaredField
        // throws NoSuchFieldException and the test fails before it runs.
        for (Class<?> type : new Class<?>[]{AppSettings.class, UserPrefs.class, FirebaseAuth.class, FirebaseApp.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Class<?> type : new Class<?>[]{app.selretro.TradingBotRepository.class, app.bots.manager.BotsManager.class,
                com.zalvelio.forbittrex.modules.trading.domain.repository.OrderUpdatesRepository.class,
                com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository.class,
                com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository.class,
                com.zalvelio.forbittrex.modules.trading.domain.repository.VirtualBalanceRepository.class,
                com.zalvelio.forbittrex.modules.trading.domain.repository.SyncScheduler.class,
                app.storage.Notifier.class, app.backup.AccountCache.class, affiliate.AffiliateRepository.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // This map is cleared after the Firebase singletons are dropped and before initializeApp,
        // so no cached database instance carries over into the new application.
        Field databases = com.google.firebase.database.FirebaseDatabase.class.getDeclaredField("instances");
        databases.setAccessible(true);
        ((java.util.Map<?, ?>) databases.get(null)).clear();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The app sets the process's locale from the language saved in the settings.
        Locale.setDefault(Locale.US);
    }
}
