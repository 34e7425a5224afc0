/*
 * Builds rows for an hourly forecast, capped at 24 rows, each showing an hour label, a rounded
 * temperature and an icon. getView reads each entry's Unix-seconds timestamp and turns it into a
 * 12-hour label with getDate. Like the daily list, it reads the unit and icon style from
 * preferences on every bind. Views are recycled through a ViewHolder kept in each row's tag.
 */
package solnovik.liveweather.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import solnovik.liveweather.R;
import solnovik.liveweather.TempUnitConverter;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.models.List;
import solnovik.liveweather.widgets.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HourlyWeatherAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<List> data = new ArrayList<>();

    private LayoutInflater infalter;
    int iconTypeVal;


    Typeface weatherFont;
    public HourlyWeatherAdapter(Context mContext, ArrayList<List> data) {
        this.mContext = mContext;
        this.data = data;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  // for  converting item row xml file into view object
        weatherFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/weathericonsfont.ttf");
    }

    @Override
    public int getCount() {
        // At most 24 rows, fewer when data holds fewer entries.
        return Math.min(24, data.size());
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = infalter.inflate(R.layout.row_hourly_list, null);
            holder = new ViewHolder();
            holder.tvHour = view.findViewById(R.id.tv_time);
            holder.tvWeather = view.findViewById(R.id.tv_weather);
            holder.tvIcon = view.findViewById(R.id.my_weather_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Unix seconds; getDate multiplies by 1000 before building a Date.
        long currentTime = data.get(i).getDt();
        Log.e("time", "" + currentTime);
        Log.e("Time", "" + (currentTime + 3600));

        Log.e("TAG", "getView: " + currentTime + " >> " + i + "   >> " + getDate(currentTime, "dd/MM/yyyy hh:mm z") + " >> " + data.get(i).getDt());

        // Only the hour reaches the label, because getDate rebuilds its output from the hour
        // alone.
        holder.tvHour.setText(getDate(currentTime, "dd/mm/yyyy HH"));
        holder.tvWeather.setText(Math.round(TempUnitConverter.convertToCelsius(data.get(i).getMain().getTemp())) + " \u00b0c");

        if (PreferenceHelper.getBooleanValue(mContext, "is_celcius", true)) {
            // Math.round rounds to the nearest whole degree, with halves going up; for example,
            // 21.5 shows as 22.
            holder.tvWeather.setText(Math.round(TempUnitConverter.convertToCelsius(data.get(i).getMain().getTemp())) + " \u00b0c");
        } else {
            holder.tvWeather.setText(Math.round(TempUnitConverter.convertToFahrenheit(data.get(i).getMain().getTemp())) + " \u00b0f");
        }

        // Any value other than 0 selects icon style 1.
        if (PreferenceHelper.getIntPreferences(mContext, "image_type") == 0) {
            iconTypeVal = 0;
        } else {
            iconTypeVal = 1;
        }
        String iconName = "lg_" + data.get(i).getWeather().get(0).getIcon();
        holder.tvIcon.setImageDrawable(PreferenceHelper.setWeatherIconByIcon(mContext, iconName, iconTypeVal));

        return view;
    }



    /**
     * Takes Unix seconds and returns only the hour in the device zone. Hours 12 to 23 are PM less
     * 12, e.g. 15 gives "03:00 PM", hours 0 to 11 AM, e.g. 9 gives "09:00 AM"; hour 0 of either
     * half reads 12.
     */
    public static String getDate(long seconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        final Calendar calendar = Calendar.getInstance();
        TimeZone currentTimeZone = calendar.getTimeZone();
        // Multiplying by a long literal keeps the product in long arithmetic, so large second
        // counts do not wrap.
        long milliSeconds = seconds * 1000L;
        Date date = new Date(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Formats in the device's default time zone, so the same timestamp gives different hours
        // on devices in different zones.
        sdf.setTimeZone(currentTimeZone);
        String formattedDate = sdf.format(date);
        // The pattern must contain a space with the hour first in the text after it. Otherwise the
        // index or parseInt fails with an exception. For "dd/mm/yyyy HH" this token is the hour
        // alone; for "hh:mm z" the colon split below isolates hh.
        String timePart = formattedDate.split(" ")[1];
        String[] array = timePart.split(":");
        Log.e("TAG", "getDate: "+formattedDate );
        int value = Integer.parseInt(array[0]);
        String result = "";
        String ampm = "";
        // Example: hour 12 becomes 0 and PM, and the check below then turns 0 into 12, giving
        // "12:00 PM".
        if(value >= 12){
            value = value - 12;
            ampm = "PM";
        }
        else {
            ampm = "AM";
        }
        if(value == 0){
            value = 12;
        }
        // %02d pads single digits, so 9 prints as "09". Minutes are always written as 00.
        result = String.format("%02d",value)+":00 "+ampm;

        System.out.println(result);

        return result;
    }

    /**
     * Picks a day or night icon string by comparing the current time against sunrise and sunset.
     */
    private String setWeatherIcon(int actualId, long sunrise, long sunset) {
        // Integer division keeps the hundreds digit as the condition group; for example, 501 gives
        // 5.
        int id = actualId / 100;
        if (actualId != 800) {
            switch (id) {
                case 2:
                    this.mContext.getString(R.string.weather_thunder);
                    break;
                case 3:
                    this.mContext.getString(R.string.weather_drizzle);
                    break;
                case 7:
                    this.mContext.getString(R.string.weather_foggy);
                    break;
                case 8:
                    this.mContext.getString(R.string.weather_cloudy);
                    break;
                case 6:
                    this.mContext.getString(R.string.weather_snowy);
                    break;
                case 5:
                    this.mContext.getString(R.string.weather_rainy);
                    break;
            }
        }
        // Date.getTime is in milliseconds since the epoch, so sunrise and sunset must be in the
        // same unit for this comparison to mean anything.
        long currentTime = new Date().getTime();
        String icon;
        // The range includes sunrise but excludes sunset, so the sunset instant itself counts as
        // night.
        if (currentTime >= sunrise && currentTime < sunset) {
            icon = this.mContext.getString(R.string.weather_sunny);
        } else {
            icon = this.mContext.getString(R.string.weather_clear_night);
        }
        Log.e("TAG", "setWeatherIcon: "+icon);
        return icon;
    }

    static class ViewHolder {
        CustomTextView tvHour;
        CustomTextView tvWeather;
        ImageView tvIcon;
    }
}
