// Stand-in for the Estimote SDK's BeaconManager. In place of the Bluetooth radio it holds the beacons
// and nearables that are "in range", which only a test or the README's start example sets. While
// ranging or discovering, it reports them on the main thread once every scan period. The real SDK is
// not served by any registry these machines reach, and the beacons are devices.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
    private static final List<Beacon> beaconsInRange = new ArrayList<Beacon>();
    private static final List<Nearable> nearablesInRange = new ArrayList<Nearable>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long scanPeriodMillis = 1000;
    private RangingListener rangingListener;
    private NearableListener nearableListener;
    private Region rangedRegion;

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface NearableListener {
        void onNearablesDiscovered(List<Nearable> nearables);
    }

    public BeaconManager(Context context) {
    }

    /** Puts these beacons, and no others, in range. */
    public static void setBeaconsInRange(List<Beacon> beacons) {
        beaconsInRange.clear();
        beaconsInRange.addAll(beacons);
    }

    /** Puts these nearables, and no others, in range. */
    public static void setNearablesInRange(List<Nearable> nearables) {
        nearablesInRange.clear();
        nearablesInRange.addAll(nearables);
    }

    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis + waitTimeMillis;
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void setNearableListener(NearableListener listener) {
        nearableListener = listener;
    }

    public void connect(ServiceReadyCallback callback) {
        // Calls back at once on the caller's thread, whereas the Estimote SDK binds to its
        // scanning service and calls onServiceReady only after the service connects.
        callback.onServiceReady();
    }

    public void startRanging(Region region) {
        rangedRegion = region;
        handler.removeCallbacks(rangingScan);
        handler.postDelayed(rangingScan, scanPeriodMillis);
    }

    public void stopRanging(Region region) {
        rangedRegion = null;
        handler.removeCallbacks(rangingScan);
    }

    public void startNearableDiscovery() {
        handler.removeCallbacks(nearableScan);
        handler.postDelayed(nearableScan, scanPeriodMillis);
    }

    public void stopNearableDiscovery() {
        handler.removeCallbacks(nearableScan);
    }

    public void disconnect() {
        stopRanging(rangedRegion);
        stopNearableDiscovery();
    }

    private final Runnable rangingScan = new Runnable() {
        @Override
        public void run() {
            List<Beacon> found = new ArrayList<Beacon>();
            for (Beacon beacon : beaconsInRange) {
                if (rangedRegion.matches(beacon)) {
                    found.add(beacon);
                }
            }
            handler.postDelayed(this, scanPeriodMillis);
            if (rangingListener != null) {
                rangingListener.onBeaconsDiscovered(rangedRegion, found);
            }
        }
    };

    private final Runnable nearableScan = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, scanPeriodMillis);
            if (nearableListener != null) {
                nearableListener.onNearablesDiscovered(new ArrayList<Nearable>(nearablesInRange));
            }
        }
    };
}
