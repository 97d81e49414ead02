/*
 * Inflates activity_main and acts as the LocatorFragment's listener, turning each Uri the fragment
 * reports into an ACTION_VIEW intent.
 */
package com.galrorio.spotlight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import layout.LocatorFragment;

/**
 * The launcher. Shows the LocatorFragment and opens the Uris it hands up.
 */
public class MainActivity extends FragmentActivity implements LocatorFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // If no installed app handles the Uri, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
