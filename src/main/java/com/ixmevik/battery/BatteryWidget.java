/*
 * When the widget host asks for an update, starts BatteryWidgetService, which redraws every placed
 * widget itself rather than using the ids passed here.
 */
package com.ixmevik.battery;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BatteryWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // BatteryWidgetService fills every placed widget with the current level
        context.startService(new Intent(context, BatteryWidgetService.class));
    }
}
