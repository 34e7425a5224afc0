/*
 * Holds the current weather reply: cod status, place name, time, main temperature, country under
 * sys, and weather entries. Each field has only a getter, and no constructor or setter assigns
 * them.
 */
package solnovik.liveweather.models;

/**
 * The current weather reply.
 */
public class SingleWeatherModel {

    private String cod;
    private String name;
    private String dt;
    private Main main;
    private Sys sys;
    private java.util.List<Weather> weather;

    public String getCod() {
        return cod;
    }

    public String getName() {
        return name;
    }

    public String getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public Sys getSys() {
        return sys;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }
}
