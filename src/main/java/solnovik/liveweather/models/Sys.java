/*
 * Carries the country of a reply's sys object.
 */
package solnovik.liveweather.models;

public class Sys {

    private String country;

    public String getCountry() {
        return country;
    }
}
