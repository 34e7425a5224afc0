/*
 * Shows today's weather for one location. On view creation it checks connectivity, reads the saved
 * latitude and longitude preferences and starts a background task that queries the OpenWeatherMap
 * current-weather endpoint. The JSON reply comes back on the UI thread, where Gson parses it into
 * a model that fills the temperature, description, place name, date and icon views. The static act
 * field is set by newInstance and onAttach and serves as the context for preferences, toasts and
 * strings, while FirstActivity's static city name and title view are read and overwritten to keep
 * the screen title in step.
 */
package solnovik.liveweather.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import solnovik.liveweather.BaseFragment;
import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;
import solnovik.liveweather.TempUnitConverter;
import solnovik.liveweather.Utilitses;
import solnovik.liveweather.extra.ConnectionDetector;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fileuploadingoperation.HttpUtility;
import solnovik.liveweather.models.SingleWeatherModel;
import solnovik.liveweather.widgets.CustomTextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

public class FirstFragment extends BaseFragment  {

    /**
     * Set in onAttach. It supplies the asset manager for the icon font and the context for the
     * unit and icon preferences.
     */
    Activity activity;

     CustomTextView mCurrentTemperatureTextView;
    CustomTextView current_tempMeasure;
    CustomTextView mLocationNameTextView;
    CustomTextView mWeatherType;
    CustomTextView mDate;
    CustomTextView tvError;
    ImageView weatherIcon;

    private Context mContext;
    int iconTypeVal;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Typeface weatherFont;
    /**
     * Static, so all instances share it; newInstance and onAttach both assign it, and the last one
     * to run wins.
     */
    public static Activity act;
    public  static String findLATITUDE,findLONGITUDE;
    /**
     * Raw temperature string from the reply's main block, "0" until a successful reply, and
     * converted only when displayed.
     */
    String temp = "0";
    InterstitialAd interstitialAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        // onAttach runs before onCreateView in the fragment lifecycle, so act already holds this
        // fragment's activity here.
        mContext= act;
        cd = new ConnectionDetector(getActivity());
        // Connectivity is checked once per view creation; when offline no request is made and
        // nothing here retries it.
        isInternetPresent = cd.isConnectingToInternet();
        Log.e("TAG", "onCreateView:FirstFragment ");


        InitView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        act=activity;
    }

    private void InitView(View v) {
        weatherFont = Typeface.createFromAsset(activity.getAssets(), "fonts/weathericonsfont.ttf");
        mCurrentTemperatureTextView = v.findViewById(R.id.current_temperature);
        current_tempMeasure = v.findViewById(R.id.current_tempMeasure);
        mLocationNameTextView = v.findViewById(R.id.location_name);
        mWeatherType = v.findViewById(R.id.tv_weather_type);
        mDate = v.findViewById(R.id.tv_date);
        tvError = v.findViewById(R.id.tvError);
        weatherIcon = v.findViewById(R.id.my_weather_icon);

        if (isInternetPresent) {
            tvError.setVisibility(View.GONE);
            // The stored coordinates may be empty strings, which GetData treats as a request to
            // use the last found location instead.
            GetSingleWeather(PreferenceHelper.getFromUserDefaults(act, "latitude"),PreferenceHelper.getFromUserDefaults(act, "longitude"));
        } else {
            tvError.setVisibility(View.VISIBLE);
            Toast.makeText(act, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    private void setWeatherText() {
        // Defaults to true when the preference was never saved, so Celsius is shown unless it was
        // switched off; a converted 21.6 is rounded and shown as "22" with "°c".
        if (PreferenceHelper.getBooleanValue(activity, "is_celcius", true)) {
            mCurrentTemperatureTextView.setText("" + Math.round(TempUnitConverter.convertToCelsius(temp)));
            current_tempMeasure.setText("°c");
        } else {
            mCurrentTemperatureTextView.setText("" + Math.round(TempUnitConverter.convertToFahrenheit(temp)));
            current_tempMeasure.setText("°f");
        }
    }

    /**
     * Keeps msg in the arguments bundle under "msg" and sets the static act before the fragment is
     * attached.
     */
    public static FirstFragment newInstance(Activity activity, String msg) {
        act=activity;
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

//============== Get Today Weather via Current Location ===========
    private void GetSingleWeather(String LATITUDE, String LONGITUDE) {
        // execute runs doInBackground on a worker thread, while onPreExecute and onPostExecute run
        // on the UI thread.
        new GetData().execute(LATITUDE,LONGITUDE);
    }

    private class GetData extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            // The dialog opened here is closed first thing in onPostExecute, whether or not the
            // request succeeded.
            ShowDialog();
        }
        @Override
        public String doInBackground(String... params) {
            String result = null;
            String url;
            try {
                // Falls back only when both values are empty; if just one is empty, the else
                // branch sends it as an empty parameter.
                if(params[0].equals("")&&params[1].equals("")){
                    // no coordinates given: fall back to the last found location
                    String foundLatitude=PreferenceHelper.getFromUserDefaults(act,"findlatitude");
                    String foundLongitude=PreferenceHelper.getFromUserDefaults(act,"findlongitude");
                     url="http://api.openweathermap.org/data/2.5/weather?lat="+foundLatitude+"&lon="+foundLongitude+"&cnt=10"+"&appid="+"YOUR_OPENWEATHERMAP_APP_ID";
                    Log.e("TAG", "lat => " + foundLatitude+"\nLong => "+foundLongitude);
                    // The request is sent first and the single-line body is read afterward from
                    // the same HttpUtility connection.
                    HttpUtility.sendGetRequest(url);
                    result = HttpUtility.readSingleLineRespone();
                }
                else {
                    url="http://api.openweathermap.org/data/2.5/weather?lat="+params[0]+"&lon="+params[1]+"&cnt=10"+"&appid="+"YOUR_OPENWEATHERMAP_APP_ID";
                    Log.e("TAG", "lat => " + params[0]+"\nLong => "+params[1]);
                    HttpUtility.sendGetRequest(url);
                    result = HttpUtility.readSingleLineRespone();
                }

            } catch (IOException e) {
                // On an IOException, result stays null and that null is passed on to
                // onPostExecute.
                Log.e("TAG", "doInBackground:exxx "+e );
                e.printStackTrace();
            }
            // Sits outside the try, so the connection is closed on both the success and the
            // failure path.
            HttpUtility.disconnect();
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            HideDialog();
            Log.e("Option Response", "" + result);
            try {

                // Any failure in this block, including a null result or a missing field, goes to
                // the catch below and leaves the views as they were.
                SingleWeatherModel response = new Gson().fromJson(new String(result), SingleWeatherModel.class);
                // The status code is compared as a string, so only a reply with cod "200" updates
                // the screen.
                if (response.getCod().equalsIgnoreCase("200")) {
                    temp = response.getMain().getTemp();
                    setWeatherText();
                    // Only the first entry of the weather list is used for the description and the
                    // icon.
                    mWeatherType.setText(Utilitses.capitalize(response.getWeather().get(0).getDescription()));
                    // When the reply has no place name, the name comes from LocationFragment
                    // instead.
                    if(response.getName().isEmpty()){
                        if(LocationFragment.CityNameFromMap.isEmpty()){
                            FirstActivity.tvTital.setText("");
                            FirstActivity.cityName="";
                        }else {
                            // The first time, the map-picked name is used; once a city is set, the
                            // searched city name replaces it.
                            if(FirstActivity.cityName.equals("")){
                                FirstActivity.tvTital.setText(LocationFragment.CityNameFromMap);
                                FirstActivity.cityName=LocationFragment.CityNameFromMap;
                                mLocationNameTextView.setText(FirstActivity.cityName);
                            }else {
                                FirstActivity.cityName=LocationFragment.searchCityName;
                                FirstActivity.tvTital.setText(FirstActivity.cityName);
                                mLocationNameTextView.setText(FirstActivity.cityName);
                            }
                        }
                    }else {
                        // A name from the reply is used only if no city is set yet; otherwise the
                        // existing cityName is kept and written back unchanged.
                        if(FirstActivity.cityName.equals("")){
                            FirstActivity.tvTital.setText(response.getName());
                            FirstActivity.cityName=response.getName();
                            mLocationNameTextView.setText(FirstActivity.cityName);
                        }else {
                            FirstActivity.tvTital.setText(FirstActivity.cityName);
                            FirstActivity.cityName=FirstActivity.tvTital.getText().toString();
                            mLocationNameTextView.setText(FirstActivity.cityName);
                        }
                    }
                    // dt is parsed as a long and passed with the country code to
                    // Utilitses.getDate1 using the "dd MMM, yyyy" pattern.
                    mDate.setText(Utilitses.getDate1(Long.parseLong(response.getDt()), "dd MMM, yyyy", response.getSys().getCountry()));
                    // Preference value 0 keeps type 0, and any other value maps to type 1.
                    if (PreferenceHelper.getIntPreferences(activity,"image_type")==0) {
                        iconTypeVal=0;
                    }else {
                        iconTypeVal=1;
                    }
                    // The icon key is "lg_" plus the reply's icon code, so code "10d" looks up
                    // "lg_10d".
                    weatherIcon.setImageDrawable(PreferenceHelper.setWeatherIconByIcon(act,"lg_"+response.getWeather().get(0).getIcon(),iconTypeVal));

                } else {
                    // For any other code, the code itself is shown briefly in a toast.
                    Toast.makeText(activity," >> "+response.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Log.e("TAG", "onSuccess: Exception "+ex );
            }
        }
    }

//======================Weather Icon========================
    private void setWeatherIcon(int actualId, long sunrise, long sunset) {
        // Groups the condition id by its hundreds digit, so 501 gives 5 (rainy) and 211 gives 2
        // (thunder); 800 skips the switch.
        int id = actualId / 100;
        if (actualId != 800) {
            switch (id) {
                case 2:
                    act.getString(R.string.weather_thunder);
                    break;
                case 3:
                    act.getString(R.string.weather_drizzle);
                    break;
                case 5:
                    act.getString(R.string.weather_rainy);
                    break;
                case 6:
                    act.getString(R.string.weather_snowy);
                    break;
                case 7:
                    act.getString(R.string.weather_foggy);
                    break;
                case 8:
                    act.getString(R.string.weather_cloudy);
                    break;
            }
        }
        String icon;
        // new Date().getTime() is in milliseconds since the epoch, so sunrise and sunset are
        // compared as millisecond values; a time between them picks the sunny icon, otherwise the
        // clear-night icon.
        long currentTime = new Date().getTime();
        if (currentTime >= sunrise && currentTime < sunset) {
            icon = act.getString(R.string.weather_sunny);
        } else {
            icon = act.getString(R.string.weather_clear_night);
        }
        Log.e("TAG", "setWeatherIcon: "+icon );
    }
}
