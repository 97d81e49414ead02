// Stand-in for the Localytics analytics SDK: it logs the screens it is given and sends nothing. The
// real SDK is not served by any registry these machines reach.
package com.localytics.android;

import android.util.Log;

public class Localytics {
    /**
     * Only logs here, while the real Localytics SDK records the screen for upload.
     */
    public static void tagScreen(String screen) {
        Log.i("Localytics", "screen: " + screen);
    }
}
