/*
 * Lets the user choose a location by typing into the host activity's search field, picking an
 * autocomplete suggestion, tapping the map or pressing the my-location button, and commits the
 * choice to preferences and FirstFragment when Done is pressed. Typing sends Place autocomplete
 * requests through a Volley queue and fills the RecyclerView. A chosen name is forward-geocoded
 * into the static latitude and longitude, while map taps and the location button reverse-geocode a
 * point back into the search text. delLatitude and delLongitude hold the pending choice as strings
 * and city is filled by a background lookup. The map callback creates the geocoder and listeners
 * that later steps rely on, and onAttach must run before initView because the view setup casts the
 * stored activity to FirstActivity.
 */
package solnovik.liveweather.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;
import solnovik.liveweather.adapters.CityAdapter;
import solnovik.liveweather.extra.ConnectionDetector;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fileuploadingoperation.HttpUtility;
import solnovik.liveweather.widgets.CustomEditText;
import solnovik.liveweather.widgets.CustomTextView;
import solnovik.liveweather.widgets.GooglePlaceAPI;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback for the map, OnClickListener for the suggestion rows handed to
 * CityAdapter, and LocationListener for the updates registered in getLocation.
 */
public class LocationFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, LocationListener {
    public static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Static fields are shared by every instance and readable from other classes; latitude and
     * longitude hold the point the map currently shows and are rewritten by search, map taps, the
     * location button and location updates.
     */
    public static String location, city;
    private static double latitude, longitude;
    public static String CityName;
    public static String searchCityName;
    public static String CityNameFromMap = "";
    static Activity activity;
    public static CustomEditText etSearch;
    public static InputMethodManager imm;

    /**
     * Text length seen at the last processed edit; autocomplete fires only when the text grows
     * past it. With maxLength 2, typing "Lon" (3) sends a request and sets it to 3; deleting back
     * to "Lo" sends nothing and lowers it to 2.
     */
    public int maxLength;
    Toolbar mToolbar;
    CustomTextView tvTital;
    private String newLocation;
    private String country;
    Menu menufinal;

    RecyclerView rvCity;
    CityAdapter adapter;

    SupportMapFragment mapFragment;
    GoogleMap gMap;
    LatLng mLatLng;
    List<Address> addresses;
    /**
     * The same list object is handed to CityAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<String> cityPredictionData= new ArrayList<>();

    Location myCurrLocation;

    Geocoder geocoder;
    /**
     * Pending choice as strings, written to preferences on Done; initView starts them from the
     * saved values.
     */
    String delLatitude, delLongitude;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    CustomTextView mCurrentLocation;

    double lat, lon;

    String strMapUrl, strMapRes;
    TextWatcher searchWatcher;
    RequestQueue queue;

    LocationManager locationManager;
    Location lastLocation;

    // flag for GPS status
    boolean canGetLocation = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * Set by the one-argument constructor and overwritten in onAttach, so once attached it always
     * points to the attached activity.
     */
    Activity act;

    /**
     * The framework uses this constructor when it recreates the fragment; act is then filled only
     * by onAttach.
     */
    public LocationFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationFragment(Activity act) {
        this.act = act;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is static, so hideSoftKeyboard and every instance use the most recently
        // attached activity.
        activity = (Activity) context;
        act = activity;
    }

    /**
     * Borrows the toolbar, title view and search field owned by FirstActivity, shows the search
     * field empty and hides the title; it reads rvCity, so initView must look that view up first.
     */
    private void setToolbarData() {
        mToolbar = ((FirstActivity) act).mToolbar;

        tvTital = ((FirstActivity) act).tvTital;

        etSearch = ((FirstActivity) act).etSearch;
        etSearch.setVisibility(View.VISIBLE);
        // The field is cleared before initView attaches this fragment's watcher, so this reset
        // sends no autocomplete request.
        etSearch.setText("");
        rvCity.setVisibility(View.VISIBLE);
        tvTital.setVisibility(View.GONE);

        ((FirstActivity) activity).setSupportActionBar(mToolbar);
        ((FirstActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    public void initView(View view) {
        rvCity = view.findViewById(R.id.rvCity);
        setToolbarData();
        ((FirstActivity) activity).isFragLoaded = true;
        // set the Map fragment is loaded...!
        PreferenceHelper.isMapLoaded = true;

        // Starting from the last committed coordinates means pressing Done without choosing
        // anything saves them back unchanged.
        delLatitude = PreferenceHelper.getFromUserDefaults(activity, "latitude");
        delLongitude = PreferenceHelper.getFromUserDefaults(activity, "longitude");

        cd = new ConnectionDetector(act);
        isInternetPresent = cd.isConnectingToInternet();

        // A value that does not parse as a number leaves latitude and longitude at their previous
        // static values, which are 0.0 until something sets them.
        try {
            latitude = Double.parseDouble(delLatitude);
            longitude = Double.parseDouble(delLongitude);
        } catch (NumberFormatException e) {
        }

        //init the Autocomplete city name function...!
        mCurrentLocation = view.findViewById(R.id.tv_current_location);

        rvCity.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false));
        adapter = new CityAdapter(act, cityPredictionData, this);
        rvCity.setAdapter(adapter);
        // Hidden until the typed text is long enough; this overrides the VISIBLE set in
        // setToolbarData.
        rvCity.setVisibility(View.GONE);


        // The watcher is kept in searchWatcher because etSearch belongs to the activity and
        // outlives this view; onDestroyView removes it by that reference.
        etSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character or fewer clears the suggestions in place and hides the list.
                if (s.length() <= 1) {
                    cityPredictionData.clear();
                    adapter.filterNewData(cityPredictionData);
                    rvCity.setVisibility(View.GONE);
                } else if (s.length() > maxLength) {
                    rvCity.setVisibility(View.VISIBLE);
                    AutoComplete(s.toString());
                    maxLength = etSearch.length();
                } else {
                    maxLength = etSearch.length();
                }
            }
        });

        // Offline, the map is never requested: onMapReady does not run, gMap and geocoder stay
        // null, and mapFragment stays null, which skips the later getMapAsync calls.
        if (!isInternetPresent) {
                // Connection error occur...!
                Toast.makeText(act, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();

        } else {
            // Loading google map....!
            if (gMap == null) {
                mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
                 if (mapFragment != null)
                    mapFragment.getMapAsync(this);
            }
        }
    }

    //this method fetch all city data related with typing value.
    public void AutoComplete(String autocomplete) {

        // The request URL is the GooglePlaceAPI prefix followed by the URI-encoded text, so "new
        // york" is sent as "new%20york".
        String placeUrl = new GooglePlaceAPI().getGooglePlaceURL();

        // Created lazily and reused for every keystroke; onDestroyView stops and clears it, so the
        // first call after a new view builds a fresh queue.
        if (queue == null)
            queue = Volley.newRequestQueue(act);
        JsonObjectRequest request = new JsonObjectRequest
                (
                        Request.Method.GET, placeUrl + Uri.encode(autocomplete),null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    // Each prediction contributes its "description" string,
                                    // replacing the previous suggestions; if the response has no
                                    // "predictions" array the exception comes before the clear and
                                    // the old suggestions stay.
                                    JSONArray json = response.getJSONArray("predictions");
                                    cityPredictionData.clear();
                                    for (int i = 0; i < json.length(); i++)
                                        cityPredictionData.add(json.getJSONObject(i).getString("description"));
                                    adapter.filterNewData(cityPredictionData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Network and HTTP errors are only printed; the list keeps its
                                // current suggestions.
                                error.printStackTrace();

                            }

                        }
                );
        queue.add(request);
    }





    /**
     * Home opens the drawer, Done commits the pending choice and search geocodes the typed text;
     * the event is passed on to super in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((FirstActivity) act).mDrawerLayout.openDrawer(Gravity.LEFT);
        }
        else if (id == R.id.action_done) {
            // FirstFragment.findLATITUDE and the saved preference get delLatitude, the last point
            // picked on the map, by search or by the location button.
            FirstFragment.findLATITUDE = delLatitude;
            FirstFragment.findLONGITUDE = delLongitude;

            // The same pair goes to preferences, which is where initView reads it back next time;
            // city is the name filled by getMapDataAsync after the last successful search.
            PreferenceHelper.saveToUserDefaults(act, "latitude", delLatitude);
            PreferenceHelper.saveToUserDefaults(act, "longitude", delLongitude);
            PreferenceHelper.saveToUserDefaults(act, "location", city);

            // Copies the visible search text, which map taps and the location button may have
            // rewritten with the reverse-geocoded address.
            FirstActivity.cityName = etSearch.getText().toString();
            ((FirstActivity) act).callAdapter();
        }
        // take the Search button selected...!
        else if (id == R.id.menu_search) {
            Log.e("hello","hello fragment");
            rvCity.setVisibility(View.GONE);
            CityName = etSearch.getText().toString();
            // The geocoder lookup finishes before this call returns, so latitude and longitude
            // already hold the found point, or the old one when nothing matched, when they are
            // copied below.
            searchLatLongFromCity();

            delLatitude = String.valueOf(latitude);
            delLongitude = String.valueOf(longitude);
            // Redraws the map at zoom 12 with a marker titled with the searched text.
            if (mapFragment != null) mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    gMap = googleMap;
                    gMap.clear();
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
                    MarkerOptions markerOptions = new MarkerOptions();
                    // Setting the position for the marker
                    markerOptions.position(new LatLng(latitude, longitude));
                    markerOptions.title(CityName);
                    // Placing a marker on the touched position
                    gMap.addMarker(markerOptions);
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // The search field, the location updates and the request queue outlive this view:
        // release what it registered there.
        etSearch.removeTextChangedListener(searchWatcher);
        if (locationManager != null)
            locationManager.removeUpdates(this);
        if (queue != null)
            queue.stop();
        // Clearing the reference lets AutoComplete build a new queue if the view is created again.
        queue = null;
        super.onDestroyView();
    }

    /**
     * Reads the static activity, so it needs an attached fragment before it is called.
     */
    protected static void hideSoftKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Kept so searchLatLongFromCity can reveal Done later.
        menufinal = menu;
        menu.findItem(R.id.menu_search).setVisible(true);
        // Done stays hidden until a search or a picked suggestion geocodes successfully; map taps
        // and the location button do not reveal it.
        menu.findItem(R.id.action_done).setVisible(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The initial marker and both listeners are set only when at least one location permission
        // is granted; otherwise the map shows without a marker and taps do nothing.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            gMap.setMyLocationEnabled(true);
            // getLocation registers this fragment for updates and returns the last known fix,
            // which the location button later uses; the geocoder created next is needed by every
            // getCityFromLatLong call.
            myCurrLocation = getLocation();
            geocoder = new Geocoder(act, Locale.getDefault());
            Log.e("TAG", "showCartLocationDialog: " + delLatitude + " >> " + delLongitude);
            //for add marker on google map.
            Log.e("TAG", "MAP LAT => " + latitude + "\nLONG => " + longitude);



        try {
            // Clears all the existing markers on the map
            gMap.clear();

            // Centres at zoom 12 on the stored coordinates: the committed point on first load, or
            // the geocoded point when reached through onClick.
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
            mLatLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions();
            // Setting the position for the marker
            markerOptions.position(mLatLng);
            addresses = null;
            // A separate try lets a failing reverse lookup still place the marker; the "" flag
            // takes the branch that leaves the search text as it is.
            try {
                getCityFromLatLong(mLatLng.latitude, mLatLng.longitude,"");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placing a marker on the touched position
            gMap.addMarker(markerOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

            gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Creating a marker
                MarkerOptions markerOptions = new MarkerOptions();

                // A tap becomes both the shown point and the pending choice for Done; the camera
                // only pans and keeps its zoom.
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                delLatitude = String.valueOf(latitude);
                delLongitude = String.valueOf(longitude);
                Log.e("TAG", "MAP CLICK LAT => " + latitude + "\nLONG => " + longitude);
                // Setting the position for the marker
                markerOptions.position(latLng);

                // Clears all the existing markers on the map
                gMap.clear();
                gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                try {
                    // "mapClick" writes the tapped address into the search field and records the
                    // locality in searchCityName.
                    getCityFromLatLong(latLng.latitude, latLng.longitude, "mapClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placing a marker on the touched position
                gMap.addMarker(markerOptions);
            }
        });

        gMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

            @Override
            public boolean onMyLocationButtonClick() {

                try {
                    // myCurrLocation is the fix captured when onMapReady ran and onLocationChanged
                    // does not refresh it; if it was null, the exception is caught and the map
                    // stays unchanged.
                    latitude = myCurrLocation.getLatitude();
                    longitude = myCurrLocation.getLongitude();
                   delLatitude = String.valueOf(latitude);
                    delLongitude = String.valueOf(longitude);
                    Log.e("TAG", "CURRENT LAT => " + latitude + "\nLONG => " + longitude);
                    gMap.clear();
                    // Zoom 10 here, wider than the 12 used for stored and searched points.
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10.0f));
                    // display the current location name
                    try {
                        mLatLng = new LatLng(latitude, longitude);
                        MarkerOptions markerOptions = new MarkerOptions();
                        // Setting the position for the marker
                        markerOptions.position(mLatLng);
                        addresses = null;
                        getCityFromLatLong(latitude, longitude, "current");
                        // Placing a marker on the touched position
                        gMap.addMarker(markerOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the click, so the map's own move-to-my-location does not
                // run; the camera move above replaces it.
                return true;
            }
        });
        }

    }

    /**
     * Asks the network provider first and falls back to GPS only when the network gave no last
     * known location. Each provider used registers this fragment for updates with a one-minute and
     * ten-metre minimum until onDestroyView removes them. Returns null without permission or on an
     * exception; with neither provider enabled it returns lastLocation as left by any earlier
     * call.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {

                    // Both location calls below need one of the two permissions; without either
                    // the method returns null before registering anything.
                    if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Log.d("Network", "Network");
                    if (locationManager != null) {

                        if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return null;
                        }
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            Log.e("TAG", "LOcation Get Network");
                        }
                    }
                }
                // if no location came from the network provider, try GPS
                if (isGPSEnabled) {
                    // GPS is used only when the network provider left lastLocation empty.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            Log.d("Getting location", "Location found");
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                Log.e("TAG", "LOcation Get GPS");
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return lastLocation;
    }

    /**
     * Reverse-geocodes one address with the geocoder made in onMapReady; before that the null
     * geocoder throws and the catch turns the call into a no-op. The flag picks what is written:
     * "mapClick" and "current" rewrite the search text, any other value only moves the cursor.
     */
    public void getCityFromLatLong(double latitude, double longitude, String flag) {

        try {
            // Getting the address list from the Latitude and Longitude
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                // The text reads "locality, admin area, country", for example "Springfield, Ohio,
                // USA".
                String locality = addresses.get(0).getLocality();
                String adminArea = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();

                // Without an admin area, locality "Springfield" and country "USA" give
                // "Springfield, USA" and an empty searchCityName; without a locality the text is
                // the country alone and both CityNameFromMap and searchCityName are emptied.
                if (flag.equals("mapClick")) {

                    if (null != locality && !locality.isEmpty()) {
                        // Save the location into the search string...!
                        CityNameFromMap = locality;
                        searchCityName = locality;
                        String locationStr = locality + ", ";
                        if (null != adminArea && !adminArea.isEmpty()) {
                            if (searchCityName.equals(""))
                                searchCityName = adminArea;
                            String adminAreaStr = adminArea + ", ";

                            if (searchCityName.equals(""))
                                searchCityName = country;


                            // setText runs the search watcher first, which sends an autocomplete
                            // request and shows the list when the new text is longer than
                            // maxLength; resetting maxLength and hiding rvCity right after keep
                            // the list closed for this programmatic text.
                            etSearch.setText(locationStr + adminAreaStr + country);
                            etSearch.setSelection(etSearch.length());
                            maxLength = etSearch.length();
                            rvCity.setVisibility(View.GONE);
                            return;
                        }
                        searchCityName = "";

                        etSearch.setText(locationStr + country);
                        etSearch.setSelection(etSearch.length());
                        maxLength = etSearch.length();
                        rvCity.setVisibility(View.GONE);
                        return;
                    }
                    CityNameFromMap = "";
                    searchCityName = "";

                    etSearch.setText("" + country);
                    etSearch.setSelection(etSearch.length());
                    maxLength = etSearch.length();
                    rvCity.setVisibility(View.GONE);
                } else if (flag.equals("current")) {
                    if (null != locality && !locality.isEmpty()) {
                        // Save the location into the search string...!
                        CityNameFromMap = locality;
                        String locationStr = locality + ", ";
                        if (null != adminArea && !adminArea.isEmpty()) {
                            String adminAreaStr = adminArea + ", ";

                            etSearch.setText(locationStr + adminAreaStr + country);
                            etSearch.setSelection(etSearch.length());
                            maxLength = etSearch.length();
                            rvCity.setVisibility(View.GONE);
                            return;
                        }

                        etSearch.setText(locationStr + country);
                        etSearch.setSelection(etSearch.length());
                        maxLength = etSearch.length();
                        rvCity.setVisibility(View.GONE);
                        return;
                    }
                    CityNameFromMap = "";

                    etSearch.setText("" + country);
                    etSearch.setSelection(etSearch.length());
                    maxLength = etSearch.length();
                    rvCity.setVisibility(View.GONE);
                } else {
                    // With any other flag CityNameFromMap ends empty, since the reset below runs
                    // after either path; the search text is not changed and only the cursor and
                    // maxLength follow it.
                    if (null != locality && !locality.isEmpty()) {
                        // Save the location into the search string...!
                        CityNameFromMap = locality;
                        if (null == adminArea || adminArea.isEmpty()) {
                            CityNameFromMap = "";
                        }
                        etSearch.setSelection(etSearch.length());

                        maxLength = etSearch.length();
                    }
                    CityNameFromMap = "";
                    etSearch.setSelection(etSearch.length());
                    maxLength = etSearch.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only suggestion rows are handled; their tag holds the prediction description.
        switch (v.getId()) {
            case R.id.tvCityName:

                // Hidden before and after setText because the watcher may show the list again when
                // the chosen text is longer than maxLength; the reply to that request still
                // refills the hidden list.
                rvCity.setVisibility(View.GONE);
                // Shown and hidden within this same call, around the geocoder lookup that runs
                // before searchLatLongFromCity returns.
                PreferenceHelper.showProgress(act, "Searching on map... ");
                CityName = (String) v.getTag();
                etSearch.setText(CityName);
                rvCity.setVisibility(View.GONE);
                searchCityName = CityName;
                searchLatLongFromCity();
                delLatitude = String.valueOf(latitude);
                delLongitude = String.valueOf(longitude);
                // Runs onMapReady again, which redraws the marker at the new coordinates,
                // reattaches the listeners and requests location updates again. Offline there is no
                // map to mark.
                if (mapFragment != null)
                    mapFragment.getMapAsync(this);

                PreferenceHelper.hideProgress();
                break;
        }
    }

    public void searchLatLongFromCity() {
        if (CityName != null && !CityName.isEmpty()) {
            newLocation = CityName;
            // country is the text after the last space: "Springfield, Ohio, USA" gives "USA"; with
            // no space lastIndexOf returns -1, so the whole name is taken.
            country = newLocation.substring(newLocation.lastIndexOf(" ") + 1);

            Geocoder coder = new Geocoder(act);
            List<Address> address = null;

            try {
                // With no geocoder service, a toast shows, address stays null and the coordinates
                // are unchanged.
                if (Geocoder.isPresent())
                    address = coder.getFromLocationName(newLocation, 1);
                else
                    Toast.makeText(act, "GeoCoder is not available...!", Toast.LENGTH_SHORT).show();

                if (address != null && address.size() > 0) {
                    double lat = address.get(0).getLatitude();
                    double lng = address.get(0).getLongitude();

                    latitude = lat;
                    longitude = lng;
                    // On a match the static coordinates move to the first result, a background
                    // lookup fills city for them, and Done becomes visible; menufinal must already
                    // be set by onCreateOptionsMenu.
                    new getMapDataAsync().execute();

                    menufinal.findItem(R.id.action_done).setVisible(true);

                }

            } catch (IOException ex) {
                // lookup failed; keep the previous coordinates
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {

        // Only the shared coordinates change; the marker, myCurrLocation and the pending
        // delLatitude and delLongitude stay until the next map action copies from them.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

    }

    public static void handleKeyboard() {
    }

    /**
     * These empty callbacks complete the LocationListener interface; provider changes are not
     * handled.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    //get map data in async
    public class getMapDataAsync extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread with latitude and longitude as read when it executes and
         * returns the raw reply; on failure strMapRes keeps its earlier value, null if none.
         */
        @Override
        public String doInBackground(String... str) {
            try {
                strMapUrl = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=" + latitude + "," + longitude + "&apikey=YOUR_ACCUWEATHER_API_KEY";
                // HttpUtility sends the GET and the reply is read back as a single line.
                HttpUtility.sendGetRequest(strMapUrl);
                strMapRes = HttpUtility.readSingleLineRespone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strMapRes;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("TAG", "onPostExecute() Map Data : " + result);

            try {
                // Expects a JSON object with "LocalizedName", which becomes the static city that
                // Done saves as "location"; on a null or malformed result the exception is logged
                // and city keeps its previous value.
                JSONObject obj = new JSONObject(result);
                city = obj.getString("LocalizedName");

            } catch (Exception err) {
                err.printStackTrace();
                Log.e("TAG-OnPostExecute() err", err.getMessage());
            }
        }
    }

    }
