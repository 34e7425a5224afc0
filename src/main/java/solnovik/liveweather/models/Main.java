/*
 * Carries the temperature of a reply's main object, kept as text.
 */
package solnovik.liveweather.models;

public class Main {

    private String temp;

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
