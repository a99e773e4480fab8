package unnamed;

import android.webkit.WebView;

/**
 * Sets the proxy that a WebView's pages go through; "" and 0 mean none.
 */
public class WebViewHelper {

    public static void setup(WebView webView, String host, int port) {
        // The setting is process-wide, not tied to this WebView.
        ProxySetter.setProxy(webView.getContext(), host, port);
    }
}
