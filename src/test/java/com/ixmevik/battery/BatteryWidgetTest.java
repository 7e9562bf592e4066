/*
 * Checks the widget path end to end. Placing widgets makes BatteryWidget start
 * BatteryWidgetService, which fills each widget with the icon for the current level and follows
 * later broadcasts. A widget added while the service runs must be filled by the fresh start
 * command rather than waiting for the next broadcast.
 */
package com.ixmevik.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Scale is fixed at 100, so the level equals the percent and the expected icon name ends in
     * it.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(int[] ids, String icon) {
        for (int id : ids) {
            ImageView view = widgets.getViewFor(id).findViewById(R.id.battery_widget);
            // The drawable's source resource id is turned back into its entry name to compare with
            // the expected icon.
            assertEquals(icon, app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId()));
        }
    }

    @Test
    public void placedWidgetsStartTheServiceAndShowEachReading() {
        battery(37);
        int[] ids = widgets.createWidgets(BatteryWidget.class, R.layout.battery_widget_layout, 2);
        // createWidgets triggers onUpdate, whose startService is only recorded, so the service is
        // built here from that recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryWidgetService.class.getName(), started.getComponent().getClassName());

        ServiceController<BatteryWidgetService> service =
                Robolectric.buildService(BatteryWidgetService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(ids, "circle_num_blue_37");
        battery(64);
        assertShown(ids, "circle_num_blue_64");

        // a widget placed while the service runs starts it again, and is filled at once
        int[] placed = {widgets.createWidget(BatteryWidget.class, R.layout.battery_widget_layout)};
        // No new broadcast is sent, so only onStartCommand's read of the sticky 64 reading can
        // fill the new widget.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertShown(placed, "circle_num_blue_64");
    }
}
