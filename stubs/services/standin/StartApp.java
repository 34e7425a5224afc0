// The start: runs the app under Robolectric (its host here) against the stand-in services, prints what each page shows and,
// under native graphics, saves a screenshot of each.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the stand-in services and gives the device a location there and the location permission. */
    public static void prepareDevice(double lat, double lon) {
        WeatherServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        FirstActivity.cityName = "";
    }

    /** Runs the main looper until done holds, for at most 30 seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app and waits until the three pages have their data. */
    public static FirstActivity startWithData() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor(() -> hasData(activity));
        return activity;
    }

    public static boolean hasData(Activity activity) {
        return hasText(activity, R.id.current_temperature) && list(activity, R.id.hourly_list) != null
                && list(activity, R.id.daily_list) != null;
    }

    @Test
    public void start() throws Exception {
        prepareDevice(Double.parseDouble(System.getProperty("lat", "48.8566")), Double.parseDouble(System.getProperty("lon", "2.3522")));
        final FirstActivity activity = startWithData();
        final ViewPager pager = activity.findViewById(R.id.pager);
        View today = activity.getWindow().getDecorView();

        System.out.println("Today: " + text(today, R.id.location_name) + ", " + text(today, R.id.tv_date) + ": "
                + text(today, R.id.current_temperature) + text(today, R.id.current_tempMeasure) + ", "
                + text(today, R.id.tv_weather_type));
        printRows("Hourly", activity, list(activity, R.id.hourly_list));
        printRows("Daily", activity, list(activity, R.id.daily_list));

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("Screenshots left out: add -Drobolectric.graphicsMode=NATIVE where native graphics runs.");
            return;
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        String[] names = {"today", "hourly", "daily"};
        for (int i = 0; i < names.length; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, names[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }
    }

    private static boolean hasText(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view != null && view.getText().length() > 0;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ListAdapter list(Activity activity, int id) {
        ListView view = activity.findViewById(id);
        return view == null ? null : view.getAdapter();
    }

    /** Prints each row's texts, as the list would show them. */
    private static void printRows(String page, Activity activity, ListAdapter adapter) {
        System.out.println(page + ": " + adapter.getCount() + " rows");
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder("  ");
            ViewGroup view = (ViewGroup) adapter.getView(i, null, new ListView(activity));
            appendTexts(view, row);
            System.out.println(row);
        }
    }

    private static void appendTexts(ViewGroup group, StringBuilder row) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                row.append(((TextView) child).getText()).append("  ");
            } else if (child instanceof ViewGroup) {
                appendTexts((ViewGroup) child, row);
            }
        }
    }
}
