// Stand-in for the platform's optional Apache HTTP library class (org.apache.http.legacy), which Robolectric lacks: Volley names it only for Android before 2.3.
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        throw new UnsupportedOperationException("Android before 2.3 only");
    }
}
