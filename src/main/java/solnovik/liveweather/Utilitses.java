/*
 * Static helpers that format Unix-second timestamps as date text, capitalise the first letter of
 * each word, and set a TextView's text to a string resource chosen by an icon code.
 */
package solnovik.liveweather;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilitses {

    public static String getDate(long seconds, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Seconds times 1000 gives the milliseconds Date expects; 86400 is one day after the
        // epoch, formatted in the device's default time zone and locale.
        Date resultdate = new Date(seconds * 1000);
        String time = sdf.format(resultdate);
        System.out.println(time);
        return time;
    }

    public static String getDate1(long seconds, String dateFormat,String locale) {
        // The third argument is the country part of an English locale, so month and day names come
        // out in English whatever the device language; "US" gives en_US.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,new Locale("en",locale));
        Date resultdate = new Date(seconds * 1000);
        String time = sdf.format(resultdate);
        Log.e("TAG", "Formatted Date => "+time);
        System.out.println(time);
        return time;
    }

    public static String capitalize(final String line) {
        // Null and empty input come back unchanged.
        if (TextUtils.isEmpty(line)) return line;
        StringBuilder capMatcher = new StringBuilder();
        // Non-null means the next letter is uppercased; it starts set for the first word and is
        // set again after each whitespace character.
        Integer capNext = 1;
        for (final char ch : line.toCharArray()) {
            if (capNext != null && Character.isLetter(ch)) {
                capMatcher.append(Character.toUpperCase(ch));
                capNext = null;
            } else {
                // Only whitespace sets the flag again, and non-letters do not clear it, so "new
                // york-city 2nd" becomes "New York-city 2Nd".
                if(Character.isWhitespace(ch)) capNext = 1;
                capMatcher.append(String.valueOf(ch));
            }
        }
        return capMatcher.toString();
    }

    public static void setWeatherTypeFace(TextView icnWeather, String tvTime) {

        // Codes come in pairs ending in d and n; a null code throws NullPointerException from the
        // string switch, and a code not listed leaves the TextView's text as it was.
        switch (tvTime) {

            case "01d":
                icnWeather.setText(R.string.wi_day_sunny);

                break;

            case "01n":
                icnWeather.setText(R.string.wi_night_clear);

                break;

            case "02d":
                icnWeather.setText(R.string.wi_cloudy_gusts);
                break;

            case "02n":

                icnWeather.setText(R.string.wi_night_cloudy);

                break;

            case "03d":

                icnWeather.setText(R.string.wi_cloud_down);

                break;

            case "03n":

                icnWeather.setText(R.string.wi_night_cloudy_gusts);

                break;

            case "04d":

                icnWeather.setText(R.string.wi_cloudy);

                break;

            case "04n":

                icnWeather.setText(R.string.wi_night_cloudy);

                break;

            case "10d":

                icnWeather.setText(R.string.wi_day_rain_mix);

                break;

            case "10n":

                icnWeather.setText(R.string.wi_night_cloudy_gusts);

                break;

            case "11d":

                icnWeather.setText(R.string.wi_day_thunderstorm);

                break;

            case "11n":

                icnWeather.setText(R.string.wi_night_rain);

                break;

            case "13d":

                icnWeather.setText(R.string.wi_day_snow);

                break;

            case "13n":

                icnWeather.setText(R.string.wi_night_snow);

                break;

        }
    }
}
