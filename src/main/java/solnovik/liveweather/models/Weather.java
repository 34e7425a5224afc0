/*
 * Carries one weather entry's description and icon value, both read-only.
 */
package solnovik.liveweather.models;

public class Weather {

    private String description;
    private String icon;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
