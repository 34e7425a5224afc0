// Stand-in for Google Maps' CameraUpdate (a renderer that needs Google Play services): a new camera target, and a zoom unless NaN.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
