/*
 * Starts FirstActivity through StartApp with Sydney's coordinates and checks the pages' lists. The
 * hourly adapter fills each three-hour gap in the reply with two computed hours and shows at most
 * 24 rows. The daily list shows six days after today. Pages created without newInstance still
 * fetch and fill their lists.
 */
package solnovik.liveweather.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static standin.StartApp.prepareDevice;
import static standin.StartApp.startWithData;
import static standin.StartApp.text;
import static standin.StartApp.waitFor;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;
import solnovik.liveweather.TempUnitConverter;
import solnovik.liveweather.fragments.SecondFragment;
import solnovik.liveweather.fragments.ThirdFragment;
import solnovik.liveweather.models.DailyWeatherModel;
import solnovik.liveweather.models.List;

import java.time.Instant;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    FirstActivity activity;

    @Before
    public void start() {
        // Runs before every test, so each test gets a newly started activity.
        prepareDevice(-33.8688, 151.2093);
        activity = startWithData();
    }

    @Test
    public void hourlyShows24RowsWithTwoComputedHoursBetweenEntries() {
        ListView list = activity.findViewById(R.id.hourly_list);
        HourlyWeatherAdapter adapter = (HourlyWeatherAdapter) list.getAdapter();
        // The adapter holds 117 rows but reports 24, so only the first day is listed.
        assertEquals(24, adapter.getCount());
        // 40 entries of the reply give 3 * 39 rows: each but the last with its two computed hours.
        assertEquals(117, adapter.data.size());

        // Rows 0 and 3 are consecutive reply entries, 10800 s apart; rows 1 and 2 are the computed
        // hours one and two hours after row 0.
        List entry = adapter.data.get(0), plusOne = adapter.data.get(1), plusTwo = adapter.data.get(2), next = adapter.data.get(3);
        assertEquals(entry.getDt() + 3600, plusOne.getDt());
        assertEquals(entry.getDt() + 7200, plusTwo.getDt());
        assertEquals(entry.getDt() + 10800, next.getDt());
        double first = Double.parseDouble(entry.getMain().getTemp()), second = Double.parseDouble(next.getMain().getTemp());
        // The computed temperatures lie on a straight line between the entries: from 291 K to 294
        // K they are 292 K and 293 K.
        assertEquals((2 * first + second) / 3, Double.parseDouble(plusOne.getMain().getTemp()), 1e-9);
        assertEquals((first + 2 * second) / 3, Double.parseDouble(plusTwo.getMain().getTemp()), 1e-9);
        // Computed hours share the weather list object itself: the first with the earlier entry,
        // the second with the later one.
        assertSame(entry.getWeather(), plusOne.getWeather());
        assertSame(next.getWeather(), plusTwo.getWeather());

        View row = adapter.getView(1, null, list);
        assertEquals(HourlyWeatherAdapter.getDate(plusOne.getDt(), "dd/mm/yyyy HH"), text(row, R.id.tv_time));
        // The hourly row rounds Celsius to the nearest degree: 294.65 K is 21.5 °C and shows as
        // "22 °c".
        assertEquals(Math.round(TempUnitConverter.convertToCelsius(plusOne.getMain().getTemp())) + " °c", text(row, R.id.tv_weather));

        // A shorter forecast gives as many rows as it has.
        HourlyWeatherAdapter shorter = new HourlyWeatherAdapter(activity, new ArrayList<>(adapter.data.subList(0, 3)));
        assertEquals(3, shorter.getCount());
    }

    @Test
    public void pagesThatTheSystemRecreatesFetchForTheirNewActivity() {
        // As after the process was gone: no newInstance call has set the pages' activity.
        SecondFragment.act = null;
        ThirdFragment.act = null;
        SecondFragment hourly = new SecondFragment();
        ThirdFragment daily = new ThirdFragment();
        // commitNow attaches both pages at once, so their views exist before waitFor reads them;
        // the lists fill only once the fetch answers.
        activity.getSupportFragmentManager().beginTransaction().add(hourly, "hourly").add(daily, "daily").commitNow();
        waitFor(() -> ((ListView) hourly.getView().findViewById(R.id.hourly_list)).getAdapter() != null
                && ((ListView) daily.getView().findViewById(R.id.daily_list)).getAdapter() != null);
    }

    @Test
    public void dailyListsTheComingSixDaysWithoutToday() {
        ListView list = activity.findViewById(R.id.daily_list);
        assertEquals(6, list.getAdapter().getCount());
        // The reply's days are at local noon, today's within 12 hours of now: the first row shown
        // is later than that.
        DailyWeatherModel.List tomorrow = (DailyWeatherModel.List) list.getAdapter().getItem(0);
        // 43200 s is 12 hours, less 60 s of slack, so a first row at tomorrow's local noon, more
        // than 12 hours ahead, passes.
        assertTrue(Long.parseLong(tomorrow.getDt()) > Instant.now().getEpochSecond() + 43200 - 60);

        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.tv_day).matches("[A-Z][a-z]+day"));
        assertTrue(text(row, R.id.tv_weather_type).matches("[A-Z].+"));
        // Unlike the hourly row, the minimum is truncated: 21.9 °C shows as "21 °c".
        assertEquals(TempUnitConverter.convertToCelsius(tomorrow.getTemp().getMin()).intValue() + " °c", text(row, R.id.tv_weather_min));
    }
}
