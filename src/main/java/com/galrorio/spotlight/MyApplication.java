package com.galrorio.spotlight;

import android.app.Application;

import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.parse.Parse;
import com.parse.ParseObject;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This registers our activity lifecycle callbacks and should always be called first
        registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));

        // Other Parse Code
        ParseObject.registerSubclass(BeaconLabels.class);
        // The subclass registration above must come first, so queries return BeaconLabels objects
        // instead of plain ParseObjects.
        Parse.initialize(this);
    }
}
