// Stand-in for Google Maps' OnMapReadyCallback (a renderer that needs Google Play services): only the members this app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
