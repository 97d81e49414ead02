/*
 * Drives MainActivity's locator fragment through Robolectric. Beacons are fed in through
 * BeaconManager's static in-range list and labels through TestServer. The tests then check shared
 * preferences, the started intents and the views the fragment updates. The main looper only moves
 * when a test advances it, so scan callbacks run exactly where scan or await is called. tearDown
 * empties the in-range list and deletes saved labels so nothing carries into the next test.
 */
package com.galrorio.spotlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.parse.ParseImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import layout.LocatorFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocatorTest {
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() throws Exception {
        BeaconManager.setBeaconsInRange(Collections.<Beacon>emptyList());
        TestServer.deleteSavedLabels();
    }

    private static void placeBeacon(int rssi) {
        BeaconManager.setBeaconsInRange(Collections.singletonList(beacon(rssi)));
    }

    private static void scan() {
        // Advances the main looper's clock by 250 ms and runs whatever becomes due, which is when
        // posted scans are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static Beacon beacon(int rssi) {
        // Each call uses a fresh random UUID with major 1 and minor 2, so only the rssi differs
        // between the beacons a test uses.
        return new Beacon(UUID.randomUUID(), 1, 2, rssi);
    }

    @Test
    public void firstVisitCountsAndOpensTheBeaconChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no identifier saved, the first start counts "badge3" once and opens the chooser.
        assertEquals(1, preferences.getInt("badge3", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gaugeFollowsTheRangedBeaconUntilTheScreenStops() {
        preferences.edit().putString("identifier", "a1b2").commit();
        placeBeacon(-70);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.pingView).getBackground()).isRunning());
        ImageView gauge = (ImageView) activity.findViewById(R.id.guageView);
        // Before any scan has run, nothing has been reported and the gauge reads level 0.
        assertEquals(0, gauge.getDrawable().getLevel());
        assertNull(shadowOf(activity).getNextStartedActivity());

        scan();
        // 9553 is 10000 times the 0.955 that helpersForCallers expects from calculateAccuracy at
        // -70, with a tolerance of 1. The stronger -60 signal below gives a higher level.
        assertEquals(9553, gauge.getDrawable().getLevel(), 1);
        assertEquals("Found Beacon", preferences.getString("locatedBeacon", null));

        placeBeacon(-60);
        scan();
        assertEquals(9859, gauge.getDrawable().getLevel(), 1);

        // An empty scan leaves the gauge as it was.
        BeaconManager.setBeaconsInRange(Collections.<Beacon>emptyList());
        scan();
        assertEquals(9859, gauge.getDrawable().getLevel(), 1);

        // Ranging stops with the screen.
        controller.pause().stop();
        placeBeacon(-80);
        scan();
        // The -80 beacon placed after stopping is never reported, so the level stays at the last
        // ranged value.
        assertEquals(9859, gauge.getDrawable().getLevel(), 1);
    }

    @Test
    public void chosenLabelsIconIsLoadedFromTheServer() throws Exception {
        String withImage = TestServer.saveLabel("Keys", true, true);
        preferences.edit().putString("identifier", "a1b2").putString("labelId", withImage).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ParseImageView icon = (ParseImageView) activity.findViewById(R.id.beaconLabelIconView);

        // The icon's image file loads asynchronously, so the looper is pumped until the view has a
        // drawable.
        TestServer.await(() -> icon.getDrawable() != null);
    }

    @Test
    public void labelWithoutImageLeavesTheIconAsItWas() throws Exception {
        final String withoutImage = TestServer.saveLabel("Wallet", true, false);
        preferences.edit().putString("identifier", "a1b2").putString("labelId", withoutImage).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The "FETCHED BEACON" log line carrying this label's name marks that the fetch has
        // finished. That way the null check below runs after the answer, not before it arrives.
        TestServer.await(() -> fetched(withoutImage));
        assertNull(((ImageView) activity.findViewById(R.id.beaconLabelIconView)).getDrawable());
    }

    private static boolean fetched(String label) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FETCHED BEACON")) {
            if (item.msg.equals(label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void helpersForCallers() {
        LocatorFragment locator = new LocatorFragment();
        assertEquals(0.955f, locator.calculateAccuracy(beacon(-70)), 0.001f);
        assertTrue(locator.calculateAccuracy(beacon(-100)) < 0);
        // map rescales linearly: 5 in the range 0 to 10 becomes 50 in the range 0 to 100.
        assertEquals(50f, locator.map(5, 0, 10, 0, 100), 0f);

        // A null view gives an empty Rect instead of throwing.
        assertTrue(locator.locateView(null).isEmpty());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = activity.findViewById(R.id.imageView2);
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        // This check proves layout actually ran, so the comparison below is not between two empty
        // rectangles.
        assertTrue(onScreen[1] > 0 && view.getWidth() > 0);
        assertEquals(new Rect(onScreen[0], onScreen[1], onScreen[0] + view.getWidth(), onScreen[1] + view.getHeight()),
                locator.locateView(view));
    }

    @Test
    public void buttonPressOpensTheUriThroughTheHost() {
        preferences.edit().putString("identifier", "a1b2").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocatorFragment locator = (LocatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.locatorFragment);

        Uri uri = Uri.parse("https://example.org/beacons");
        // The press goes through the host's onFragmentInteraction, which MainActivity turns into
        // an ACTION_VIEW intent.
        locator.onButtonPressed(uri);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getData());
    }
}
