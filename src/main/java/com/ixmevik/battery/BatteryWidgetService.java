/*
 * Redraws every placed BatteryWidget with the icon for the current battery level. Two paths feed
 * updateWidgets. The receiver registered in onCreate handles each BATTERY_CHANGED broadcast.
 * onStartCommand reads the sticky intent directly, so a widget added while the service already
 * runs is filled at once, even though onCreate runs only once per instance.
 */
package com.ixmevik.battery;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

public class BatteryWidgetService extends Service {
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidgets(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // BATTERY_CHANGED is sticky: the current reading arrives at once
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * registerReceiver with a null receiver registers nothing and only returns the current sticky
     * intent; START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again for a newly placed widget: fill it with the current reading at once
        updateWidgets(registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateWidgets(Intent battery) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.battery_widget_layout);
        views.setImageViewResource(R.id.battery_widget, BatteryService.levelIcon(this, BatteryService.level(battery)));
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // One RemoteViews is pushed to all ids of this provider, so every widget shows the same
        // icon.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, BatteryWidget.class)), views);
    }
}
