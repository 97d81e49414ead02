/*
 * Parse record of class "BeaconLabels" that exposes a label's name, enabled flag and image file.
 * MyApplication registers it with Parse before Parse is initialised.
 */
package com.galrorio.spotlight;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("BeaconLabels")
public class BeaconLabels extends ParseObject {
    public String getDisplayName() {
        return getString("beaconLabelName");
    }

    public boolean getEnabled() {
        return getBoolean("enabled");
    }

    public ParseFile getBeaconLabelImage() {
        return getParseFile("beaconLabelImage");
    }
}
