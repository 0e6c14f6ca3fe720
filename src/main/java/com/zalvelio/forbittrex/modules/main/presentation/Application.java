/*
 * Prepares the process at startup: it stores the application context in a static field, creates
 * the user preferences instance on a background thread, initialises the dependency manager and
 * SDK, registers a process-lifecycle observer, and then applies the saved locale. The static
 * appContext is shared by every caller of getContext and getAppContext, and it is set before any
 * of those start-up steps read it. Applying the locale depends on the preferences instance
 * existing, so initWhenReady keeps rescheduling itself until the background task has created it.
 */
package com.zalvelio.forbittrex.modules.main.presentation;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import dagger.hilt.android.HiltAndroidApp;

import sdk.SdkInitializer;

import java.util.Timer;
import java.util.TimerTask;

import core.DependencyManager;

import observer.ChangeNotifier;

import app.settings.UserPrefs;

import app.util.AppUtils;
import app.util.Logger;

import app.locale.LocaleHelper;

@HiltAndroidApp(android.app.Application.class)
public class Application extends Hilt_Application {

    /**
     * Null until onCreate runs; initWhenReady later replaces it with a locale-wrapped context, so
     * callers that read it early and late can get different objects.
     */
    public static Context appContext;
    /**
     * Only read and written through isInitialized and setInitialized; nothing in this class sets
     * it.
     */
    private static boolean initialized = false;

    private static ChangeNotifier lifecycleObserver;
    
    public static Context getContext() {
        return appContext;
    }

    private void initDependencies() {
        DependencyManager.getInstance(getAppContext()).initialize();
    }

    private void initSdk() {
    	SdkInitializer.initialize(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log("PERFORM-TIME", "Application");
        // Assigned before the background task and the init calls below, because each of them reads
        // this static field.
        appContext = getApplicationContext();

        // Creates the preferences instance off the main thread; initWhenReady below polls for that
        // same instance.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserPrefs.getInstance(Application.getContext());
            }
        });

		lifecycleObserver = new ChangeNotifier();

        initDependencies();
        initSdk();
        registerLifecycleObserver();
        initWhenReady();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the extra dex files are loaded before onCreate touches
        // classes that live in them.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void registerLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean init) {
        initialized = init;
    }

    // Retries every 200 ms until the preferences are available, then applies the locale.
    public static void initWhenReady() {
        try {
            if (UserPrefs.isInstantiated()) {
                // Example: if the background task is still running when onCreate calls this, a
                // one-shot Timer calls it again 200 ms later, and each pass that finds no instance
                // schedules one more Timer.
                appContext = LocaleHelper.INSTANCE.wrapContextWithLocale(appContext);
                AppUtils.applyAppLocale(appContext);
            } else {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Application.initWhenReady();
                    }
                }, 200L);
            }
        } catch (Exception e) {
        }
    }

}
