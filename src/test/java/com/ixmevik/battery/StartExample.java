/*
 * Plays a full user session and prints what it leaves visible. The steps are a charging reading of
 * 42 percent, the setting ticked from the launcher, a widget placed, then a boot broadcast
 * standing for a reboot. Each service start that boot records is run by building the service. The
 * notification's title, text and icon name are then printed, followed by the widget's icon name.
 */
package com.ixmevik.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The README's start example, not a test: runs the app in Robolectric as Android would and prints
 * what a user sees. The test command leaves it out; run it with
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the battery reads 42 of 100, charging
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        // the user opens the app from the launcher and ticks its setting
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ListView settings = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get().getListView();
        // Ticking stores autoRunService, which is what lets the boot broadcast below start
        // anything at all.
        settings.performItemClick(settings.getAdapter().getView(0, null, settings), 0, 0);

        // places the widget on the home screen, and restarts the phone: what ran before is gone
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(BatteryWidget.class, R.layout.battery_widget_layout);
        // Clearing the start recorded when the widget was placed leaves only the starts made by
        // the boot broadcast in the queue.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Android runs each service that RebootReceiver started
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Each intent names its service class, so the class is loaded by that name and built
            // with the same intent.
            Class<? extends Service> service =
                    Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("started " + service.getSimpleName());
            // create registers each service's receiver for the sticky 42-percent reading, and
            // startCommand makes the widget service draw at once.
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        // Idling delivers the sticky broadcast to the newly registered receivers before any result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + shadowOf(notification).getContentTitle() + ", "
                    + shadowOf(notification).getContentText() + ", icon "
                    + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        }
        // The widget is read back from the views the shadow manager inflated, giving the resource
        // name of the icon it shows.
        ImageView view = widgets.getViewFor(widget).findViewById(R.id.battery_widget);
        System.out.println("widget: icon "
                + app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId()));
    }
}
