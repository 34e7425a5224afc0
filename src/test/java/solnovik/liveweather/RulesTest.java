/*
 * Checks the plain helpers against worked values: Kelvin strings to Celsius and Fahrenheit, word
 * capitalisation, epoch-second date formatting in a fixed zone, and the weather glyph put on a
 * TextView.
 */
package solnovik.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import solnovik.liveweather.adapters.HourlyWeatherAdapter;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void kelvinConvertsToCelsiusAndFahrenheit() {
        // 300 K less 273.15 is 26.85 °C, and that times 9/5 plus 32 gives 80.33 °F. The input is
        // parsed as a number, so text such as "warm" throws.
        assertEquals(26.85, TempUnitConverter.convertToCelsius("300"), 0.001);
        assertEquals(80.33, TempUnitConverter.convertToFahrenheit("300"), 0.001);
        assertThrows(NumberFormatException.class, () -> TempUnitConverter.convertToCelsius("warm"));
    }

    @Test
    public void capitalizeUppercasesOnlyAfterWhitespace() {
        assertEquals("New York", Utilitses.capitalize("new york"));
        // non-letters keep the pending capital, only whitespace starts a new one, the rest is kept
        assertEquals("1St New-york NYC", Utilitses.capitalize("1st new-york NYC"));
        // Null and empty input come back as they are rather than throwing.
        assertEquals(null, Utilitses.capitalize(null));
        assertEquals("", Utilitses.capitalize(""));
    }

    @Test
    public void datesReadSecondsInTheirZones() {
        // The default zone is global to the process, so it is restored in finally even when an
        // assertion fails.
        TimeZone saved = TimeZone.getDefault();
        // A fixed offset with no daylight saving makes the results exact: 86400 s is 1970-01-02
        // 00:00 UTC, so 05:00 here.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            // Utilitses.getDate: seconds, device zone.
            assertEquals("1970-01-02 05:00", Utilitses.getDate(86400, "yyyy-MM-dd HH:mm"));
            // getDate1: English names whatever the country.
            assertEquals("01 Jan, 1970", Utilitses.getDate1(0, "dd MMM, yyyy", "FR"));
            // HourlyWeatherAdapter.getDate: device zone hour, 12-23 PM less 12, 0-11 AM, 0 as 12.
            assertEquals("03:00 PM", HourlyWeatherAdapter.getDate(86400 + 10 * 3600, "dd/mm/yyyy HH"));
            // 86400 + 36000 s is 10:00 UTC, 15:00 local, so 3 PM. 7 h UTC is 12:00 local, shown as
            // 12 PM. 19 h UTC is 00:00 local, and that 0 is shown as 12 AM.
            assertEquals("12:00 PM", HourlyWeatherAdapter.getDate(7 * 3600, "dd/mm/yyyy HH"));
            assertEquals("12:00 AM", HourlyWeatherAdapter.getDate(19 * 3600, "dd/mm/yyyy HH"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void weatherTypeFaceSetsGlyphForKnownCodeOnly() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("x");
        // An unknown code leaves the text as it was; only a known code such as "01d" replaces it.
        Utilitses.setWeatherTypeFace(view, "99x");
        assertEquals("x", view.getText().toString());
        Utilitses.setWeatherTypeFace(view, "01d");
        assertEquals(view.getContext().getString(R.string.wi_day_sunny), view.getText().toString());
    }
}
