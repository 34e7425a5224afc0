/*
 * Shows an hourly temperature list. When its view is created, the fragment checks connectivity,
 * reads a saved latitude and longitude from preferences and starts a background task that requests
 * the OpenWeatherMap forecast. The task sends the request, reads the reply and disconnects through
 * HttpUtility's static calls off the main thread. Back on the main thread it parses the text with
 * Gson into HourlyWeatherModel. Between each pair of consecutive entries it inserts two synthetic
 * rows, one and two hours after the earlier entry, with temperatures interpolated between the
 * pair, and gives the expanded list to HourlyWeatherAdapter on the ListView. The host activity
 * sits in a static field that newInstance and onAttach set and that the view code and the task
 * read.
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
import solnovik.liveweather.adapters.HourlyWeatherAdapter;
import solnovik.liveweather.extra.ConnectionDetector;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fileuploadingoperation.HttpUtility;
import solnovik.liveweather.models.HourlyWeatherModel;
import solnovik.liveweather.models.List;
import solnovik.liveweather.models.Main;
import solnovik.liveweather.widgets.CustomTextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class SecondFragment extends BaseFragment {

    /**
     * This field is static, so every SecondFragment shares it and the latest newInstance call or
     * attach wins. onCreateView and the background task both read it; onAttach sets it also for a
     * fragment that the system recreates without newInstance.
     */
    public static Activity act;
    HourlyWeatherAdapter mAdapter;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    ListView mHourlylist;
    CustomTextView tvError;
    private Context mContext;
    private InterstitialAd interstitialAds;

    /**
     * Sets the shared activity before any instance exists, then stores the text in the arguments
     * under the key msg; onAttach later sets the activity again from the real host.
     */
    public static SecondFragment newInstance(Activity con, String text) {
        act = con;
        SecondFragment f = new SecondFragment();

        Bundle args = new Bundle();
        args.putString("msg", text);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        act = (Activity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_second, container, false);

        // mContext keeps the activity seen at view creation and is used for the error toast, while
        // the adapter reads act when the response arrives.
        mContext = act;

        cd = new ConnectionDetector(act);
        // Connectivity is checked once, when the view is created; the request starts only if it
        // reports a connection, otherwise the error text and a toast are shown.
        isInternetPresent = cd.isConnectingToInternet();
        mHourlylist = view.findViewById(R.id.hourly_list);

        String mLatitude = PreferenceHelper.getFromUserDefaults(act, "latitude");
        String mLongitude = PreferenceHelper.getFromUserDefaults(act, "longitude");

        tvError = view.findViewById(R.id.tvError);

        if (isInternetPresent) {
            tvError.setVisibility(View.GONE);
            // Preference values are passed as read; an empty latitude or longitude makes the task
            // use the findlatitude and findlongitude keys instead.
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
                // Both parameters must be non-empty to be used; otherwise the coordinates come
                // from the findlatitude and findlongitude preferences, read on the background
                // thread through act.
                if (!params[0].equals("") && !params[1].equals("")) {
                    String uri = "http://api.openweathermap.org/data/2.5/forecast?lat=" + params[0] + "&lon=" + params[1] + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    Log.e("TAG", "lat => " + params[0] + "\n" + "Long => " + params[1]);
                    HttpUtility.sendGetRequest(uri);
                } else {
                    String uri = "http://api.openweathermap.org/data/2.5/forecast?lat=" + PreferenceHelper.getFromUserDefaults(act, "findlatitude") + "&lon=" + PreferenceHelper.getFromUserDefaults(act, "findlongitude") + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    HttpUtility.sendGetRequest(uri);
                }
                // If sending or reading throws IOException, response stays null and that null is
                // handed to onPostExecute.
                response = HttpUtility.readSingleLineRespone();
            } catch (IOException e) {
                Log.e("TAG", "doInBackground:exxx " + e);
                e.printStackTrace();
            }
            // disconnect sits outside the try, so it runs after a successful read and after an
            // IOException alike.
            HttpUtility.disconnect();

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            Log.e("Option Response", "" + response);

            try {
                // Runs on the main thread, so it may set the adapter; a null response makes new
                // String(response) throw NullPointerException, and that, like any parse, index or
                // number error, falls to the catch below, which only logs and leaves the list as
                // it was.
                HourlyWeatherModel appModel = new Gson().fromJson(new String(response), HourlyWeatherModel.class);

                // The code is compared as text; any value other than 200 is shown raw in a toast.
                if (appModel.getCod().equalsIgnoreCase("200")) {
                    ArrayList<List> mListOld = new ArrayList<>();
                    ArrayList<List> mListNew = new ArrayList<>();
                    mListOld.addAll(appModel.getList());
                    // Reading index 1 needs at least two entries; with fewer, this throws and
                    // nothing is displayed.
                    Log.e("TAG", "1st Pos" + mListOld.get(1).getMain().getTemp().toString());

                    List mList = new List();
                    List mDataOld1 = new List();
                    List mListNew1 = new List();
                    List mListNew2 = new List();


                    // Between each pair of forecast entries, add two interpolated entries one and two hours later
                    int j = 9;
                    // Each entry except the last adds itself plus two inserted rows, so N entries
                    // give 3(N-1) rows, for example 40 entries give 117; the last entry has no
                    // successor and is never added.
                    for (int i = 0; i < mListOld.size(); i++) {
                        if (i + 1 < mListOld.size()) {

                            // New objects each pass keep every inserted row a distinct element of
                            // mListNew.
                            mListNew1 = new List();
                            mListNew2 = new List();

                            mDataOld1 = mListOld.get(i);
                            mList = mListOld.get(i + 1);

                            long mDate = mDataOld1.getDt();

                            mListNew.add(mDataOld1);
                            Log.e("TAG", j + " => " + mListOld.get(i).getMain().getTemp());
                            j++;

                            // mListNew1 borrows weather, clouds, wind, rain and sys from the
                            // earlier entry and mListNew2 from the later one; their main is
                            // replaced below by a fresh Main that carries only the interpolated
                            // temperature.
                            mListNew1.setMain(mDataOld1.getMain());
                            mListNew1.setWeather(mDataOld1.getWeather());
                            mListNew1.setClouds(mDataOld1.getClouds());
                            mListNew1.setWind(mDataOld1.getWind());
                            mListNew1.setRain(mDataOld1.getRain());
                            mListNew1.setSys(mDataOld1.getSys());

                            mListNew2.setMain(mList.getMain());
                            mListNew2.setWeather(mList.getWeather());
                            mListNew2.setClouds(mList.getClouds());
                            mListNew2.setWind(mList.getWind());
                            mListNew2.setRain(mList.getRain());
                            mListNew2.setSys(mList.getSys());

                            Log.e("TAG", "mListNew1: " + mListNew1.toString());
                            Log.e("TAG", "mListNew2: " + mListNew2.toString());

                            // Temperatures are strings in the model; Double.valueOf throws
                            // NumberFormatException on non-numeric text, which the outer catch
                            // logs.
                            Double temp1 = Double.valueOf(mDataOld1.getMain().getTemp());
                            Log.e("TAG", i + " => " + "temp166 => " + temp1);

                            // Weights 66.6 and 33.3 of 99.9 are two thirds and one third. For
                            // example, 280 and 283 give 281 at +1 h and 282 at +2 h.
                            Double tempOneHourLater = ((66.6 * temp1) / 99.9) + (33.3 * Double.valueOf(mList.getMain().getTemp()) / 99.9);
                            Double tempTwoHoursLater = ((33.3 * Double.valueOf(mDataOld1.getMain().getTemp()) / 99.9)) + (66.6 * Double.valueOf(mList.getMain().getTemp()) / 99.9);

                            // dt is in seconds, so 3600 is one hour and 7200 two; an entry with dt
                            // 1000000 yields inserted rows at 1003600 and 1007200.
                            mListNew1.setDt(mDate + 3600);
                            Main mainNew1 = new Main();
                            mainNew1.setTemp(String.valueOf(tempOneHourLater));
                            mListNew1.setMain(mainNew1);
                            mListNew.add(mListNew1);
                            Log.e("TAG", j + " => " + mListNew1.getMain().getTemp());
                            j++;

                            mListNew2.setDt(mDate + 7200);
                            Main mainNew2 = new Main();
                            mainNew2.setTemp(String.valueOf(tempTwoHoursLater));
                            mListNew2.setMain(mainNew2);
                            mListNew.add(mListNew2);
                            Log.e("TAG", j + " => " + mListNew2.getMain().getTemp());
                            j++;

                            Log.e("TAG", "mListNew1: New " + mListNew1.toString());
                            Log.e("TAG", "mListNew2:NEw " + mListNew2.toString());
                        }
                    }

                    for (int i = 0; i < mListNew.size(); i++) {
                        Log.e("TAG", "onSuccess: all data >> " + i + " >>> " + mListNew.get(i).getDt());
                    }
                    // A new adapter is built from the expanded list each time the task completes.
                    mAdapter = new HourlyWeatherAdapter(act, mListNew);
                    mHourlylist.setAdapter(mAdapter);
                } else {
                    Toast.makeText(mContext, " >> " + appModel.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("TAG", "onSuccess: Exception " + e);
            }

        }
    }
}
