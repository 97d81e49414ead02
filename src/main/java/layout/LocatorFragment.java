package layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.localytics.android.Localytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.galrorio.spotlight.BeaconLabels;
import com.galrorio.spotlight.R;
import com.galrorio.spotlight.SettingListActivity;
import com.galrorio.spotlight.filldrawable.FillDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LocatorFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LocatorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LocatorFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private BeaconManager beaconManager;
    /**
     * Holds a single gauge. Index 0 is read by onResume and by the ranging listener.
     */
    private List<FillDrawable> drawables;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private Region beaconRegion;
    private String scanId;
    private String savedBeaconLabel = "";
    private BeaconLabels fetchedBeaconLabel;
    private ParseImageView beaconLabelIcon;
    private SharedPreferences preferences;

    public LocatorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LocatorFragment.
     */
    public static LocatorFragment newInstance(String param1, String param2) {
        LocatorFragment fragment = new LocatorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Add the badges
        int beaconsFound = preferences.getInt("badge3", 0);
        // Counts how many times this screen has been created. A missing value counts as 0, so the
        // first visit stores 1.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("badge3", beaconsFound + 1);
        editor.apply();

        // Get saved Beacon from shared preferences
        String savedBeaconId = preferences.getString("identifier", "");

        // If beacon doesnt exist send to beacon selection page
        if(savedBeaconId.length() < 1) {
            // This opens the chooser but does not return. The rest of setup still runs with
            // whatever identifier was stored.
            Intent intent = new Intent(getContext(), SettingListActivity.class);
            startActivity(intent);
        }

        // Call function to get Label Icon for selected Beacon
        getLabelIconFromParse();
        // With UUID, major and minor all null, the region matches any beacon. The saved identifier
        // only names the region.
        beaconRegion = new Region(savedBeaconId, null, null, null);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Add it to our beacon manager and set the scanning duration to .25 seconds
        beaconManager = new BeaconManager(getActivity());
        // Scans for 250 ms with no wait between scans, so results arrive about four times a
        // second.
        beaconManager.setForegroundScanPeriod(250, 0);

        // What to do when beacon is discovered - Pex out guage
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
                // An empty result leaves the gauge as it was. Otherwise only the first beacon in
                // the list is used.
                if(!beacons.isEmpty()) {
                    // Add the found beacon - only adding 1 in this case
                    final Beacon foundBeacon = beacons.get(0);

                    // Pex out the guage
                    final FillDrawable guage = drawables.get(0);
                    // Ranging callbacks are not assumed to be on the main thread, so the drawable
                    // is updated through runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            guage.setFillPercent(calculateAccuracy(foundBeacon));
                        }
                    });

                    // Update shared pref for found beacon
                    SharedPreferences.Editor editor = preferences.edit();
                    // Records that a beacon has been seen. The stored value is always the same
                    // fixed string.
                    editor.putString("locatedBeacon", "Found Beacon");
                    editor.apply();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locator, container, false);

        final ImageView pingImage = (ImageView)view.findViewById(R.id.pingView);
        // The pingView background must be an animation-list drawable, or this cast throws.
        AnimationDrawable pingBackground = (AnimationDrawable) pingImage.getBackground();
        pingBackground.start();

        beaconLabelIcon = (ParseImageView) view.findViewById(R.id.beaconLabelIconView);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Attaching to any other context throws at attach
        // time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ranging starts only after the service is ready. onStop stops ranging, and onDestroy
        // disconnects.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                beaconManager.startRanging(beaconRegion);
            }
        });
        // This runs in onCreate, onStart and onResume, so a label picked on the detail screen
        // shows when this screen returns.
        getLabelIconFromParse();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Localytics locator view tagging
        Localytics.tagScreen("Locater");

        // Fill drawable
        drawables = createDrawables();
        // The gauge is rebuilt on each resume, replacing the list the ranging listener reads.
        ImageView gv = (ImageView)getView().findViewById(R.id.guageView);
        gv.setImageDrawable(drawables.get(0));

        getLabelIconFromParse();
    }

    @Override
    public void onStop() {
        super.onStop();
        beaconManager.stopRanging(beaconRegion);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        beaconManager.disconnect();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the single gauge drawable. With width 1080, height 1920 and a 400x600 location image:
     * centerWidth is 340, so the bounds are left 440, top 20, right 540, bottom 1220.
     */
    private List<FillDrawable> createDrawables() {

        // Get height and width of screen
        int height       = getResources().getDisplayMetrics().heightPixels;
        int width        = getResources().getDisplayMetrics().widthPixels;

        // Grab reference to UI elements
        ImageView locationView = (ImageView) getView().findViewById(R.id.imageView2);

        // Get locationView height and width
        locationView.measure(0,0);
        int locationViewWidth = locationView.getMeasuredWidth();
        int locationViewHeight   = locationView.getMeasuredHeight();

        Log.d("LOCATION", Integer.toString(locationViewWidth));

        // Grab Drawable and set attributes
        Drawable drawableBackground  = ContextCompat.getDrawable(getActivity(), R.drawable.guage_background);

        // Attributes for positioning the left bottom top right of drawable
        int screenSixth = (width - drawableBackground.getIntrinsicWidth()) / 2 - drawableBackground.getIntrinsicWidth();
        int centerWidth = (width - locationViewWidth) / 2;
        drawableBackground.setBounds(centerWidth + 100, 20, width/2, height - locationViewHeight - 100);


        // Grab primary and dark color
        int blue       = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        int blueDark   = ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark);

        // Drawable Guage Background
        final FillDrawable background = new FillDrawable(FillDrawable.BOTTOM, drawableBackground.mutate())
                .setNormalColor(ColorUtils.setAlphaComponent(blue, 255))
                .setFillColor(blueDark);

        // Method in fill Drawable to set initial value and set normal color
        background.setFillPercent(0.0f);

        // Return list of drawables to be added to main view
        List<FillDrawable> fillDrawables = new ArrayList<FillDrawable>() {{
            add(background);
        }};

        return fillDrawables;
    }

    /**
     * Turns RSSI into a fill fraction, with 3 standing in for TxPower. For RSSI -70: ratio_db 73,
     * linear about 2.0e7, square root about 4467, r about 95.53, result about 0.955. The result
     * reaches 0 at RSSI -97 and goes negative for weaker signals.
     */
    public float calculateAccuracy(Beacon beacon) {
        // RSSI = TxPower - 10 * n * lg(d)
        // n = 2 (in free space)
        // d = 10 ^ ((TxPower - RSSI) / (10 * n))
        float ratio_db = 3 - beacon.getRssi();
        Log.d("RATIO DB", Float.toString(ratio_db));
        float ratio_linear = (float)Math.pow(10, ratio_db / 10.0f);
        Log.d("RATIO LINEAR", Float.toString(ratio_linear));

        float r = (float) (100.0 - Math.sqrt(ratio_linear) / 1000.0);
        return r / 100.00f;
    }

    /**
     * Linear rescale from [in_min, in_max] to [out_min, out_max], with no clamping. For example,
     * map(5, 0, 10, 0, 100) gives 50. If in_min equals in_max, float division yields Infinity or
     * NaN.
     */
    public float map(float x, float in_min, float in_max, float out_min, float out_max) {
        return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
    }

    /**
     * Returns the view's bounds in screen coordinates. A null view gives an empty Rect at 0,0.
     */
    public Rect locateView(View v) {
        Rect loc = new Rect();
        int[] location = new int[2];

        if (v == null)
            return loc;
        v.getLocationOnScreen(location);

        loc.left = location[0];
        loc.top = location[1];
        loc.right = loc.left + v.getWidth();
        loc.bottom = loc.top + v.getHeight();
        return loc;
    }

    // Function to get label and its respective icon from Parse
    public void getLabelIconFromParse() {
        // Get saved beacon label for beacon
        this.savedBeaconLabel = preferences.getString("labelId", "");

        // If there is a saved label for beacon, then look in Parse
        if(this.savedBeaconLabel.length() > 2) {
            // This query runs only when the stored name is longer than two characters. Shorter
            // values, including the unset default, skip the lookup.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("BeaconLabels");
            query.whereEqualTo("beaconLabelName", this.savedBeaconLabel);
            // Runs in the background. When several labels share the name, only the first result is
            // used.
            query.findInBackground(new FindCallback<ParseObject>() {
                // Get label label that matches
                public void done(List<ParseObject> beaconLabels, ParseException e) {
                    if (e == null) {
                        // No label with that name may exist anymore
                        if (beaconLabels.isEmpty()) {
                            return;
                        }
                        // This cast holds only because MyApplication registers BeaconLabels as the
                        // Parse subclass.
                        fetchedBeaconLabel = (BeaconLabels) beaconLabels.get(0);
                        Log.d("FETCHED BEACON", fetchedBeaconLabel.getDisplayName());

                        // Get matching label icon
                        ParseFile imageFile = fetchedBeaconLabel.getBeaconLabelImage();
                        // A label with no image leaves the icon showing whatever it had before.
                        if(imageFile != null) {
                            // Set the icon
                            beaconLabelIcon.setParseFile(imageFile);
                            beaconLabelIcon.loadInBackground();
                        }
                    } else {
                        Log.d("LABELS ERROR", "Error: " + e.getMessage());
                    }
                }
            });
        }
    }
}
