/*
 * Sets up the app process at start-up. It loads osmdroid's saved map settings from a private
 * preferences file, then sets the user agent and a tile cache folder under the app cache
 * directory. It registers the three notification channels whose IDs are the public constants, and
 * schedules the periodic location sync work. It also gives WorkManager a default configuration.
 */
package com.drasania.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.io.File;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;

public final class DrasaNiaApp extends Application implements androidx.work.Configuration.Provider {

    public static final String CHANNEL_NAVIGATION = "drasania_navigation";
    public static final String CHANNEL_ALARM = "drasania_alarm";
    public static final String CHANNEL_REMINDERS = "drasania_reminders";
    public static final Companion Companion = new Companion();

    @Override
    public void onCreate() {
        super.onCreate();

        // Configure OSMDroid
        IConfigurationProvider config = Configuration.getInstance();
        // Saved settings are loaded first, so the user agent and cache folder set just after
        // override any stored values.
        config.load(this, getSharedPreferences("osmdroid", MODE_PRIVATE));
        // osmdroid sends this value as the HTTP user agent when it fetches tiles.
        config.setUserAgentValue(getPackageName());
        File cache = new File(getCacheDir(), "osmdroid");
        if (!cache.exists()) cache.mkdirs();
        config.setOsmdroidTileCache(cache);

        createNotificationChannels();
        LocationSyncWorker.Companion.enqueuePeriodicWork(this);
    }

    /** WorkManager starts on demand with this configuration, so no start-up provider is needed. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * Calling createNotificationChannel again with an ID that already exists does not create a
     * second channel, so this can run on every process start.
     */
    private void createNotificationChannels() {
        NotificationManager nm = getSystemService(NotificationManager.class);

        NotificationChannel nav = new NotificationChannel(
                CHANNEL_NAVIGATION, "Navigation", NotificationManager.IMPORTANCE_LOW);
        nav.setDescription("Active navigation guidance");
        nav.setShowBadge(false);

        NotificationChannel alarm = new NotificationChannel(
                CHANNEL_ALARM, "Destination Alarm", NotificationManager.IMPORTANCE_HIGH);
        alarm.setDescription("Alert when approaching destination");
        alarm.enableVibration(true);
        // The pattern waits 0 ms and then gives three 500 ms buzzes with 200 ms pauses between
        // them.
        alarm.setVibrationPattern(new long[]{0, 500, 200, 500, 200, 500});
        alarm.enableLights(true);

        NotificationChannel reminders = new NotificationChannel(
                CHANNEL_REMINDERS, "Proximity Reminders", NotificationManager.IMPORTANCE_HIGH);
        reminders.setDescription("Notes linked to specific locations");
        reminders.enableVibration(true);

        nm.createNotificationChannel(nav);
        nm.createNotificationChannel(alarm);
        nm.createNotificationChannel(reminders);
    }

    /**
     * Has no members, and the private constructor means the static Companion field holds its only
     * instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
