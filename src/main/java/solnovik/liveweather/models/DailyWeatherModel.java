/*
 * Holds the daily forecast reply as objects: a cod status string and a list of days, each with a
 * time, min and max temperatures, and weather entries. The nested List class hides the package's
 * own List inside this file, which is why java.util.List is written out in full.
 */
package solnovik.liveweather.models;

/**
 * The daily forecast reply.
 */
public class DailyWeatherModel {

    private String cod;
    private java.util.List<List> list;

    public String getCod() {
        return cod;
    }

    public java.util.List<List> getList() {
        return list;
    }

    public static class List {

        private String dt;
        private Temp temp;
        private java.util.List<Weather> weather;

        public String getDt() {
            return dt;
        }

        public Temp getTemp() {
            return temp;
        }

        public java.util.List<Weather> getWeather() {
            return weather;
        }
    }

    public static class Temp {

        private String min;
        private String max;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }

    /**
     * The same fields as the current weather's; the adapter casts to this type.
     */
    public static class Weather extends solnovik.liveweather.models.Weather {
    }
}
