// A stand-in for the weather and places services (and the place-name lookup of the map screen): replies computed from cities.csv and the clock.
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import standin.Cities.City;

public final class WeatherServer {
    /** id, main, description, icon number, cloud cover %. */
    static final String[][] CONDS = {
        {"800", "Clear", "clear sky", "01", "0"}, {"801", "Clouds", "few clouds", "02", "20"},
        {"802", "Clouds", "scattered clouds", "03", "45"}, {"804", "Clouds", "overcast clouds", "04", "95"},
        {"521", "Rain", "shower rain", "09", "75"}, {"500", "Rain", "light rain", "10", "80"},
        {"211", "Thunderstorm", "thunderstorm", "11", "90"}, {"600", "Snow", "snow", "13", "90"},
        {"741", "Fog", "fog", "50", "70"}};

    /** Serves http on 80 and https on 443 of the loopback address, once per JVM (whatever the class loader). */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty("standin.server") != null) return;
            Throwable[] err = {null};
            // The servers' threads are made on this daemon thread, so they are daemons too.
            Thread t = new Thread(() -> {
                try {
                    HttpsConfigurator tls = new HttpsConfigurator(tls());
                    InetAddress lo = InetAddress.getLoopbackAddress();
                    HttpsServer ss = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
                    ss.setHttpsConfigurator(tls);
                    for (HttpServer x : new HttpServer[] {HttpServer.create(new InetSocketAddress(lo, 80), 0), ss}) {
                        x.createContext("/", WeatherServer::handle);
                        x.setExecutor(Executors.newCachedThreadPool(r -> {
                            Thread w = new Thread(r, "standin-server");
                            w.setDaemon(true);
                            return w;
                        }));
                        x.start();
                    }
                } catch (Throwable e) {
                    err[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (err[0] != null) throw new IllegalStateException("stand-in server did not start", err[0]);
            System.setProperty("standin.server", "on");
        }
    }

    /** TLS from the key store named by javax.net.ssl.trustStore (else stubs/standin.p12). */
    static SSLContext tls() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", new File(Cities.dir(), "standin.p12").getPath());
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext c = SSLContext.getInstance("TLS"); // the first provider's: Robolectric may put Conscrypt first
        c.init(kmf.getKeyManagers(), null, null);
        c.createSSLEngine(); // fails now rather than on each request
        return c;
    }

    static void handle(HttpExchange x) throws IOException {
        int[] code = {200};
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            String raw = x.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&"))
                if (kv.indexOf('=') > 0) p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            body = reply(x.getRequestURI().getPath(), p, code);
        } catch (Exception e) {
            code[0] = 500;
            body = "{\"cod\":\"500\",\"message\":\"" + q(String.valueOf(e)) + "\"}";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(code[0], b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    /**
     * Unlike the real services, which refuse requests without a valid API key, no key parameter is
     * read here, so every query gets an answer.
     */
    static String reply(String path, Map<String, String> p, int[] code) {
        StringBuilder sb = new StringBuilder();
        if (path.equals("/maps/api/place/autocomplete/json")) {
            String in = p.containsKey("input") ? p.get("input").trim() : "";
            for (City c : in.isEmpty() ? Collections.<City>emptyList() : Cities.byName(in))
                sb.append(sb.length() == 0 ? "" : ",").append(f("{\"description\":\"%s, %s\"}", q(c.name), q(c.country)));
            // Each prediction carries only a description, whereas real Places autocomplete
            // predictions also carry fields such as place_id and structured formatting.
            return f("{\"predictions\":[%s],\"status\":\"%s\"}", sb, sb.length() == 0 ? "ZERO_RESULTS" : "OK");
        }
        if (path.equals("/locations/v1/cities/geoposition/search.json")) {
            String[] at = (p.containsKey("q") ? p.get("q") : "").split(",");
            double lat = num(at[0], 90), lon = at.length > 1 ? num(at[1], 180) : Double.NaN;
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                code[0] = 400;
                return "{\"Code\":\"400\",\"Message\":\"wrong position\"}";
            }
            // Only LocalizedName is returned, whereas the real geoposition search answers with
            // many more fields about the location.
            return f("{\"LocalizedName\":\"%s\"}", q(Cities.nearest(lat, lon).name));
        }
        String kind = path.startsWith("/data/2.5/") ? path.substring(10) : "";
        if (!kind.matches("weather|forecast|forecast/daily")) {
            code[0] = 404;
            return "{\"cod\":\"404\",\"message\":\"not found\"}";
        }
        double lat = num(p.get("lat"), 90), lon = num(p.get("lon"), 180);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            code[0] = 400;
            return "{\"cod\":\"400\",\"message\":\"wrong " + (Double.isNaN(lat) ? "latitude" : "longitude") + "\"}";
        }
        // The weather comes from a formula for the nearest listed city, not from observations. The
        // units and lang parameters are ignored, so temperatures are always Kelvin and
        // descriptions always English, whereas the real service honours both.
        City c = Cities.nearest(lat, lon);
        long now = Instant.now().getEpochSecond(); // not System.currentTimeMillis, which Robolectric fakes
        if (kind.equals("weather")) {
            double t = tempC(c, now);
            return f("{\"cod\":200,\"name\":\"%s\",\"dt\":%d,\"main\":{\"temp\":%s},\"weather\":%s,\"wind\":{\"speed\":%s},\"sys\":{\"country\":\"%s\"}}",
                    q(c.name), now, k(t), weather(cond(c, now, t), c, now), wind(c, now), q(c.code));
        }
        if (kind.equals("forecast")) {
            for (long i = 0, t0 = Math.floorDiv(now, 10800) * 10800; i < 40; i++) {
                long t = t0 + i * 10800;
                double tc = tempC(c, t);
                String[] w = cond(c, t, tc);
                sb.append(i == 0 ? "" : ",").append(f("{\"dt\":%d,\"main\":{\"temp\":%s},\"weather\":%s,\"clouds\":{\"all\":%s},"
                        + "\"wind\":{\"speed\":%s},\"sys\":{\"pod\":\"%s\"}}", t, k(tc), weather(w, c, t), w[4], wind(c, t), day(c, t)));
            }
            return f("{\"cod\":\"200\",\"cnt\":40,\"list\":[%s]}", sb);
        }
        double cnt = num(p.get("cnt"), 1e9);
        int n = Double.isNaN(cnt) ? 7 : (int) Math.max(1, Math.min(16, cnt));
        long day0 = Math.floorDiv(now + c.off, 86400) * 86400 - c.off; // today's local midnight
        for (int i = 0; i < n; i++) {
            long d = day0 + i * 86400L;
            double min = tempC(c, d + 3 * 3600), max = tempC(c, d + 15 * 3600);
            sb.append(i == 0 ? "" : ",").append(f("{\"dt\":%d,\"temp\":{\"min\":%s,\"max\":%s},\"weather\":%s}",
                    d + 43200, k(min), k(max), weather(cond(c, d + 43200, min), c, d + 43200)));
        }
        return f("{\"cod\":\"200\",\"cnt\":%d,\"list\":[%s]}", n, sb);
    }

    /** A number within +-limit, else NaN. */
    static double num(String s, double limit) {
        try {
            double v = Double.parseDouble(s.trim());
            return Math.abs(v) <= limit ? v : Double.NaN;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** Celsius at t: the yearly mean, a seasonal swing (warmest late July north, late January south), a daily one (warmest 15:00). */
    static double tempC(City c, long t) {
        double hour = Math.floorMod(t + c.off, 86400) / 3600.0, year = (t / 86400.0 - 200) / 365.2425 * 2 * Math.PI;
        return c.mean + Math.signum(c.lat) * c.season * Math.cos(year) + c.swing * Math.sin((hour - 9) / 24 * 2 * Math.PI);
    }

    /** The city's condition for the local 6-hour slot holding t; rain or storm is snow below 1 C. */
    static String[] cond(City c, long t, double tempC) {
        int h = (c.name.hashCode() * 31 + (int) Math.floorDiv(t + c.off, 21600)) * 0x9E3779B9;
        String id = String.valueOf(c.conds[Math.floorMod(h ^ (h >>> 16), c.conds.length)]);
        if (tempC < 1 && id.matches("[25].*")) id = "600";
        for (String[] w : CONDS) if (w[0].equals(id)) return w;
        return CONDS[0];
    }

    static String day(City c, long t) {
        long hour = Math.floorMod(t + c.off, 86400) / 3600;
        return hour >= 6 && hour < 18 ? "d" : "n";
    }

    static String weather(String[] w, City c, long t) {
        return f("[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}]", w[0], w[1], w[2], w[3], day(c, t));
    }

    static String wind(City c, long t) {
        int h = (c.name.hashCode() + (int) (t / 10800)) * 0x9E3779B9;
        return f("%.2f", c.wind * (0.6 + 0.8 * (h >>> 24) / 255.0));
    }

    static String k(double c) {
        return f("%.2f", c + 273.15);
    }

    static String q(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String f(String fmt, Object... a) {
        return String.format(Locale.US, fmt, a);
    }
}
