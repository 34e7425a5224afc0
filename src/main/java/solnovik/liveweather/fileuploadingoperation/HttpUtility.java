package solnovik.liveweather.fileuploadingoperation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET at a time: send the request, read the reply's first line, disconnect.
 */
public class HttpUtility {

    private static HttpURLConnection httpConn;

    public static HttpURLConnection sendGetRequest(String requestURL) throws IOException {
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        return httpConn;
    }

    /**
     * An error reply's body is read too, so the caller sees its cod.
     */
    public static String readSingleLineRespone() throws IOException {
        InputStream inputStream = httpConn.getResponseCode() < 400 ? httpConn.getInputStream() : httpConn.getErrorStream();
        if (inputStream == null) {
            throw new IOException("No reply: HTTP " + httpConn.getResponseCode());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String response = reader.readLine();
        reader.close();
        return response;
    }

    public static void disconnect() {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
}
