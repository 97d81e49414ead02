// Stand-in for the Localytics analytics SDK's lifecycle callbacks: they log when an activity is
// created, started and stopped, and send nothing. The real SDK is not served by any registry these
// machines reach.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * This stub ignores the context.
     */
    public LocalyticsActivityLifecycleCallbacks(Context context) {
    }

    private void log(String event, Activity activity) {
        Log.i("Localytics", event + ": " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("started", activity);
    }

    /**
     * Empty in this stub, while the real callbacks open a Localytics session on resume and close
     * it on pause.
     */
    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("stopped", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
