// Stand-in for yayandroid LocationManager's LocationBaseService (library not served here): only the members this app calls, handing on to Android's LocationManager.
package com.yayandroid.locationmanager.base;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public abstract class LocationBaseService extends Service {
    private LocationManager manager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!getLocationConfiguration().keepTracking()) {
                manager.removeUpdates(this);
            }
            LocationBaseService.this.onLocationChanged(location);
        }
    };

    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    /** type is 1 without a location permission, 2 when neither GPS nor network is enabled. */
    public abstract void onLocationFailed(int type);

    /**
     * Hands the newest last known fix of GPS or network to onLocationChanged. Without one, or when
     * keeping track, the first enabled provider's updates go there too.
     */
    public void getLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onLocationFailed(1);
            return;
        }
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        Location best = null;
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(name)) {
                Location last = manager.getLastKnownLocation(name);
                if (provider == null) {
                    provider = name;
                }
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        }
        if (provider == null) {
            onLocationFailed(2);
            return;
        }
        if (best != null) {
            onLocationChanged(best);
        }
        if (best == null || getLocationConfiguration().keepTracking()) {
            manager.requestLocationUpdates(provider, 0, 0, listener);
        }
    }

    @Override
    public void onDestroy() {
        if (manager != null) {
            manager.removeUpdates(listener);
        }
        super.onDestroy();
    }
}
