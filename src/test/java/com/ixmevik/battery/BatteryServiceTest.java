/*
 * Drives BatteryService through Robolectric by posting sticky BATTERY_CHANGED broadcasts and
 * checking the single notification it keeps. The first reading appears on create, and later
 * readings replace it. Destroying the service removes the notification and stops further updates.
 */
package com.ixmevik.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Sends a sticky broadcast so a receiver registered later still gets it, then idles the main
     * looper, where receivers run, so the notification exists before any assertion.
     */
    private void battery(int level, int scale, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Requiring exactly one notification proves each reading replaced the previous one rather than
     * adding beside it.
     */
    private void assertShown(String level, String state, String icon) {
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Battery level: " + level, shadowOf(notification).getContentTitle());
        assertEquals(state, shadowOf(notification).getContentText());
        assertEquals(icon, app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
    }

    @Test
    public void showsOneNotificationOfEachReadingWhileRunning() {
        battery(37, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown("37%", "Not charging", "circle_num_blue_37");

        // A second start command leaves the single registration from onCreate in place and must
        // not disturb the shown notification.
        service.startCommand(0, 2);
        // 80 of scale 160 checks the scaling: 80 * 100 / 160 = 50 percent, so icon
        // circle_num_blue_50.
        battery(80, 160, BatteryManager.BATTERY_STATUS_CHARGING);
        assertShown("50%", "Charging", "circle_num_blue_50");
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertShown("100%", "Fully charged", "circle_num_blue_100");

        service.destroy();
        // After destroy the receiver is gone, so this reading must post nothing and the earlier
        // notification stays cancelled.
        battery(90, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, notifications.size());
    }
}
