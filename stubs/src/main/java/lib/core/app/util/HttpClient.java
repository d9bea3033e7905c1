// Replacement for the maker's common library: HttpClient, written from the app's callers.
package lib.core.app.util;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Blocking HTTP requests; call off the UI thread.
 */
public class HttpClient {
    /**
     * POSTs the pairs as a form body "key=value&..." (values must already be URL-encoded) and
     * returns the response body as UTF-8 text, or null when the request fails or the server
     * answers with an error status (400 or above).
     */
    public static String post(String url, List<Pair<String, String>> params) {
        StringBuilder body = new StringBuilder();
        for (Pair<String, String> param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(param.first).append('=').append(param.second);
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return ResourceReader.readText(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
