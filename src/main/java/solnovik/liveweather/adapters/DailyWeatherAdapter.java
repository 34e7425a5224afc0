/*
 * Builds one row per daily forecast entry, showing the weekday, a capitalized description, the min
 * and max temperatures and an icon. The temperature unit is read from the is_celcius preference
 * (Celsius when unset). The icon style is read from the image_type preference. Both are read again
 * on every getView, so a settings change shows up once the list redraws. Views are recycled
 * through a ViewHolder stored in each row's tag.
 */
package solnovik.liveweather.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import solnovik.liveweather.R;
import solnovik.liveweather.TempUnitConverter;
import solnovik.liveweather.Utilitses;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.models.DailyWeatherModel;
import solnovik.liveweather.widgets.CustomTextView;

import java.util.ArrayList;

public class DailyWeatherAdapter extends BaseAdapter {

    ArrayList<DailyWeatherModel.List> data = new ArrayList<>();
    Context mContext;
    private LayoutInflater infalter;
    int iconTypeVal;

    Typeface weatherFont;

    public DailyWeatherAdapter(Context mContext, ArrayList<DailyWeatherModel.List> data) {
        this.mContext = mContext;
        this.data = data;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  // for  converting item row xml file into view object

        weatherFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/weathericonsfont.ttf");
    }

    @Override
    public int getCount() {
        return data.size();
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
            view = infalter.inflate(R.layout.row_daily_weather_list, null);
            holder = new ViewHolder();
            holder.tvDay = view.findViewById(R.id.tv_day);
            holder.tvWeatherType = view.findViewById(R.id.tv_weather_type);

            holder.tvWeatherMin = view.findViewById(R.id.tv_weather_min);
            holder.tvWeatherMax = view.findViewById(R.id.tv_weather_max);

            holder.tvIcon = view.findViewById(R.id.my_weather_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getDt holds the epoch time as text. The pattern EEEE asks for the full day name.
        holder.tvDay.setText(Utilitses.getDate(Long.parseLong(data.get(i).getDt()), "EEEE"));
        // Only the first weather entry is used, so each day needs at least one entry or get(0)
        // throws.
        holder.tvWeatherType.setText(Utilitses.capitalize(data.get(i).getWeather().get(0).getDescription()));
        if (PreferenceHelper.getBooleanValue(mContext, "is_celcius", true)) {
            // intValue drops the fractional part instead of rounding, unlike the hourly list,
            // which uses Math.round.
            holder.tvWeatherMax.setText(TempUnitConverter.convertToCelsius(data.get(i).getTemp().getMax()).intValue() + " \u00b0c");
            holder.tvWeatherMin.setText(TempUnitConverter.convertToCelsius(data.get(i).getTemp().getMin()).intValue() + " \u00b0c");
        } else {
            holder.tvWeatherMax.setText(TempUnitConverter.convertToFahrenheit(data.get(i).getTemp().getMax()).intValue() + " \u00b0f");
            holder.tvWeatherMin.setText(TempUnitConverter.convertToFahrenheit(data.get(i).getTemp().getMin()).intValue() + " \u00b0f");
        }

        // Any nonzero or other stored value falls to style 1; only 0 selects style 0.
        if (PreferenceHelper.getIntPreferences(mContext, "image_type") == 0) {
            iconTypeVal = 0;
        } else {
            iconTypeVal = 1;
        }

        // The API icon code is prefixed with lg_ to form the resource name that
        // setWeatherIconByIcon looks up.
        String iconName = "lg_" + data.get(i).getWeather().get(0).getIcon();
        holder.tvIcon.setImageDrawable(PreferenceHelper.setWeatherIconByIcon(mContext, iconName, iconTypeVal));
        return view;
    }


    static class ViewHolder {
        CustomTextView tvDay;
        CustomTextView tvWeatherType;
        CustomTextView tvWeatherMax;
        CustomTextView tvWeatherMin;
        ImageView tvIcon;
    }
}
