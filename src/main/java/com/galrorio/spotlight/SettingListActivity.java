/*
 * Shows a RecyclerView of nearables and keeps it in step with discovery. One BeaconManager is made
 * in onCreate. It is connected and set discovering in onStart, stopped in onStop and disconnected
 * in onDestroy. Each discovery callback replaces the contents of the beacons list and then tells
 * the adapter built over that list to redraw.
 */
package com.galrorio.spotlight;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Nearable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the nearables in range while the screen shows. Tapping one opens SettingDetailActivity.
 */
public class SettingListActivity extends Activity {
    private BeaconManager beaconManager;
    private final List<Beacon> beacons = new ArrayList<Beacon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);

        RecyclerView beaconList = (RecyclerView) findViewById(R.id.beaconList);
        beaconList.setLayoutManager(new LinearLayoutManager(this));
        final BeaconAdapter adapter = new BeaconAdapter(beacons);
        beaconList.setAdapter(adapter);

        beaconManager = new BeaconManager(this);
        beaconManager.setNearableListener(new BeaconManager.NearableListener() {
            @Override
            public void onNearablesDiscovered(List<Nearable> nearables) {
                // Clearing first means a nearable that leaves range disappears on the next scan;
                // SettingScreensTest sees the count fall from two to one.
                beacons.clear();
                for (Nearable nearable : nearables) {
                    beacons.add(new Beacon(nearable));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                // Discovery starts only once the service reports ready. After onStop, the next
                // onStart connects again and restarts it.
                beaconManager.startNearableDiscovery();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        beaconManager.stopNearableDiscovery();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        beaconManager.disconnect();
    }
}
