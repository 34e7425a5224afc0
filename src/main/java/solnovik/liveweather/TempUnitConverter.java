/*
 * Converts a Kelvin temperature given as text to Celsius or Fahrenheit. Text that is not a number
 * makes the parse throw NumberFormatException, which is passed on to the caller unchanged.
 */
package solnovik.liveweather;

import android.util.Log;

public class TempUnitConverter {
    public static Double convertToCelsius(String temperatureInKelvins)
            throws NumberFormatException {
        try {
            // Celsius is Kelvin minus 273.15, so "300" gives 26.85.
            double temperatureInCelius = Double
                    .parseDouble(temperatureInKelvins) - 273.15;

            Log.e("TAG", "convertToCelsius: "+temperatureInKelvins+" >> "+temperatureInCelius);
            return temperatureInCelius;
        } catch (NumberFormatException e) {
            throw e;
        }
    }
    public static Double convertToFahrenheit(String temperatureInKelvins)
            throws NumberFormatException {
        try {
            double temperatureInFahrenheit = Double
                    .parseDouble(temperatureInKelvins) - 273.15;
            // Fahrenheit is Celsius times 1.8 plus 32, so "300" gives 26.85, then 80.33.
            temperatureInFahrenheit = (temperatureInFahrenheit * 1.8) + 32;
            return temperatureInFahrenheit;
        } catch (NumberFormatException e) {
            throw e;
        }
    }
}
