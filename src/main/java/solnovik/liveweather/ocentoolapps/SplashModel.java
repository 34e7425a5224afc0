package solnovik.liveweather.ocentoolapps;

/**
 * An app to list: its name and its icon's address.
 */
public class SplashModel {

    private String appName;
    private String appUrl;

    public SplashModel(String appName, String appUrl) {
        this.appName = appName;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
