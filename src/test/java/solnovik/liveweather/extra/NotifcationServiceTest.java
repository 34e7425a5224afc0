/*
 * Runs NotifcationService after FirstActivity is up and reads notification 1111 by inflating its
 * content view: the city name, a temperature with its unit, the condition text and the icon. The
 * tests cover a saved place shown in Fahrenheit, and a service that waits for a location, posts
 * for it and stops itself. A third test has a failed request that posts nothing.
 */
package solnovik.liveweather.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.prepareDevice;
import static standin.StartApp.text;
import static standin.StartApp.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solnovik.liveweather.FirstActivity;
import solnovik.liveweather.R;

import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class NotifcationServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

    /** Starts the app, as the service needs its channel, then the service. */
    NotifcationService startService() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        // startCommand with flags 0 and start id 1 runs onStartCommand; the service object is
        // returned for the shadow checks.
        return Robolectric.buildService(NotifcationService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void postsTheSavedPlacesWeatherInTheChosenUnits() {
        prepareDevice(48.8566, 2.3522);
        PreferenceHelper.saveToUserDefaults(app, "latitude", "-36.8485");
        PreferenceHelper.saveToUserDefaults(app, "longitude", "174.7633");
        // Fahrenheit is chosen here, which the "°f" pattern below checks.
        PreferenceHelper.setBooleanValue(app, "is_celcius", false);
        startService();

        // The && keeps shown() from running before notification 1111 exists; the condition is
        // polled until the reply has been posted.
        waitFor(() -> shadowOf(notifications).getNotification(1111) != null
                && "Auckland".equals(text(shown(), R.id.tv_city_name)));
        View shown = shown();
        assertTrue(text(shown, R.id.tv_weather).matches("-?\\d+°f"));
        assertTrue(text(shown, R.id.tv_weather_type).matches("[A-Z].+"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_weathericon).getVisibility());
    }

    @Test
    public void withoutAFixItWaitsForTheFoundLocationFetchesThereAndStops() {
        WeatherServer.start();
        // Fine-location permission is granted so the service can ask for the device's location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceHelper.saveToUserDefaults(app, "latitude", "-36.8485");
        PreferenceHelper.saveToUserDefaults(app, "longitude", "174.7633");
        NotifcationService service = startService();
        waitFor(() -> shadowOf(notifications).getNotification(1111) != null
                && "Auckland".equals(text(shown(), R.id.tv_city_name)));
        // After the saved place is posted, the service keeps running while no location has been
        // found.
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The device finds itself in Paris.
        prepareDevice(48.8566, 2.3522);
        waitFor(() -> "Paris".equals(text(shown(), R.id.tv_city_name)));
        // Once the found place, Paris, is posted, the service has stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    View shown() {
        Notification notification = shadowOf(notifications).getNotification(1111);
        // Applying the RemoteViews inflates real views into a new parent, so their text and
        // visibility can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void aFailedRequestPostsNothing() throws Exception {
        // No saved place and no found location: the reply is an error.
        WeatherServer.start();
        startService();
        // The fixed pause lets the background request fail, and idling the main looper then runs
        // any work it left queued before the count is checked.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
