/*
 * Checks start-up end to end under Robolectric. The manifest's application is MyApplication, Parse
 * hands back the BeaconLabels subclass and can query a live server, and the launcher intent
 * resolves to MainActivity. Creating that activity must also log "created: MainActivity" under the
 * tag the loop reads.
 */
package com.galrorio.spotlight;

import android.app.Application;
import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestSetsUpParseAndLocalyticsAndLaunchesMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(ParseObject.create("BeaconLabels") instanceof BeaconLabels);
        // Parse was initialised from the manifest: a query reaches the server on this machine.
        ParseQuery.getQuery(BeaconLabels.class).find();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start, post-create, resume and visible, so a log line written in any
        // of those steps satisfies the check.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        boolean tagged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localytics")) {
            tagged |= item.msg.equals("created: MainActivity");
        }
        assertTrue(tagged);
    }
}
