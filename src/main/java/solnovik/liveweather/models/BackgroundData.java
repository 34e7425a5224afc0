package solnovik.liveweather.models;

/**
 * One background choice: its type (the grid position) and its url (a drawable index, or Base64
 * image data for the gallery image).
 */
public class BackgroundData {

    private String type;
    private String url;

    public BackgroundData(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
