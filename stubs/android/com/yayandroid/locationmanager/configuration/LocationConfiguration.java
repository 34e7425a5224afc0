// Stand-in for yayandroid LocationManager's LocationConfiguration (library not served here): whether to keep tracking after the first location.
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {
    private final boolean keepTracking;

    LocationConfiguration(boolean keepTracking) {
        this.keepTracking = keepTracking;
    }

    public boolean keepTracking() {
        return keepTracking;
    }
}
