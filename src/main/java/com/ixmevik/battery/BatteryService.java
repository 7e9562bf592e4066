/*
 * Keeps one ongoing notification showing the battery percentage and charging state while the
 * service lives. A receiver registered in onCreate passes each BATTERY_CHANGED intent to
 * showNotification. That method derives the percent with level, picks a status string, takes an
 * icon from levelIcon and posts under a fixed id. onDestroy unregisters the receiver and then
 * cancels the notification. level and levelIcon are static so BatteryWidgetService can reuse them.
 */
package com.ixmevik.battery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class BatteryService extends Service {
    /**
     * A single fixed id makes every notify call replace the previous notification instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotification(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // BATTERY_CHANGED is sticky: the current reading arrives at once
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        // Unregistering before the cancel means no later broadcast can post the notification again
        // once it is removed.
        unregisterReceiver(batteryReceiver);
        notificationManager().cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification(Intent battery) {
        int level = level(battery);
        int state;
        // A missing status extra falls to UNKNOWN and so to the not-charging text, as do
        // DISCHARGING and NOT_CHARGING.
        switch (battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                state = R.string.battery_charging;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                state = R.string.battery_full_charging;
                break;
            default:
                state = R.string.battery_no_charging;
        }
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(levelIcon(this, level))
                .setContentTitle(getString(R.string.battery_level, level))
                .setContentText(getString(state))
                .setOngoing(true)
                .build();
        notificationManager().notify(NOTIFICATION_ID, notification);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    // The battery level in percent, from a BATTERY_CHANGED intent
    static int level(Intent battery) {
        // Multiplying before dividing keeps precision in integer arithmetic: level 80 of scale 160
        // gives 8000 / 160 = 50, and level 1 of scale 3 gives 33 rather than 0.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    // The circle_num_blue_<level> drawable, found by name
    static int levelIcon(Context context, int level) {
        return context.getResources().getIdentifier("circle_num_blue_" + level, "drawable", context.getPackageName());
    }
}
