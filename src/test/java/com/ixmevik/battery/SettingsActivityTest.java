/*
 * Checks that the launcher entry opens SettingsActivity and that clicking the first preference
 * stores autoRunService as true in the default shared preferences.
 */
package com.ixmevik.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensTheSettingAndTickingItSavesAutoRunService() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
        ListView list = activity.getListView();
        // The assertion relies on the first row holding autoRunService and on that value starting
        // unset, read as false, so one click turns it true.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("autoRunService", false));
    }
}
