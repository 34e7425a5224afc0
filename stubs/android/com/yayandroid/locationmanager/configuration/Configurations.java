// Stand-in for yayandroid LocationManager's Configurations (library not served here): only the members this app calls.
package com.yayandroid.locationmanager.configuration;

public final class Configurations {

    /** A configuration that asks the user nothing. */
    public static LocationConfiguration silentConfiguration(boolean keepTracking) {
        return new LocationConfiguration(keepTracking);
    }
}
