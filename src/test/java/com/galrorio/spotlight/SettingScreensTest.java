/*
 * Covers the two setting screens. The chooser lists nearables from BeaconManager's static in-range
 * list and opens SettingDetailActivity for the tapped one. The detail screen lists only enabled
 * labels from the Parse server, loads their icons, and saves a picked label before returning to
 * MainActivity. Labels are saved through TestServer and removed in tearDown. Each scan advances
 * fake time by one second, the BeaconManager's scan period when nothing changes it.
 */
package com.galrorio.spotlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Nearable;
import com.parse.ParseImageView;
import com.parse.ParseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() throws Exception {
        BeaconManager.setNearablesInRange(Collections.<Nearable>emptyList());
        TestServer.deleteSavedLabels();
    }

    private static void scan() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void chooserListsNearablesInRangeAndOpensTheTappedOne() {
        BeaconManager.setNearablesInRange(Arrays.asList(new Nearable("a1b2", -60, -4), new Nearable("c3d4", -75, 0)));
        SettingListActivity activity = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.beaconList);
        scan();

        assertEquals(2, list.getChildCount());
        // The second row shows c3d4, the second nearable passed to setNearablesInRange.
        assertEquals("BEACON: c3d4", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped identifier travels as the ARG_ITEM_BEACON extra, which SettingDetailActivity
        // copies into the fragment's arguments.
        assertEquals("c3d4", next.getStringExtra(SettingDetailFragment.ARG_ITEM_BEACON));

        // The list follows discovery while the screen shows.
        BeaconManager.setNearablesInRange(Collections.singletonList(new Nearable("e5f6", -50, 4)));
        scan();
        // Counting adapter items rather than child views checks the data without waiting for
        // another layout pass.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void labelScreenListsEnabledLabelsAndStoresThePick() throws Exception {
        // saveLabel adds a nanoTime suffix, so these names cannot match labels already on the
        // server, and names() is compared against the returned unique names.
        final String keys = TestServer.saveLabel("Keys", true, true);
        final String wallet = TestServer.saveLabel("Wallet", true, false);
        String bag = TestServer.saveLabel("Bag", false, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDetailActivity.class)
                .putExtra(SettingDetailFragment.ARG_ITEM_BEACON, "c3d4");
        SettingDetailActivity activity = Robolectric.buildActivity(SettingDetailActivity.class, intent).setup().get();
        // Opening the detail screen for c3d4 saves that identifier before any label is picked.
        assertEquals("c3d4", preferences.getString("identifier", null));

        final ListView list = (ListView) activity.findViewById(R.id.beaconLabelView);
        TestServer.await(() -> names(list).containsAll(Arrays.asList(keys, wallet)));
        // Bag is checked only after both enabled labels have arrived, so its absence cannot be a
        // result that is still loading.
        assertFalse(names(list).contains(bag));

        // Calling getView with no recycled view builds a fresh row for the Keys position,
        // independent of what the ListView has laid out.
        final View row = list.getAdapter().getView(names(list).indexOf(keys), null, list);
        assertEquals(keys, ((TextView) row.findViewById(R.id.labelItem)).getText().toString());
        TestServer.await(() -> ((ParseImageView) row.findViewById(R.id.labelIcon)).getDrawable() != null);

        // This row is not attached to the list, so the pick must come from a click listener on the
        // row itself, not from the ListView's item click path.
        row.performClick();
        assertEquals(keys, preferences.getString("labelId", null));
        assertEquals(1, preferences.getInt("badge4", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only BeaconLabels items are counted; anything else the adapter returns is skipped.
            if (item instanceof BeaconLabels) {
                names.add(((BeaconLabels) item).getDisplayName());
            }
        }
        return names;
    }

    @Test
    public void labelAdapterShowsEachLabelsName() {
        // The activity is only built, not set up, and serves just as the Context handed to the
        // adapter.
        SettingListActivity activity = Robolectric.buildActivity(SettingListActivity.class).get();
        BeaconLabels label = ParseObject.create(BeaconLabels.class);
        label.put("beaconLabelName", "Keys");
        BeaconLabelAdapter adapter = new BeaconLabelAdapter(activity, new ArrayList<BeaconLabels>(Collections.singletonList(label)));

        // A null convertView and a null parent make getView inflate a new row.
        View row = adapter.getView(0, null, null);
        assertEquals("Keys", ((TextView) row.findViewById(R.id.labelItem)).getText().toString());
        assertTrue(row.findViewById(R.id.labelIcon) instanceof ParseImageView);
    }
}
