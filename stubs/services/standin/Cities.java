// A stand-in for the weather, places and geocoder services' city data: reads stubs/cities.csv.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

/**
 * Answers only from the cities listed in cities.csv: any coordinates, however far from every
 * listed city, get the closest one, where a real reverse geocoder describes the place itself.
 */
public final class Cities {
    public static final class City {
        public final String name, region, country, code;
        public final double lat, lon, mean, season, swing, wind;
        final long off; // seconds east of UTC
        final int[] conds;

        City(String[] f) {
            name = f[0]; region = f[1]; country = f[2]; code = f[3];
            lat = d(f[4]); lon = d(f[5]); off = Math.round(d(f[6]) * 3600); mean = d(f[7]); season = d(f[8]); swing = d(f[9]); wind = d(f[10]);
            String[] c = f[11].trim().split("\\s+");
            conds = new int[c.length];
            for (int i = 0; i < c.length; i++) conds[i] = Integer.parseInt(c[i]);
        }
    }

    private static List<City> all;

    static double d(String s) { return Double.parseDouble(s.trim()); }

    /** The folder holding cities.csv: the trust store's folder, else user.dir/stubs. */
    static File dir() {
        String ts = System.getProperty("javax.net.ssl.trustStore");
        File f = ts == null ? null : new File(ts).getAbsoluteFile().getParentFile();
        return f != null && new File(f, "cities.csv").isFile() ? f : new File(System.getProperty("user.dir"), "stubs");
    }

    public static synchronized List<City> all() {
        if (all == null) {
            List<City> l = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(new File(dir(), "cities.csv").toPath(), StandardCharsets.UTF_8))
                    if (!line.trim().isEmpty() && !line.startsWith("#")) l.add(new City(line.split(",")));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cities.csv not readable", e);
            }
            all = l;
        }
        return all;
    }

    /** The city closest to lat/lon (distance on the sphere, roughly). */
    public static City nearest(double lat, double lon) {
        City best = null;
        double bd = Double.MAX_VALUE;
        for (City c : all()) {
            double dl = Math.abs(lon - c.lon) % 360;
            dl = Math.min(dl, 360 - dl) * Math.cos(Math.toRadians((lat + c.lat) / 2));
            double dd = dl * dl + (lat - c.lat) * (lat - c.lat);
            if (dd < bd) { bd = dd; best = c; }
        }
        return best;
    }

    /** Cities whose name starts with prefix, any case. */
    public static List<City> byName(String prefix) {
        String p = prefix.trim().toLowerCase(Locale.ROOT);
        List<City> l = new ArrayList<>();
        for (City c : all()) if (c.name.toLowerCase(Locale.ROOT).startsWith(p)) l.add(c);
        return l;
    }

    /** The city with this name, any case, or null. */
    public static City named(String name) {
        for (City c : all()) if (c.name.equalsIgnoreCase(name.trim())) return c;
        return null;
    }
}
