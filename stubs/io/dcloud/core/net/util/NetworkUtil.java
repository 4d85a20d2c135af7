// Stands in for the uni-app runtime (a DCloud helper): opens a URL's stream, or returns null (reason in error[0]).
package io.dcloud.core.net.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    public static InputStream openStream(String url, int timeout, boolean followRedirects, String[] error) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setInstanceFollowRedirects(followRedirects);
            if (c.getResponseCode() / 100 == 2) return c.getInputStream();
            error[0] = "HTTP " + c.getResponseCode();
        } catch (Exception e) {
            error[0] = String.valueOf(e);
        }
        return null;
    }
}
