/*
 * Shows a list of Beacon objects in a RecyclerView, with one row per beacon labelled by its name,
 * and opens SettingDetailActivity for a tapped beacon. Rows are built in onCreateViewHolder and
 * filled in onBindViewHolder. Each row's click handler passes the beacon's name as an intent extra
 * under SettingDetailFragment.ARG_ITEM_BEACON, which that fragment reads back and saves.
 */
package com.galrorio.spotlight;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BeaconAdapter extends RecyclerView.Adapter<BeaconAdapter.ViewHolder> {
    private List<Beacon> mBeacons;

    public BeaconAdapter(List<Beacon> beacons) {
        // The list is kept by reference, so the adapter reads whatever the caller's list holds at
        // bind time.
        mBeacons = beacons;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView beaconName;

        public ViewHolder(View itemView) {
        super(itemView);
        // The name view is looked up once per holder, so binding a recycled row does not search
        // the layout again.
        this.beaconName = (TextView) itemView.findViewById(R.id.beaconName);
    }
}


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate Layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing false leaves the attaching to RecyclerView, which adds the row itself.
        View beaconView = inflater.inflate(R.layout.item_beacon, parent, false);
        ViewHolder viewHolder = new ViewHolder(beaconView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Beacon beacon = mBeacons.get(position);

        TextView textView = viewHolder.beaconName;
        textView.setText("BEACON: " + beacon.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, SettingDetailActivity.class);
                // The beacon's name is the only thing handed on, so the detail screen identifies
                // the beacon by name alone.
                intent.putExtra(SettingDetailFragment.ARG_ITEM_BEACON, mBeacons.get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBeacons.size();
    }
}
