package unnamed;

import telvolor.browser.privatebrowser.R;

/**
 * Stand-in: the app hides the more-apps address in an encoded string, and no decoder for it is
 * written. Whatever it is given, this answers with the more-apps address of the server named by
 * the string resource server_url.
 */
public class UrlDecoder {

    public static String decode(String encoded) {
        return BrowserApp.instance.getString(R.string.server_url) + "/moreapps";
    }
}
