package unnamed;

import android.content.Context;

/**
 * Makes host:port the HTTP and HTTPS proxy of the app's connections and pages; an empty host or a
 * port of 0 clears it.
 */
public class ProxySetter {

    public static void setProxy(Context context, String host, int port) {
        for (String scheme : new String[]{"http", "https"}) {
            if (host.isEmpty() || port <= 0) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", host);
                System.setProperty(scheme + ".proxyPort", String.valueOf(port));
            }
        }
    }
}
