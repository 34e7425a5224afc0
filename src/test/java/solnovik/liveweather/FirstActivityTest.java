/*
 * Drives FirstActivity under Robolectric. Each test sets up the device (location, connectivity, or
 * a reply server), starts the activity, and checks the pages, the title, the drawer actions or the
 * background grid. Helpers read a view's text, click a drawer row, sample an icon pixel, and
 * search a dialog's view tree for its grid. The drawer positions used follow onDrawerItem: 2
 * units, 3 icon style, 4 backgrounds.
 */
package solnovik.liveweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.hasData;
import static standin.StartApp.prepareDevice;
import static standin.StartApp.startWithData;
import static standin.StartApp.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solnovik.liveweather.adapters.BackgroundListAdapter;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.models.BackgroundData;

import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * A location in Paris; the first test expects the pages to name it Paris.
     */
    static final double PARIS_LATITUDE = 48.8566, PARIS_LONGITUDE = 2.3522;

    /** The view's text, or "" while the page is not there. */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * performItemClick runs the list's listener, which closes the drawer and calls onDrawerItem
     * with the same position. The view may be null because that listener never reads it.
     */
    public static void drawerItem(FirstActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, position, position);
    }

    @Test
    public void startShowsTodayForTheFoundPlaceOnThreePages() {
        prepareDevice(PARIS_LATITUDE, PARIS_LONGITUDE);
        FirstActivity activity = startWithData();

        assertEquals("Paris", FirstActivity.tvTital.getText().toString());
        assertEquals("Paris", text(activity, R.id.location_name));
        // The temperature is a whole number, possibly negative; the unit is °c because is_celcius
        // defaults to true.
        assertTrue(text(activity, R.id.current_temperature).matches("-?\\d+"));
        assertEquals("°c", text(activity, R.id.current_tempMeasure));
        assertTrue(text(activity, R.id.tv_weather_type).matches("[A-Z].+"));
        // The date is a two-digit day, a three-letter capitalised month, a comma and a four-digit
        // year.
        assertTrue(text(activity, R.id.tv_date).matches("\\d\\d [A-Z][a-z]{2}, \\d{4}"));
        assertNotNull(((ImageView) activity.findViewById(R.id.my_weather_icon)).getDrawable());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Titles come from R.array.page_titles; index 2 is the last of the three pages.
        assertEquals("Daily", pager.getAdapter().getPageTitle(2));
        assertNotNull(activity.mDrawerLayout);
    }

    @Test
    public void offlineEachPageShowsTheErrorAndAToast() {
        prepareDevice(PARIS_LATITUDE, PARIS_LONGITUDE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        int pages = 0;
        // With offscreen limit 2 all three pages exist, so this loop sees three fragments, each
        // showing its error view.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvError).getVisibility());
            pages++;
        }
        assertEquals(3, pages);
        // Only the latest toast is checked, so one or more pages showing it passes.
        assertEquals(activity.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.current_temperature));
    }

    @Test
    public void aReplyOtherThan200ShowsItsCod() {
        // No saved place and no found location: the request goes out with blank coordinates.
        WeatherServer.start();
        // cityName is static and survives earlier tests, so it is reset here.
        FirstActivity.cityName = "";
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // Polls until the toast shows the reply's cod, 400 here, after the " >> " prefix.
        waitFor(() -> " >> 400".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity, R.id.current_temperature));
    }

    @Test
    public void unitsAndIconStyleChangeThePages() {
        prepareDevice(PARIS_LATITUDE, PARIS_LONGITUDE);
        FirstActivity activity = startWithData();
        // Centre pixel of the icon in the default style, kept for comparison after the toggle.
        int blackWhite = iconPixel(activity);

        // Position 2 turns Celsius off and 3 flips the icon style. Each one reloads, so the wait
        // covers the data from the second reload.
        drawerItem(activity, 2);
        drawerItem(activity, 3);
        waitFor(() -> hasData(activity) && text(activity, R.id.current_tempMeasure).equals("°f"));

        ListView daily = activity.findViewById(R.id.daily_list);
        // Row 0 of the daily list is built straight from its adapter to read the unit on its max
        // temperature.
        View row = daily.getAdapter().getView(0, null, daily);
        assertTrue(((TextView) row.findViewById(R.id.tv_weather_max)).getText().toString().endsWith(" °f"));
        // The centre pixel differs once the other icon style is loaded.
        assertNotEquals(blackWhite, iconPixel(activity));
        assertEquals(1, PreferenceHelper.getIntPreferences(activity, "image_type"));
    }

    /**
     * Samples the centre pixel of the current weather icon; the drawable must be a BitmapDrawable
     * for the cast.
     */
    static int iconPixel(Activity activity) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.my_weather_icon)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void backgroundChoiceIsTickedAppliedAndTheGalleryImageKept() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        drawerItem(activity, 4);
        // The grid sits inside an AlertDialog, so findGrid walks the latest dialog's decor view to
        // reach it.
        GridView grid = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(10, grid.getAdapter().getCount());
        // On a fresh start cell 1 carries the tick and other cells, such as 3, do not.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lay_ivdone).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.lay_ivdone).getVisibility());

        // Clicking cell 3 runs chooseBackground with ("3", "3"): both keys become "3" and the
        // drawer gets drawable Imageid[3].
        grid.performItemClick(null, 3, 3);
        assertEquals("3", PreferenceHelper.getValue1(activity, "param_valid_ivdone", "1"));
        assertEquals("3", PreferenceHelper.getValue(activity, "param_valid_background", ""));
        assertTrue(activity.mDrawerLayout.getBackground() instanceof BitmapDrawable);
        // A non-zero vibrantDark shows applyBackground ran Palette on the new bitmap.
        assertNotEquals(0, FirstActivity.vibrantDark);

        drawerItem(activity, 4);
        grid = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Cell 0 starts the image picker instead of applying a background.
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://gallery/images/1");
        // The picked URI is served a bundled drawable's bytes, so onActivityResult has a real
        // image to re-encode.
        shadowOf(activity.getContentResolver()).registerInputStream(image, activity.getResources().openRawResource(R.drawable.bg1));
        // receiveResult hands the result to onActivityResult under the request code the picker was
        // started with.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        String galleryImage = PreferenceHelper.getValue(activity, "gallery_image", "");
        // The stored Base64 decodes back to an image, and the same text became the chosen
        // background with type "1".
        assertNotNull(BackgroundListAdapter.StringToBitMap(galleryImage));
        assertEquals(galleryImage, PreferenceHelper.getValue(activity, "param_valid_background", ""));
        assertEquals("1", PreferenceHelper.getValue1(activity, "param_valid_ivdone", ""));
        // Reopening the grid shows cell 1 now holds the gallery data and carries the tick.
        drawerItem(activity, 4);
        grid = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(galleryImage, ((BackgroundData) grid.getAdapter().getItem(1)).getUrl());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lay_ivdone).getVisibility());
        // Cell 2 is measured at exactly 200 px wide with no height limit. A positive image height
        // means the cell gets a height from the width alone.
        View cell = grid.getAdapter().getView(2, null, grid);
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(cell.findViewById(R.id.ivbackground).getMeasuredHeight() > 0);
    }

    /**
     * Depth-first search of the view tree for the first GridView; null if there is none.
     */
    static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
