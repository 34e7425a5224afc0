/*
 * Checks PreferenceHelper's two icon lookups. A numeric condition code with sunrise and sunset in
 * milliseconds gives a glyph string. An icon name with a style index gives a Drawable, taken from
 * a grey or a colourful set.
 */
package solnovik.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solnovik.liveweather.extra.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class WeatherIconTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void conditionCodeGroupsByHundredsAndDaylight() {
        // The day and night cases are built around the real clock, one and two hours either side
        // of now, because the expected answer depends on where now falls.
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        // A code in the 500s reads as rain and 804 as cloudy, even with zero sunrise and sunset.
        assertEquals(context.getString(R.string.weather_rainy), PreferenceHelper.setWeatherIcon(context, 501, 0, 0));
        assertEquals(context.getString(R.string.weather_cloudy), PreferenceHelper.setWeatherIcon(context, 804, 0, 0));
        assertEquals(context.getString(R.string.weather_sunny), PreferenceHelper.setWeatherIcon(context, 800, now - hour, now + hour));
        String night = context.getString(R.string.weather_clear_night);
        // 800 with now before sunrise or after sunset reads as clear night; with now between them
        // it reads as sunny.
        assertEquals(night, PreferenceHelper.setWeatherIcon(context, 800, now + hour, now + 2 * hour));
        assertEquals(night, PreferenceHelper.setWeatherIcon(context, 800, now - 2 * hour, now - hour));
        // A code in no group gives the empty string.
        assertEquals("", PreferenceHelper.setWeatherIcon(context, 100, 0, 0));
    }

    @Test
    public void iconStyleChoosesFolderAndUnknownCodeKeepsLastIcon() {
        // black_white icons are grey shapes, colorful ones are not grey.
        int grey = centre(PreferenceHelper.setWeatherIconByIcon(context, "lg_01d", 0));
        assertEquals(Color.red(grey), Color.green(grey));
        Drawable colorful = PreferenceHelper.setWeatherIconByIcon(context, "lg_01d", 1);
        int colour = centre(colorful);
        assertNotEquals(Color.red(colour), Color.green(colour));
        // The unknown name returns the very object of the previous call, not a new or default
        // icon.
        assertSame(colorful, PreferenceHelper.setWeatherIconByIcon(context, "lg_99x", 0));
    }

    private static int centre(Drawable drawable) {
        // Reads the pixel at 24, 24; any drawable that is not a BitmapDrawable fails the cast.
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(24, 24);
        assertEquals(255, Color.alpha(pixel)); // a real, opaque pixel
        return pixel;
    }
}
