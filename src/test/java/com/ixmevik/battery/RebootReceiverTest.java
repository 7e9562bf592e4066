/*
 * Checks that a boot-completed broadcast starts BatteryService and then BatteryWidgetService, in
 * that order, only when autoRunService is saved as true, and starts nothing when it was never set.
 */
package com.ixmevik.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RebootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the boot receiver before the recorded service starts are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsBothServicesWhenAutoRunServiceIsSaved() {
        // commit writes synchronously, so the value is stored before the broadcast is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoRunService", true).commit();
        boot();
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(BatteryWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootStartsNothingWhileAutoRunServiceIsUnset() {
        boot();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
