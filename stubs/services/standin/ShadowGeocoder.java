// A stand-in for the device's geocoder: a Robolectric shadow of android.location.Geocoder over cities.csv.
package standin;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.Cities.City;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The place nearest the coordinates. */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        return list(Cities.nearest(lat, lon), max);
    }

    /** The city named by the text before the first comma, any case; none if no such city. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        return list(name == null ? null : Cities.named(name.split(",", 2)[0]), max);
    }

    static List<Address> list(City c, int max) {
        List<Address> l = new ArrayList<>();
        if (c == null || max < 1) return l;
        Address a = new Address(Locale.getDefault());
        a.setLocality(c.name);
        a.setAdminArea(c.region);
        a.setCountryName(c.country);
        a.setCountryCode(c.code);
        a.setLatitude(c.lat);
        a.setLongitude(c.lon);
        a.setAddressLine(0, c.name + ", " + c.region + ", " + c.country);
        l.add(a);
        return l;
    }
}
