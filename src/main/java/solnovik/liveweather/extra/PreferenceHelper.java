/*
 * Static helpers around one SharedPreferences file named by PREF_NAME, opened in private mode:
 * typed getters and setters for strings, ints, booleans and longs, plus key checks and clearing.
 * Every write uses commit(), so it finishes on the calling thread before returning. The class also
 * holds process-wide UI state: one ProgressDialog, the last loaded icon Drawable, two load flags
 * and a location list. Two icon helpers map a weather condition id to a string resource and an
 * icon name to a drawable from the assets folder.
 */
package solnovik.liveweather.extra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;

import solnovik.liveweather.R;
import solnovik.liveweather.models.LocationLatLong;

import java.util.ArrayList;
import java.util.Date;

public class PreferenceHelper {

    /**
     * Reassigned by each getValue/setValue-style method before use, so it holds whatever instance
     * the last such call opened; the user-defaults and int-preference methods use locals instead.
     */
    public static SharedPreferences AppPreference;

    public static boolean isWallpaperLoaed=false;

    public static boolean isMapLoaded=false;

    public static final String imageUrl = "http://openweathermap.org/img/w/";

    /**
     * A mutable static: changing it sends every later read and write in this class to a different
     * preferences file.
     */
    public static String PREF_NAME = "weatherApp";

    public static ArrayList<LocationLatLong> locationArray=new ArrayList<>();

    /**
     * Only one dialog is tracked. A second showProgress overwrites pd, and hideProgress then
     * dismisses only the newer dialog.
     */
    public static ProgressDialog pd;

    /**
     * value must be a context that can host a window, as any Dialog needs. The dialog is
     * non-cancelable, so Back or an outside tap does not close it.
     */
    public static void showProgress(Context value, String msg) {
        pd = new ProgressDialog(value);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    public static void hideProgress() {
        // Does nothing when no dialog was ever shown or the current one is already gone.
        if (pd != null && pd.isShowing()) {

            pd.dismiss();
        }
    }

    /**
     * Holds the icon from the latest successful setWeatherIconByIcon lookup. It is returned
     * unchanged when a later lookup fails or matches no case, and it stays null until the first
     * success.
     */
    public static Drawable draIcon;
    /**
     * Get Preference value
     * name
     */
    public static String getValue(Context context, String Key, String DefaultValue) {

        // These methods and the user-defaults ones open the same private file.
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getString(Key, DefaultValue);
    }

    /**
     * Set Preference value
     * Value
     */
    public static void setValue(Context context, String Key, String oValue) {
        // Each setter opens its own editor and commits one key, so two setter calls are two
        // separate disk writes.
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putString(Key, oValue);
        // commit() writes synchronously and returns whether the save succeeded; the result is
        // discarded here.
        editor.commit();
    }


    /**
     * Reads the same file as getValue with the same keys, so both return identical values for a
     * key.
     */
    public static String getValue1(Context context, String Key, String DefaultValue) {

        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getString(Key, DefaultValue);
    }

    /**
     * Set Preference value
     * Value
     */
    public static void setValue1(Context context, String Key, String oValue) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putString(Key, oValue);
        editor.commit();
    }

    /**
     * Get Preference value
     * name
     */
    public static int getIntValue(Context context, String Key, int DefaultValue) {

        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getInt(Key, DefaultValue);
    }

    /**
     * Set Preference value
     * Value
     */
    public static void setIntValue(Context context, String Key, int oValue) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putInt(Key, oValue);
        editor.commit();
    }


    /**
     * Get Preference value
     * name
     */
    public static boolean getBooleanValue(Context context, String Key, boolean DefaultValue) {

        // DefaultValue is returned only when Key is absent; a stored false is returned as false.
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getBoolean(Key, DefaultValue);
    }

    /**
     * Set Preference value
     * Value
     */
    public static void setBooleanValue(Context context, String Key, boolean oValue) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putBoolean(Key, oValue);
        editor.commit();
    }


    /**
     * Get Preference value
     * name
     */
    public static long getLongValue(Context context, String Key, long DefaultValue) {

        // Longs live under their own type; a value written with setIntValue is not readable here.
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getLong(Key, DefaultValue);
    }

    /**
     * Set Preference value
     * Value
     */
    public static void setLongValue(Context context, String Key, long oValue) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putLong(Key, oValue);
        editor.commit();
    }

    /* check if AppPreference contain that key or not
     * on key */
    public static boolean contains(Context context, String Key) {
        // Reports presence only, so a key stored with an empty string still counts as present.
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (AppPreference.contains(Key)) {
            return true;
        }
        return false;
    }

    public static void clearPreference(Context context) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Removes every key, including those written by the user-defaults methods, because all of
        // them use PREF_NAME.
        AppPreference.edit().clear().commit();
    }

    /**
     * Stores under the same file and key space as setValue, so values are interchangeable with
     * getValue.
     */
    public static void saveToUserDefaults(Context context, String key, String value) {
        // Logs both the key and the value at debug level on every save.
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getFromUserDefaults(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // A missing key yields "" rather than null; NotifcationService passes such values on to
        // GetData, which treats "" as unset.
        return sp.getString(key, "");
    }


    /**
     * Same storage as setIntValue, with debug logging of key and value.
     */
    public static void setIntPreferences(Context context, String key, int value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPreferences(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // A missing key yields 0.
        return sp.getInt(key, 0);
    }


    /**
     * Maps a condition id to a string resource by its hundreds digit. For example, 501 / 100 = 5
     * selects weather_rainy, and 721 gives 7, weather_foggy. Exactly 800 compares the current time
     * against sunrise and sunset, so those must be epoch milliseconds like Date.getTime(). Other
     * 8xx ids give weather_cloudy, and a digit without a case, such as 4, returns "".
     */
    public static String setWeatherIcon(Context context, int actualId, long sunrise, long sunset) {
        int id = actualId / 100;
        String icon = "";
        if (actualId == 800) {
            long currentTime = new Date().getTime();
            // Half-open range: the instant of sunrise counts as day and the instant of sunset
            // counts as night.
            if (currentTime >= sunrise && currentTime < sunset) {
                icon = context.getString(R.string.weather_sunny);
            } else {
                icon = context.getString(R.string.weather_clear_night);
            }
        } else {
            switch (id) {
                case 2:
                    icon =context.getString(R.string.weather_thunder);
                    break;
                case 3:
                    icon =context.getString(R.string.weather_drizzle);
                    break;
                case 5:
                    icon =context.getString(R.string.weather_rainy);
                    break;
                case 6:
                    icon =context.getString(R.string.weather_snowy);
                    break;
                case 7:
                    icon =context.getString(R.string.weather_foggy);
                    break;
                case 8:
                    icon =context.getString(R.string.weather_cloudy);
                    break;
            }
        }
        Log.e("TAG", "setWeatherIcon: "+icon );
        return icon;
    }


    /**
     * black_white_type 0 selects the black_white folder, and any other value selects colorful.
     * iconType must be one of the eighteen "lg_" names below: for example, "lg_09n" with type 1
     * loads icons/colorful/lg_09n.png. An unlisted name leaves draIcon unchanged, and a null
     * iconType throws NullPointerException in the string switch.
     */
    public static Drawable setWeatherIconByIcon(Context context, String iconType,int black_white_type) {
        String iconTypeVal = null;
        if(black_white_type==0){
            iconTypeVal ="black_white";
        }else {
            iconTypeVal ="colorful";
        }
        // A failed asset read keeps the previously loaded icon
        switch (iconType) {
            case "lg_01d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_01d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_01n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_01n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_02d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_02d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_02n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_02n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_03d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_03d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_03n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_03n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_04d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_04d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_04n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_04n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_09d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_09d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_09n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_09n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_10d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_10d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_10n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_10n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_11d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_11d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_11n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_11n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_13d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_13d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_13n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_13n.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_50d":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_50d.png"), null);
                } catch (Exception e1) {
                }
                break;
            case "lg_50n":
                try {
                    draIcon = Drawable.createFromStream(context.getAssets().open("icons/" +iconTypeVal +"/lg_50n.png"), null);
                } catch (Exception e1) {
                }
                break;
        }
        // Returns the shared field, so a failed lookup hands back the same Drawable object as the
        // previous call.
        return draIcon;
    }



}
