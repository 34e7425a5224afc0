/*
 * Models one forecast entry with fields named after the reply's keys: a time, main with the
 * temperature, weather entries, and four loosely typed parts, each with a getter and setter. The
 * class name hides java.util.List inside this package, so collections are written as
 * java.util.List.
 */
package solnovik.liveweather.models;

/**
 * One entry of the 3-hourly forecast. Clouds, wind and rain are only handed on, so they keep the
 * reply's own form.
 */
public class List {

    /**
     * dt is a long here, while the daily and current models keep their time as a string.
     */
    private long dt;
    private Main main;
    private java.util.List<Weather> weather;
    private Object clouds;
    private Object wind;
    private Object rain;
    private Object sys;

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }

    public void setWeather(java.util.List<Weather> weather) {
        this.weather = weather;
    }

    public Object getClouds() {
        return clouds;
    }

    public void setClouds(Object clouds) {
        this.clouds = clouds;
    }

    public Object getWind() {
        return wind;
    }

    public void setWind(Object wind) {
        this.wind = wind;
    }

    public Object getRain() {
        return rain;
    }

    public void setRain(Object rain) {
        this.rain = rain;
    }

    public Object getSys() {
        return sys;
    }

    public void setSys(Object sys) {
        this.sys = sys;
    }
}
