/*
 * Lets tests put BeaconLabels rows on the Parse server and remove them again through its REST API,
 * and wait for the app's own asynchronous Parse calls. saveLabel records each new objectId in a
 * static list that deleteSavedLabels empties. Every test that saves labels therefore needs
 * deleteSavedLabels run after it, as both test classes do in tearDown.
 */
package com.galrorio.spotlight;

import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Saves labels on the Parse server that .ci/run starts, with its master key, and waits for Parse's callbacks. */
class TestServer {
    /**
     * Holds ids across tests in the same JVM until deleteSavedLabels clears it.
     */
    private static final List<String> savedLabelIds = new ArrayList<String>();

    /** Saves a BeaconLabels object named name plus a unique suffix, and returns that name. */
    static String saveLabel(String name, boolean enabled, boolean withImage) throws Exception {
        String uniqueName = name + " " + System.nanoTime();
        JSONObject label = new JSONObject().put("beaconLabelName", uniqueName).put("enabled", enabled);
        if (withImage) {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/location.png"));
            // The image is uploaded first, and the label then points at the file name the server
            // returned, in Parse's File pointer form.
            String file = request("POST", "files/icon.png", "image/png", png).getString("name");
            label.put("beaconLabelImage", new JSONObject().put("__type", "File").put("name", file));
        }
        savedLabelIds.add(request("POST", "classes/BeaconLabels", "application/json",
                label.toString().getBytes("UTF-8")).getString("objectId"));
        return uniqueName;
    }

    /** Deletes the labels the tests saved, leaving the server's data as it was. */
    static void deleteSavedLabels() throws Exception {
        for (String id : savedLabelIds) {
            // A failing DELETE throws out of request before clear runs, so the ids not yet deleted
            // stay listed.
            request("DELETE", "classes/BeaconLabels/" + id, "application/json", null);
        }
        savedLabelIds.clear();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs only tasks already due. Callbacks posted from Parse's background threads
            // arrive between iterations, and the 50 ms sleep gives those threads real time to run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop ends here.
                fail("timed out waiting for the Parse server's answer");
            }
            Thread.sleep(50);
        }
    }

    private static JSONObject request(String method, String path, String type, byte[] body) throws Exception {
        // The config file is read again on every request.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("server/config.json")), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("serverURL") + "/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        connection.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        connection.setRequestProperty("Content-Type", type);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // getInputStream throws IOException on an error status, so a failed request ends the test
        // instead of returning an error body. The \A delimiter makes next() return the whole
        // response.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
