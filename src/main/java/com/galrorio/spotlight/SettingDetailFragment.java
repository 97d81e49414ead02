/*
 * Lets the user pick a label for the chosen beacon. onCreate saves the beacon name passed in its
 * arguments under the "identifier" preference. It then builds a ParseQueryAdapter that loads
 * enabled BeaconLabels and renders each one as a row with a name and an icon, and onCreateView
 * attaches that adapter to the list. Tapping a row stores the label's shown name as "labelId",
 * counts the tap in "badge4" and opens MainActivity. LocatorFragment later reads "identifier" to
 * range for that beacon and "labelId" to look up the label's icon.
 */
package com.galrorio.spotlight;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.parse.ParseFile;
import com.parse.ParseImageView;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;

public class SettingDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_BEACON = "";

    /**
     * Holds the beacon name from the arguments and stays null when the key is absent.
     */
    private String mSelectedBeacon;
    private ArrayList<BeaconLabels> fetchedBeaconLabels;
    private ParseQueryAdapter<BeaconLabels> labelsQueryAdapter;
    /**
     * These are the default shared preferences, the same store that LocatorFragment reads.
     */
    public SharedPreferences preferences;

    public SettingDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Localytics
        Localytics.tagScreen("Label your Beacon");
        
        // The saved identifier is replaced only when an argument was passed; otherwise the beacon
        // saved earlier is kept.
        if (getArguments().containsKey(ARG_ITEM_BEACON)) {
            mSelectedBeacon = getArguments().getString(ARG_ITEM_BEACON);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("identifier", mSelectedBeacon);
            // apply writes to disk in the background, but later reads in this process see the new
            // value at once.
            editor.apply();
        }

        ParseQueryAdapter.QueryFactory<BeaconLabels> factory =
                new ParseQueryAdapter.QueryFactory<BeaconLabels>() {
                    public ParseQuery<BeaconLabels> create() {
                        ParseQuery<BeaconLabels> query = ParseQuery.getQuery(BeaconLabels.class);
                        // The factory runs each time the adapter loads, and only labels whose
                        // enabled field is true become rows.
                        query.whereEqualTo("enabled", true);
                        return query;
                    }
                };
                // Create the ParseQueryAdapter to fetch and display new beacon labels
                this.labelsQueryAdapter = new ParseQueryAdapter<BeaconLabels>(getContext(), factory ) {
                @Override
                public View getItemView(BeaconLabels label, View view, ViewGroup parent) {
                    Log.d("LABEL IS ", label.getObjectId());

                    // A recycled row is reused, and a new one is inflated only when none is given.
                    if(view == null) {
                        view = View.inflate(getContext(), R.layout.beacon_labels, null);
                    }

                    super.getItemView(label, view, parent);

                    // Setup the TextView
                    TextView textLabelView = (TextView) view.findViewById(R.id.labelItem);
                    ParseImageView imageLabelView = (ParseImageView) view.findViewById(R.id.labelIcon);
                    textLabelView.setText(label.getDisplayName());

                    // Get the ImageFile from Parse
                    ParseFile imageFile = label.getBeaconLabelImage();
                    if(imageFile != null) {
                        // Set the icon
                        imageLabelView.setParseFile(imageFile);
                        // The icon loads asynchronously, so the row appears before its image
                        // arrives.
                        imageLabelView.loadInBackground();
                    } else {
                        // Clear the icon a recycled row may still show for another label
                        imageLabelView.setParseFile(null);
                    }

                    // Add onClick to all items
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, MainActivity.class);

                            // The value saved is the text shown in the tapped row, which is the
                            // label's display name. LocatorFragment matches it against
                            // beaconLabelName.
                            TextView tv = (TextView) v.findViewById(R.id.labelItem);

                            // Add label as shared preference
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("labelId", tv.getText().toString());
                            // badge4 counts label picks and starts from 0 when unset, so the third
                            // pick stores 3.
                            editor.putInt("badge4", preferences.getInt("badge4", 0) + 1);
                            editor.apply();

                            context.startActivity(intent);
                        }
                    });

                    return view;
                }
            };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_detail, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.beaconLabelView);
        // The adapter was built in onCreate, which runs before onCreateView, so it is already set
        // here.
        listView.setAdapter(this.labelsQueryAdapter);

        return rootView;
    }
}
