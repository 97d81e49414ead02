// Stand-in for the Estimote SDK's Beacon: a ranged beacon with its ids and signal strength. The real
// SDK is not served by any registry these machines reach, and the beacons are devices.
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {
    final UUID proximityUUID;
    final int major;
    final int minor;
    private final int rssi;

    public Beacon(UUID proximityUUID, int major, int minor, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
}
