/*
 * Shows a daily forecast list with the same flow as the hourly fragment, but keeps its own static
 * activity field. onCreateView checks connectivity, reads the saved coordinates and starts a
 * background task. The task requests the OpenWeatherMap daily forecast for seven days through
 * HttpUtility off the main thread and disconnects whether or not the read threw IOException. On
 * the main thread it parses the text with Gson into DailyWeatherModel. On code 200 the first day
 * is dropped and the rest go to DailyWeatherAdapter on the ListView; any other code is toasted,
 * and exceptions are only logged.
 */
package solnovik.liveweather.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import solnovik.liveweather.BaseFragment;
import solnovik.liveweather.R;
import solnovik.liveweather.adapters.DailyWeatherAdapter;
import solnovik.liveweather.extra.ConnectionDetector;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fileuploadingoperation.HttpUtility;
import solnovik.liveweather.models.DailyWeatherModel;
import solnovik.liveweather.widgets.CustomTextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class ThirdFragment extends BaseFragment {

    /**
     * This field is static and shared by all ThirdFragment instances, separately from
     * SecondFragment's. onCreateView and the task read it; onAttach sets it also for a fragment
     * that the system recreates without newInstance.
     */
    public static Activity act;
    DailyWeatherAdapter mAdapter;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    ListView mDailylist;
    CustomTextView tvError;
    private Context mContext;
    private InterstitialAd interstitialAds;

    /**
     * Sets the shared activity before the instance exists and stores the text under the argument
     * key msg.
     */
    public static ThirdFragment newInstance(Activity con, String text) {
        act = con;
        ThirdFragment f = new ThirdFragment();

        Bundle args = new Bundle();
        args.putString("msg", text);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or the cast throws ClassCastException.
        act = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_third, container, false);

        // Captured at view creation; the task's error toast uses this activity.
        mContext = act;

        cd = new ConnectionDetector(act);
        isInternetPresent = cd.isConnectingToInternet();
        mDailylist = view.findViewById(R.id.daily_list);

        String mLatitude = PreferenceHelper.getFromUserDefaults(act, "latitude");
        String mLongitude = PreferenceHelper.getFromUserDefaults(act, "longitude");

        tvError = view.findViewById(R.id.tvError);

        // Connectivity is tested once here; only a connected device starts the request, otherwise
        // the error text becomes visible and a toast is shown.
        if (isInternetPresent) {
            tvError.setVisibility(View.GONE);
            // Empty saved coordinates make the task fall back to the findlatitude and
            // findlongitude preferences.
            GetSingleWeather(PreferenceHelper.getFromUserDefaults(act, "latitude"), PreferenceHelper.getFromUserDefaults(act, "longitude"));
        } else {

            tvError.setVisibility(View.VISIBLE);
            Toast.makeText(act, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void GetSingleWeather(String latitude, String longitude) {

        new GetData().execute(latitude, longitude);

    }

    private class GetData extends AsyncTask<String, Integer, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {

            String response = null;
            try {
                // Both values must be non-empty to be used; otherwise the fallback preferences are
                // read on the background thread through act.
                if (!params[0].equals("") && !params[1].equals("")) {
                    // cnt=7 asks the service for seven daily entries.
                    String uri = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + params[0] + "&lon=" + params[1] + "&cnt=7&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    Log.e("TAG", "lat => " + params[0] + "\n" + "Long => " + params[1]);
                    HttpUtility.sendGetRequest(uri);
                } else {
                    String uri = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + PreferenceHelper.getFromUserDefaults(act, "findlatitude") + "&lon=" + PreferenceHelper.getFromUserDefaults(act, "findlongitude") + "&cnt=7&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    HttpUtility.sendGetRequest(uri);
                }
                // On IOException response stays null and is passed on as null.
                response = HttpUtility.readSingleLineRespone();
            } catch (IOException e) {
                Log.e("TAG", "doInBackground:exxx " + e);
                e.printStackTrace();
            }
            // Outside the try, so it runs after success and after an IOException.
            HttpUtility.disconnect();

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            Log.e("Option Response", "" + response);
            try {
                // A null response throws NullPointerException here; the catch below logs it, and
                // the list keeps its earlier adapter.
                DailyWeatherModel appModel = new Gson().fromJson(new String(response), DailyWeatherModel.class);

                if (appModel.getCod().equalsIgnoreCase("200")) {
                    ArrayList<DailyWeatherModel.List> mListNew = new ArrayList<>();
                    ArrayList<DailyWeatherModel.List> mListOld = new ArrayList<>();
                    // An empty entry list makes the remove below throw, which the outer catch
                    // logs.
                    mListOld.addAll(appModel.getList());
                    // Skip today's entry
                    mListOld.remove(0);
                    // With seven entries returned, the adapter receives six days, starting from
                    // the second entry.
                    mAdapter = new DailyWeatherAdapter(act, mListOld);
                    mDailylist.setAdapter(mAdapter);
                } else {
                    Toast.makeText(mContext, " >> " + appModel.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("TAG", "onSuccess: Exception " + e);
            }

        }
    }
 }
