/*
 * Holds the hourly reply's cod and its entries. List here is this package's entry class, so
 * java.util.List is spelled out.
 */
package solnovik.liveweather.models;

/**
 * The 3-hourly forecast reply.
 */
public class HourlyWeatherModel {

    private String cod;
    private java.util.List<List> list;

    public String getCod() {
        return cod;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
