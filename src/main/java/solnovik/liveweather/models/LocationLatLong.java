/*
 * Declares an empty model type with no fields or methods.
 */
package solnovik.liveweather.models;

public class LocationLatLong {
}
