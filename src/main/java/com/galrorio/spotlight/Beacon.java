package com.galrorio.spotlight;

import com.estimote.sdk.Nearable;

/**
 * Holds the name, RSSI and power read when constructed. No field is assigned anywhere else, so
 * later scans never change this object.
 */
public class Beacon {
    private String mName;
    private int mRSSI;
    private int mMeasuredPower;

    // Constructor to pass in the Estimote Nearable
    public Beacon(Nearable beacon) {
        this.mName = beacon.identifier;
        // Get other variables and store them here
        this.mRSSI = beacon.rssi;
        this.mMeasuredPower = beacon.power.powerInDbm;
    }

    // Getters to get the private info out
    public String getName() {
        return this.mName;
    }

    public int getRSSI() {
        return this.mRSSI;
    }

    public int getmMeasuredPower() {
        return this.mMeasuredPower;
    }
}
