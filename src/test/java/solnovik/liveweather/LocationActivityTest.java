/*
 * Tests LocationActivity, the map screen, under Robolectric. Before each test the device location
 * is set to Paris and a saved place, Tokyo, is written to preferences. The tests open the map from
 * FirstActivity's drawer and return the saved coordinates through the done item, and tap the map
 * to move the saved point. They also check the offline toast and that the status bar takes
 * FirstActivity's background colour.
 */
package solnovik.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.prepareDevice;
import static standin.StartApp.text;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fragments.LocationFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Before
    public void savedPlaceIsTokyo() {
        prepareDevice(48.8566, 2.3522);
        PreferenceHelper.saveToUserDefaults(RuntimeEnvironment.getApplication(), "latitude", "35.6762");
        PreferenceHelper.saveToUserDefaults(RuntimeEnvironment.getApplication(), "longitude", "139.6503");
    }

    static String title(Activity activity) {
        // Reads the toolbar title through the decor view, since this text helper takes a view.
        return text(activity.getWindow().getDecorView(), R.id.toolbar_title);
    }

    @Test
    public void mapFromTheDrawerShowsTheSavedPlaceAndDoneReturnsIt() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // A non-empty name lets the last check show that the returned result clears it.
        FirstActivity.cityName = "Somewhere";
        FirstActivityTest.drawerItem(first, 1);
        // LocationActivity is built from the intent FirstActivity started, and its result is fed
        // back later, so the round trip runs without switching screens.
        Intent started = shadowOf(first).getNextStartedActivityForResult().intent;
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
        // The title is the saved place's geocoded address in three parts.
        assertEquals("Tokyo, Tokyo, Japan", title(map));

        shadowOf(map).clickMenuItem(R.id.action_done);
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The result extras carry the coordinates as the same strings saved in preferences.
        assertEquals("35.6762", result.getStringExtra("Latitude"));
        assertEquals("139.6503", result.getStringExtra("Longitude"));

        // Back in FirstActivity, the PLACE_PICKER_REQUEST branch blanks cityName before reloading.
        shadowOf(first).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals("", FirstActivity.cityName);
    }

    @Test
    public void aTapMarksAndSavesThePointAlsoWhereTheGeocoderGivesNoState() {
        // Replaces the Before method's Tokyo with Singapore, whose address has no separate state.
        PreferenceHelper.saveToUserDefaults(RuntimeEnvironment.getApplication(), "latitude", "1.3521");
        PreferenceHelper.saveToUserDefaults(RuntimeEnvironment.getApplication(), "longitude", "103.8198");
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals("Singapore, Singapore", title(map));

        // A tap at pixel (100, 400) on the map fragment's view moves the saved latitude away from
        // Singapore's.
        LocationFragmentTest.tap(map.getFragmentManager().findFragmentById(R.id.map).getView(), 100, 400);
        String latitude = PreferenceHelper.getFromUserDefaults(map, "latitude");
        assertNotEquals("1.3521", latitude);
        shadowOf(map).clickMenuItem(R.id.action_done);
        // Done returns the tapped point's latitude, the same one now in preferences.
        assertEquals(latitude, shadowOf(map).getResultIntent().getStringExtra("Latitude"));
    }

    @Test
    public void offlineTheMapScreenShowsAToastAndNoPlace() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals(map.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        // The title stays empty because no place is looked up.
        assertEquals("", title(map));
    }

    @Test
    public void aChosenBackgroundColoursTheStatusBar() {
        // The saved background "4" is a drawable index. Starting FirstActivity applies it and sets
        // the static vibrantDark that LocationActivity then reads.
        PreferenceHelper.setValue(RuntimeEnvironment.getApplication(), "param_valid_background", "4");
        Robolectric.buildActivity(FirstActivity.class).setup();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals(FirstActivity.vibrantDark, map.getWindow().getStatusBarColor());
    }
}
