package solnovik.liveweather.widgets;

/**
 * Address of the places autocomplete service; the typed text is appended to it.
 */
public class GooglePlaceAPI {

    public String getGooglePlaceURL() {
        return "https://maps.googleapis.com/maps/api/place/autocomplete/json?types=(cities)&key=YOUR_GOOGLE_PLACES_API_KEY&input=";
    }
}
