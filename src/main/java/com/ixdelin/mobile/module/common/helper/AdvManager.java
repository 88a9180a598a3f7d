/*
 * Shows a full-screen advert screen when the app comes back from the background after a configured
 * idle time. It does this by counting started activities through lifecycle callbacks that are
 * registered on the Application. register hooks the callbacks once and asks AdvertDownloader to
 * fetch and cache an advert. handleStop writes a timestamp to the "adv_sp" preferences when the
 * count reaches zero. On the next first start, handleStart compares the elapsed time with the
 * config interval in minutes and launches AdvActivity only if the cache folder holds files. The
 * config lives in a static field and is also stored as JSON in the same preferences.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.app.Application;
import android.app.LauncherActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;

public class AdvManager {

    /**
     * Keeps the same callbacks object from being added twice when register is called again; the
     * advert fetch below still runs on every call.
     */
    private boolean registered;
    /**
     * Only start and stop feed the visibility counter; the resume and pause hooks are empty and
     * the other events are ignored.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {
            handleStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResumeHook(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPauseHook(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            handleStop(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private AdvManager() {
    }

    /**
     * Keeps the advert off the app's own launch screen: matches the framework LauncherActivity
     * type or any class whose local name contains "LaunchActivity".
     */
    private boolean isLauncherActivity(Activity activity) {
        return (activity instanceof LauncherActivity) || activity.getLocalClassName().contains("LaunchActivity");
    }

    public void register(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        AdvertDownloader.fetchAndCacheAdvert(application.getApplicationContext());
    }

    /**
     * The enum holder makes the JVM create the single manager lazily and once, on first access to
     * Holder.
     */
    public static AdvManager getInstance() {
        return Holder.INSTANCE.getManager();
    }

    private enum Holder {
        INSTANCE;
        private AdvManager manager = new AdvManager();

        public AdvManager getManager() {
            return manager;
        }
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("adv_sp", Context.MODE_PRIVATE);
    }

    /**
     * Stores wall-clock milliseconds; getStopTime returns 0 when nothing was saved, and
     * handleStart reads that as "never stopped" and shows nothing.
     */
    private void saveStopTime(Context context) {
        getPrefs(context).edit().putLong("stopTime", System.currentTimeMillis()).apply();
    }

    private long getStopTime(Context context) {
        return getPrefs(context).getLong("stopTime", 0L);
    }

    private static AdvConfig config;

    /**
     * A null config is stored as an empty string, which loadConfig treats as absent, so the cached
     * config stays null.
     */
    public void saveConfig(Context context, AdvConfig newConfig) {
        config = newConfig;
        if (config == null) {
            getPrefs(context).edit().putString("advConfig", "").apply();
        } else {
            getPrefs(context).edit().putString("advConfig",
                    new Gson().toJson(config)).apply();
        }
    }

    /**
     * Reads memory first, then the stored JSON; returns null when nothing non-empty was saved.
     */
    public AdvConfig loadConfig(Context context) {
        if (config != null) return config;

        String saved = getPrefs(context).getString("advConfig", null);
        if (!TextUtils.isEmpty(saved)) {
            config = new Gson().fromJson(saved, AdvConfig.class);
        }

        return config;
    }

    /**
     * Number of activities between onStart and onStop; zero means no activity is visible.
     */
    private int startedCount;

    private void handleStart(Activity activity) {
        startedCount++;
        // Acts only on the 0 to 1 transition. Example: with interval 5 and a stop 6 minutes ago,
        // 360000 > 300000, so the advert shows if files are cached, and the stop time is reset to
        // now.
        if (startedCount == 1) {
            // The suspended flag is consumed here: exactly one return to the foreground is
            // skipped, then checks resume.
            if (isSuspended()) {
                setSuspended(false);
                return;
            }
            long stopTime = getStopTime(activity);
            AdvConfig config = loadConfig(activity);
            if (stopTime > 0 && config != null && config.isEnabled()) {
                int interval = config.getInterval();
                if (System.currentTimeMillis() - stopTime > interval * 60 * 1000) {
                    if (!isLauncherActivity(activity)) {
                        File advDir = AdvCacheDir.getAdvDir(activity);
                        // listFiles returns null when the folder is missing or unreadable, so both
                        // null checks come before the length test.
                        if (advDir != null && advDir.listFiles() != null && advDir.listFiles().length > 0) {
                            AdvActivity.launch(activity);
                            saveStopTime(activity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips the elapsed-time and launch-screen checks; only an enabled config and a non-empty
     * cache folder are required.
     */
    public void showAdvIfNeeded(Activity activity) {
        AdvConfig config = loadConfig(activity);
        if (config != null && config.isEnabled()) {
            File advDir = AdvCacheDir.getAdvDir(activity);
            if (advDir != null && advDir.listFiles() != null && advDir.listFiles().length > 0) {
                AdvActivity.launch(activity);
                saveStopTime(activity);
            }
        }
    }

    /**
     * Held only in memory, so it is lost when the process dies.
     */
    private boolean suspended;

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    private void handleStop(Activity activity) {
        startedCount--;
        // Saved only when the last started activity stops, so switching between screens inside the
        // app does not reset the timer.
        if (startedCount == 0) {
            saveStopTime(activity);
        }
    }

    private void onResumeHook(Activity activity) {
    }

    private void onPauseHook(Activity activity) {
    }

}
