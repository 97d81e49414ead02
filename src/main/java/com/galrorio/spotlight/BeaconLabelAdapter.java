/*
 * Adapts a list of BeaconLabels to a ListView, building each row from the beacon_labels layout and
 * showing the label's display name.
 */
package com.galrorio.spotlight;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BeaconLabelAdapter extends ArrayAdapter {
    private final Activity context;
    private ArrayList<BeaconLabels> labels;

    public BeaconLabelAdapter(Activity context, ArrayList<BeaconLabels> beaconLabels) {
        // Handing the list to ArrayAdapter lets it report the row count, while getView reads items
        // through its own reference to the same list.
        super(context, R.layout.beacon_labels, beaconLabels);
        this.context = context;
        this.labels = beaconLabels;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.beacon_labels, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.labelItem);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.labelIcon);
        // Because the same list backs the count, position is always within its bounds.
        BeaconLabels bLabel = labels.get(position);
        txtTitle.setText(bLabel.getDisplayName());
        return rowView;
    }
}
