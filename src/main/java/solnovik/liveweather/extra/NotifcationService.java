/*
 * Fetches current weather for a coordinate pair and shows it as a notification with a custom
 * layout. Each start command reads the stored "latitude" and "longitude" preferences and launches
 * a GetData task. The first start on a service instance also requests a device location; when that
 * arrives, onLocationChanged launches a second task with the fresh coordinates and stops the
 * service. GetData runs the HTTP GET off the main thread, then parses the reply with Gson into a
 * SingleWeatherModel, and only a "200" cod reaches GenerateCustomNotification, which posts or
 * replaces notification 1111.
 */
package solnovik.liveweather.extra;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;
import solnovik.liveweather.TempUnitConverter;
import solnovik.liveweather.Utilitses;
import solnovik.liveweather.fileuploadingoperation.HttpUtility;
import solnovik.liveweather.models.SingleWeatherModel;

import com.google.gson.Gson;
import com.yayandroid.locationmanager.base.LocationBaseService;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.io.IOException;
import java.io.InputStream;

public class NotifcationService extends LocationBaseService {

    /**
     * Guards getLocation() so only the first onStartCommand on this service instance requests a
     * location; later starts on the same instance fetch weather from stored coordinates only.
     */
    private boolean isLocationRequested = false;

    public static final String EXTRA_LOCATION = "ExtraLocationField";
    public static final String EXTRA_FAIL_TYPE = "ExtraFailTypeField";
    public static final String EXTRA_PROCESS_TYPE = "ExtraProcessTypeField";

    public static final String ACTION_LOCATION_CHANGED = "com.yayandroid.locationmanager.sample.service.LOCATION_CHANGED";
    public static final String ACTION_LOCATION_FAILED = "com.yayandroid.locationmanager.sample.service.LOCATION_FAILED";
    public static final String ACTION_PROCESS_CHANGED = "com.yayandroid.locationmanager.sample.service.PROCESS_CHANGED";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Runs on every start. Stored coordinates come back as empty strings when never saved, because
     * getFromUserDefaults defaults to "", and GetData then uses its fallback coordinates.
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("TAG","Notification called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same channel id is used again for the weather notification on O and later.
            String CHANNEL_ID = "demotoolapps.liveweather.ANDROID";

            Notification notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("").build();

            // Id 1 differs from the weather notification's 1111, so taking this one down leaves
            // the weather notification in place.
            startForeground(1, notification);
            // The empty notification is taken down as soon as it is posted.
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        if (!isLocationRequested) {
            isLocationRequested = true;
            // Make a location request at first run
            getLocation();
        }
        // Runs on every start, including the first, so a fetch for the stored coordinates is
        // issued even while the location request is pending; a later location fix then triggers a
        // second fetch.
        GetSingleWeather(PreferenceHelper.getFromUserDefaults(getApplicationContext(),"latitude"),
                PreferenceHelper.getFromUserDefaults(getApplicationContext(),"longitude"));
        return START_NOT_STICKY;
    }

    /**
     * A new AsyncTask is created per call because an AsyncTask instance can be executed only once;
     * the argument order (lat, lng) becomes params[0] and params[1].
     */
    private void GetSingleWeather(String lat,String lng){
        new GetData().execute(lat,lng);
    }

    /**
     * Assigned only on the pre-Honeycomb path of GenerateCustomNotification.
     */
    NotificationCompat.Builder mBuilder;

    @Override
    public void onLocationChanged(Location location) {
        // A null location skips the fetch but still stops the service below.
        if(location!=null){
            GetSingleWeather(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
        }
        // The fresh location was the last thing to wait for: stopSelf() is requested without
        // waiting for the response, which the task posts through the application context.
        stopSelf();
    }

    @Override
    public void onLocationFailed(int type) {
        // No fetch is made on failure, so the one issued from onStartCommand with stored
        // coordinates is the only one.
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        return Configurations.silentConfiguration(false);
    }

    /**
     * Takes latitude and longitude strings and yields the raw reply body, or null when the request
     * threw IOException; onPostExecute runs on the main thread.
     */
    private class GetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;
            // Both params must be non-null. An empty string in either one selects the fallback
            // URL: for example, ("", "30.1") still uses the stored search coordinates.
            try {
                // Falls back to the stored search location when no coordinates were passed
                HttpUtility.sendGetRequest(!params[0].equals("") && !params[1].equals("") ? "http://api.openweathermap.org/data/2.5/weather?lat=" + params[0] + "&lon=" + params[1] + "&cnt=10&appid=YOUR_OPENWEATHERMAP_APP_ID" :
                        "http://api.openweathermap.org/data/2.5/weather?lat=" + PreferenceHelper.getFromUserDefaults(getApplicationContext(), "findlatitude")
                                + "&lon=" + PreferenceHelper.getFromUserDefaults(getApplicationContext(), "findlongitude") + "&cnt=10&appid=YOUR_OPENWEATHERMAP_APP_ID");
                // The reply is read as one line, and onPostExecute hands that line to Gson as the
                // whole JSON document.
                response = HttpUtility.readSingleLineRespone();
            } catch (IOException e) {
                Log.e("TAG", "doInBackground:exxx " + e);
                e.printStackTrace();
            }
            // Runs whether or not the request failed, since IOException is caught above.
            HttpUtility.disconnect();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Option Response", "" + result);

            try {

                // A null result makes new String(result) throw NullPointerException, which the
                // catch below logs, so a failed request posts no notification. Malformed JSON and
                // a null cod end the same way.
                SingleWeatherModel model = (new Gson()).fromJson(new String(result), SingleWeatherModel.class);
                // cod is compared as a string, ignoring case; any other value, such as "404", is
                // dropped without a notification.
                if (model.getCod().equalsIgnoreCase("200")) {
                    GenerateCustomNotification(getApplicationContext(),model);
                }
            } catch (Exception e) {
                Log.e("TAG", "onSuccess: Exception " + e);
            }
        }
    }

    String temp="0";
    String tempMax="0";
    String tempMin="0";
    /**
     * Set on each post-Honeycomb call from the image_type preference: 0 selects the black_white
     * asset folder, and any other value selects colorful.
     */
    String iconTypeVal ;


        /**
         * Posts under id 1111, so each call replaces the previous weather notification. Before
         * Honeycomb it shows a plain title and description whose tap opens FirstActivity through a
         * built back stack; later versions fill custom_notification with icon, temperature, city
         * and description. An empty weather list throws IndexOutOfBoundsException and a missing
         * icon asset throws IOException. Both are caught and printed, and nothing is posted.
         */
        @SuppressLint("WrongConstant")
    public void GenerateCustomNotification(Context context,SingleWeatherModel model){
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(Utilitses.capitalize(model.getName()))
                        .setContentText(Utilitses.capitalize(model.getWeather().get(0).getDescription()));
                Intent resultIntent = new Intent(context, FirstActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds FirstActivity's declared parent activities beneath it, so Back from the
                // opened screen walks through them.
                stackBuilder.addParentStack(FirstActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras on each post.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(1111, mBuilder.build());
            } else {
                RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                        R.layout.custom_notification);
                NotificationManager notificationmanager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // image_type reads 0 when never saved, so black_white is the default folder.
                if(PreferenceHelper.getIntPreferences(getApplicationContext(),"image_type")==0){
                    iconTypeVal ="black_white";
                }else
                    iconTypeVal ="colorful";
                // Example: icon code "10d" with image_type 1 opens icons/colorful/lg_10d.png.
                InputStream icon = context.getAssets()
                        .open("icons/" + iconTypeVal + "/lg_" + model.getWeather().get(0).getIcon() + ".png");
                notificationView.setImageViewBitmap(R.id.iv_weathericon, BitmapFactory.decodeStream(icon));
                icon.close();

                Intent intent = new Intent(context, FirstActivity.class);
                // NEW_TASK together with CLEAR_TASK starts FirstActivity in a fresh task, clearing
                // the activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Flags 0 means an existing PendingIntent for an equal intent and request code is
                // reused unchanged.
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "demotoolapps.liveweather.ANDROID";
                    // setWhen with setUsesChronometer makes the header count up the time elapsed
                    // since this post instead of showing a clock time.
                    Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(Utilitses.capitalize(model.getName()))
                            .setAutoCancel(false)
                            .setContentIntent(pi)
                            .setWhen(System.currentTimeMillis())
                            .setUsesChronometer(true)
                            .setShowWhen(true)
                            .setOnlyAlertOnce(false)
                            .setVibrate(new long[]{1000, 1000, 0, 0, 1000});
                    // On O and later the channel's importance decides how the notification
                    // interrupts; this priority matters to older behaviour.
                    builder.setPriority(Notification.PRIORITY_MAX);
                    Notification notification = builder.build();
                    String temp = "";
                    // is_celcius defaults to true, so Celsius is shown until false is saved. The
                    // converted value is rounded: for example, 21.6 becomes "22°c".
                    if (PreferenceHelper.getBooleanValue(getApplicationContext(), "is_celcius", true)) {
                        temp=String.valueOf(Math.round(TempUnitConverter.convertToCelsius(model.getMain().getTemp())))+ "\u00B0" + "c";
                    } else {
                        temp=String.valueOf(Math.round(TempUnitConverter.convertToFahrenheit(model.getMain().getTemp()))) + "\u00B0" + "f";
                    }
                    // Replacing contentView swaps the builder's standard layout for
                    // custom_notification. The texts are set on it before notify posts it, so the
                    // posted notification carries them.
                    notification.contentView = notificationView;
                    notification.contentView.setTextViewText(R.id.tv_weather, temp);
                    notification.contentView.setTextViewText(R.id.tv_city_name, Utilitses.capitalize(model.getName()));
                    notification.contentView.setTextViewText(R.id.tv_weather_type, Utilitses.capitalize(model.getWeather().get(0).getDescription()));
                    notificationmanager.notify(1111, notification);

                } else {
                    // Below O the same custom layout is used, but setAutoCancel(true) dismisses it
                    // on tap, whereas the O branch keeps it after a tap.
                    Notification notification = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(Utilitses.capitalize(model.getName()))
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContentIntent(pi)
                            .setAutoCancel(true)
                            .build();

                    String temp = "";
                    if (PreferenceHelper.getBooleanValue(getApplicationContext(), "is_celcius", true)) {
                        temp=String.valueOf(Math.round(TempUnitConverter.convertToCelsius(model.getMain().getTemp())))+ "\u00B0" + "c";
                    } else {
                        temp=String.valueOf(Math.round(TempUnitConverter.convertToFahrenheit(model.getMain().getTemp()))) + "\u00B0" + "f";
                    }

                    notification.contentView = notificationView;
                    notification.contentView.setTextViewText(R.id.tv_weather, temp);
                    notification.contentView.setTextViewText(R.id.tv_city_name, Utilitses.capitalize(model.getName()));
                    notification.contentView.setTextViewText(R.id.tv_weather_type, Utilitses.capitalize(model.getWeather().get(0).getDescription()));
                    notificationmanager.notify(1111, notification);
                }
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int setWeatherIcon2(Context context,String iconName) {
        int resourceId = context.getResources().getIdentifier("lg_" + iconName, "drawable", context.getPackageName());
        return resourceId;
    }


    public Bitmap setIcon(Context context,String iconName) {
        // Resolves the drawable id the same way as setWeatherIcon2, then decodes that resource
        // into a Bitmap.
        Bitmap myBitmap  = BitmapFactory.decodeResource(getResources(),context.getResources().getIdentifier("lg_" + iconName, "drawable", context.getPackageName()));
        return myBitmap;
    }


    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static Bitmap StringToBitMap(String encodedString){
        try{
            byte [] encodeByte = Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap =BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }catch(Exception ex){
            ex.getMessage();
            return null;
        }
    }

}
