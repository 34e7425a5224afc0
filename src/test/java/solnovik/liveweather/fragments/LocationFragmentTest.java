/*
 * Opens the Change-location screen from drawer item 0 of FirstActivity, with the device in Paris
 * and London saved, and checks it end to end. Typed text lists city suggestions, and the done item
 * saves a chosen one and the pages fetch again. A map tap or the My location button writes a place
 * into the search field. Offline, the screen shows a toast and no map but still searches. Back
 * leaves the screen and releases its requests and listeners.
 */
package solnovik.liveweather.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solnovik.liveweather.FirstActivityTest.drawerItem;
import static standin.StartApp.prepareDevice;
import static standin.StartApp.text;
import static standin.StartApp.waitFor;

import android.app.Activity;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;
import solnovik.liveweather.extra.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    FirstActivity activity;
    LocationFragment fragment;

    @Before
    public void openChangeLocation() {
        // The device is in Paris; the saved place is London.
        prepareDevice(48.8566, 2.3522);
        PreferenceHelper.saveToUserDefaults(RuntimeEnvironment.getApplication(), "latitude", "51.5074");
        PreferenceHelper.saveToUserDefaults(RuntimeEnvironment.getApplication(), "longitude", "-0.1278");
        activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        drawerItem(activity, 0);
        // Idling runs any main-looper work still pending, so the frame holds the LocationFragment
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (LocationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    RecyclerView suggestions() {
        return activity.findViewById(R.id.rvCity);
    }

    /** Types text into the search field and returns the first suggestion's row once listed. */
    TextView firstSuggestion(String text) {
        activity.etSearch.setText(text);
        // Waits for exactly one suggestion, then builds and binds row 0 by hand, giving the text
        // the adapter shows without a layout pass.
        waitFor(() -> suggestions().getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder holder = suggestions().getAdapter().createViewHolder(suggestions(), 0);
        suggestions().getAdapter().bindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.tvCityName);
    }

    static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads; Volley's default queue starts four, so a
        // fall of four or more means one queue was stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void typingListsCitiesAndASuggestionIsSavedByDone() {
        assertTrue(activity.isFragLoaded);
        assertEquals(View.VISIBLE, activity.etSearch.getVisibility());
        TextView row = firstSuggestion("Sy");
        assertEquals("Sydney, Australia", row.getText().toString());

        // Choosing a suggestion stores its coordinates at once and shows the done item; the city
        // name arrives later, so the test waits for it.
        row.performClick();
        assertEquals(-33.8688, Double.parseDouble(fragment.delLatitude), 1e-9);
        assertTrue(fragment.menufinal.findItem(R.id.action_done).isVisible());
        waitFor(() -> "Sydney".equals(LocationFragment.city));

        // Done copies delLatitude, delLongitude and the city into the saved preferences and closes
        // the screen.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(fragment.delLatitude, PreferenceHelper.getFromUserDefaults(activity, "latitude"));
        assertEquals(fragment.delLongitude, PreferenceHelper.getFromUserDefaults(activity, "longitude"));
        assertEquals("Sydney", PreferenceHelper.getFromUserDefaults(activity, "location"));
        assertFalse(activity.isFragLoaded);
        // The pages fetch again, now for the saved place.
        waitFor(() -> "Sydney, Australia".equals(text(activity.getWindow().getDecorView(), R.id.location_name)));
        assertEquals("Sydney, Australia", FirstActivity.tvTital.getText().toString());
    }

    @Test
    public void oneLetterClearsAndAShorterTextFetchesOnlyOnceItGrowsPastTheLongest() {
        activity.etSearch.setText("Lo");
        waitFor(() -> suggestions().getAdapter().getItemCount() == 2);
        activity.etSearch.setText("L");
        // A single letter empties the adapter and hides the list.
        assertEquals(0, suggestions().getAdapter().getItemCount());
        assertEquals(View.GONE, suggestions().getVisibility());

        // The longest text typed so far is "Lo", length 2. Typing it again fetches nothing and the
        // list stays hidden; "Los", length 3, is longer and fetches.
        activity.etSearch.setText("Lo");
        assertEquals(View.GONE, suggestions().getVisibility());
        activity.etSearch.setText("Los");
        assertEquals(View.VISIBLE, suggestions().getVisibility());
        waitFor(() -> suggestions().getAdapter().getItemCount() == 1);
    }

    /** Lays the map out at 512 by 512 pixels and taps it at x, y. */
    public static void tap(View map, int x, int y) {
        // Exact 512 by 512 measuring and layout give the map its size, which the map uses to turn
        // a tap's pixels into degrees around its centre.
        map.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 512, 512);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point and time; the map reports its click on the up.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aMapTapOrMyLocationWritesThePlaceIntoTheSearchField() {
        // At zoom 12 one pixel spans 360 / (256 * 4096), about 0.00034 degrees, so a tap 100
        // pixels right of centre lands about 0.034 degrees east.
        View map = fragment.mapFragment.getView();
        // The camera is on the saved place at zoom 12: a tap at the centre is London.
        tap(map, 256, 256);
        // The tapped point comes back as a full place name, and the suggestion list stays hidden.
        assertEquals("London, England, United Kingdom", activity.etSearch.getText().toString());
        assertEquals(View.GONE, suggestions().getVisibility());

        ((ViewGroup) map).getChildAt(0).performClick();
        // The My location button writes the device's place, Paris, not the saved London.
        assertEquals("Paris, Île-de-France, France", activity.etSearch.getText().toString());
    }

    @Test
    public void offlineShowsAToastAndNoMap() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Back closes the open screen, so drawer item 0 then builds a new LocationFragment while
        // offline.
        activity.onBackPressed();
        drawerItem(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();

        fragment = (LocationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertNull(fragment.mapFragment);
        assertEquals(activity.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());

        // With no map, a suggestion and the search button still find the place.
        firstSuggestion("Bu").performClick();
        assertEquals(-34.6037, Double.parseDouble(fragment.delLatitude), 1e-9);
        activity.etSearch.setText("Cairo");
        // The search item looks up the typed text itself: "Cairo" sets latitude 30.0444.
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        assertEquals(30.0444, Double.parseDouble(fragment.delLatitude), 1e-9);
    }

    @Test
    public void backLeavesForThePagesAndReleasesTheSearch() {
        firstSuggestion("Sy");
        // Taken while the screen's request queue is running, as the base for the drop after back.
        long threads = volleyThreads();
        activity.onBackPressed();
        assertFalse(activity.isFragLoaded);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, activity.etSearch.getVisibility());

        // The left fragment's request threads end, and location updates and typing no longer reach it.
        waitFor(() -> volleyThreads() <= threads - 4);
        LocationManager locations = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        // The left fragment is no longer registered for location updates.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(fragment));
        drawerItem(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.etSearch.setText("Syd");
        // The old fragment's longest text stays 2, from "Sy", since the new screen's typing no
        // longer reaches it.
        assertEquals(2, fragment.maxLength);
    }
}
