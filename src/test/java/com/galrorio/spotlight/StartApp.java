/*
 * Launches whichever activity the launcher intent names, as a device would, with one beacon at
 * rssi -70 in BeaconManager's in-range list. It lets one second of scans run, then prints the
 * application class, the shown activity and any activity it asked to open. Finally it writes the
 * decor view as a PNG under target. It asserts nothing, so it passes whatever the screen shows.
 */
package com.galrorio.spotlight;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example, not a test: launches the app as Android does, with one beacon in the
 * Estimote stand-in's range, and saves a screenshot. Run with server/with-server.sh mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BeaconManager.setBeaconsInRange(Collections.singletonList(new Beacon(UUID.randomUUID(), 1, 1, -70)));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up by name from the manifest, so a change of launcher activity is
        // followed without editing this code.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Showing: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        System.out.println("Asked to open: " + shadowOf(activity).getNextStartedActivity());

        View screen = activity.getWindow().getDecorView();
        // Under native graphics mode the set-up decor view has its laid-out size and draw produces
        // real pixels. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
