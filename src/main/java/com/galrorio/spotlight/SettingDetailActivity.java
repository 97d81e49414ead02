/*
 * Inflates activity_setting_detail, copies the beacon identifier extra from the launching intent
 * into a new SettingDetailFragment's arguments, and adds that fragment to
 * setting_detail_container.
 */
package com.galrorio.spotlight;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows SettingDetailFragment for the beacon identifier that BeaconAdapter put in the intent.
 */
public class SettingDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_detail);

        // On a restore, the fragment manager re-creates the fragment from its saved arguments, so
        // adding one here as well would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(SettingDetailFragment.ARG_ITEM_BEACON,
                    getIntent().getStringExtra(SettingDetailFragment.ARG_ITEM_BEACON));
            SettingDetailFragment fragment = new SettingDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.setting_detail_container, fragment)
                    .commit();
        }
    }
}
