/*
 * Lets the user pick a point on a Google map and hands it back to the caller. onCreate reads the
 * stored latitude and longitude strings from preferences, and asks the map fragment for its map
 * only when a connection is present. When the map is ready and a location permission is held, it
 * centres on the stored point and marks it. It shows the geocoded place name in the toolbar title
 * and installs a tap handler that moves the marker and saves the tapped point. The done menu item
 * copies the current point into FirstFragment, saves it again and finishes with RESULT_OK and the
 * point as extras.
 */
package solnovik.liveweather;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import solnovik.liveweather.extra.ConnectionDetector;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fragments.FirstFragment;
import solnovik.liveweather.widgets.CustomTextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    public static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Static, so when parsing fails in onCreate the point left by an earlier instance stays, or
     * 0,0 on first use.
     */
    private static double latitude = 0;
    private static double longitude = 0;
    /**
     * Text of the current point: the stored values at start, replaced on each map tap; the done
     * action sends them back unparsed.
     */
    String delLatitude, delLongitude;
    double lat = 0;
    double lon = 0;
    CustomTextView mCurrentLocation, tvTital;
    Toolbar mToolbar;
    SupportMapFragment supportMapFragment;
    /**
     * Holds the locality of the shown point, or empty when the geocoder gives none; being static,
     * it outlives this activity.
     */
    public static String CityNameFromMap = "";
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setToolbarData() {

        mToolbar = findViewById(R.id.mtoolbar1);
        tvTital = mToolbar.findViewById(R.id.toolbar_title);
        // An empty stored value picks the theme colours; any other value leaves the toolbar as
        // laid out and only tints the status bar from FirstActivity.
        if (PreferenceHelper.getValue(this, "param_valid_background", "").equals("")) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            getWindow().setStatusBarColor(FirstActivity.vibrantDark);
        }
        setSupportActionBar(mToolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is turned into a
        // back press; the stock title is blanked because the custom title view shows the place
        // name.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setToolbarData();

        // Either value may be missing or not a number; parsing below then throws and the empty
        // catch leaves the static point as it was.
        delLatitude = PreferenceHelper.getFromUserDefaults(LocationActivity.this, "latitude");
        delLongitude = PreferenceHelper.getFromUserDefaults(LocationActivity.this, "longitude");
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        try {
            latitude = Double.parseDouble(delLatitude);
            longitude = Double.parseDouble(delLongitude);
        } catch (NumberFormatException e) {

        }
        mCurrentLocation = findViewById(R.id.tv_current_location);
        // Without a connection the map is never requested, so onMapReady never runs and no marker,
        // title or tap handling appears.
        if (isInternetPresent) {
            // The map in the layout is a framework MapFragment, found through the framework
            // fragment manager; getMapAsync later calls onMapReady on this activity.
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_connected), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_done) {

            // Sends back whichever point is current: the stored one, or the one from the last tap.
            Intent data = new Intent();
            FirstFragment.findLATITUDE = delLatitude;
            FirstFragment.findLONGITUDE = delLongitude;
            PreferenceHelper.saveToUserDefaults(LocationActivity.this, "latitude", FirstFragment.findLATITUDE);
            PreferenceHelper.saveToUserDefaults(LocationActivity.this, "longitude", FirstFragment.findLONGITUDE);
            data.putExtra("Latitude", delLatitude);
            data.putExtra("Longitude", delLongitude);
            // The caller reads the point as strings under the Latitude and Longitude keys.
            setResult(RESULT_OK, data);
            finish();
        }
        // Every item, the done action included, returns the superclass result; for done this runs
        // after finish().
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from this removal is swallowed so that super.onDestroy() still runs.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(supportMapFragment);
            transaction.commit();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Either fine or coarse permission is enough; with neither, nothing below runs, so there
        // is no marker, no title and taps do nothing.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            LatLng latLng = new LatLng(latitude, longitude);

            final Geocoder geocoder;
            geocoder = new Geocoder(this, Locale.getDefault());
            // Built before the stored point is drawn so that every exit path below can install it.
            final GoogleMap.OnMapClickListener onMapClick = new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {


                    MarkerOptions mapMarker = new MarkerOptions();
                    mapMarker.position(latLng);

                    // Clearing first leaves only the marker added below, so one marker shows at a
                    // time.
                    googleMap.clear();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                    try {
                        // An IOException skips the title update only; the marker is still added
                        // and the tapped point still saved below.
                        List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        if (addresses.size() > 0) {
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            // Locality, admin area and country join as city, state, country, for
                            // example Lyon, Auvergne-Rhone-Alpes, France; with no state this gives
                            // Lyon, France, and with no city only the country shows and the city
                            // name is cleared.
                            if (city != null && !city.isEmpty()) {
                                CityNameFromMap = city;
                                String place = city + ", ";
                                if (state != null && !state.isEmpty()) {
                                    String userState = state + ", ";
                                    tvTital.setText(place + userState + country);
                                } else {
                                tvTital.setText(place + country);
                                }
                            } else {
                            CityNameFromMap = "";
                            tvTital.setText("" + country);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    googleMap.addMarker(mapMarker);


                    // String.valueOf keeps the full double text, so the saved preference parses
                    // back to the same value in the next onCreate.
                    delLatitude = String.valueOf(latLng.latitude);
                    delLongitude = String.valueOf(latLng.longitude);
                    PreferenceHelper.saveToUserDefaults(LocationActivity.this, "latitude", delLatitude);
                    PreferenceHelper.saveToUserDefaults(LocationActivity.this, "longitude", delLongitude);

                }
            };
            MarkerOptions markerOptions = null;

            Log.e("TAG", "showCartLocationDialog: " + delLatitude + " >> " + delLongitude);

            try {
                // Zoom level 10 around the stored point; when nothing was ever parsed this is 0,0.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));

                final LatLng latlng = new LatLng(latitude, longitude);
                markerOptions = new MarkerOptions();
                markerOptions.position(latlng);
                List<Address> addresses;
                try {
                    addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
                    // An empty result throws here; the outer catch takes it, so no marker is
                    // added, but the tap listener at the end is still set.
                    final String city = addresses.get(0).getLocality();
                    final String state = addresses.get(0).getAdminArea();
                    final String country = addresses.get(0).getCountryName();
                    if (city != null && !city.isEmpty()) {
                        CityNameFromMap = city;
                        String place = city + ", ";
                        if (state != null && !state.isEmpty()) {
                            String userState = state + ", ";
                            tvTital.setText(place + userState + country);
                            googleMap.addMarker(markerOptions);
                            googleMap.setOnMapClickListener(onMapClick);
                            // These early returns add the marker and set the listener themselves
                            // because they skip the lines after the catch.
                            return;
                        }
                        tvTital.setText(place + country);
                        googleMap.addMarker(markerOptions);
                        googleMap.setOnMapClickListener(onMapClick);
                        return;
                    }

                    // No locality: the city name is cleared, only the country is shown, and the
                    // marker is added after the catch.
                    CityNameFromMap = "";
                    tvTital.setText("" + country);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                googleMap.addMarker(markerOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tap marks and saves the tapped point whatever the geocoder found for the stored one.
            googleMap.setOnMapClickListener(onMapClick);
        }
    }

}
