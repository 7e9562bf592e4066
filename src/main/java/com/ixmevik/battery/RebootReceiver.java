/*
 * On receiving a broadcast, reads the autoRunService flag from the app's default shared
 * preferences and, only when it is true, starts BatteryService and then BatteryWidgetService
 * through the receiving context.
 */
package com.ixmevik.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as false, so neither service starts until the setting has
        // been saved as true.
        boolean enabled = sharedPref.getBoolean("autoRunService",false);

        // Start the services after reboot if the user enabled it
        if (enabled)
        {
            Intent intentNotifService = new Intent(context,BatteryService.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intentWidgetService = new Intent(context,BatteryWidgetService.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intentNotifService);
            context.startService(intentWidgetService);

        }
    }
}
