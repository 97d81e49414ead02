// Stand-in for the Estimote SDK's Nearable (a sticker beacon): only the fields the app reads. The
// real SDK is not served by any registry these machines reach, and the stickers are devices.
package com.estimote.sdk;

public class Nearable {
    public final String identifier;
    public final int rssi;
    public final Power power;

    public Nearable(String identifier, int rssi, int powerInDbm) {
        this.identifier = identifier;
        this.rssi = rssi;
        this.power = new Power(powerInDbm);
    }

    /** The sticker's broadcasting power. */
    public static class Power {
        public final int powerInDbm;

        public Power(int powerInDbm) {
            this.powerInDbm = powerInDbm;
        }
    }
}
