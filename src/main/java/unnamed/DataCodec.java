package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The encoding of the more-apps request and reply, on both sides: URL-safe Base64 of the UTF-8
 * text, on one line.
 */
public class DataCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line, and URL_SAFE uses - and _ instead of + and /.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String data) {
        // Bad Base64 input throws IllegalArgumentException.
        return new String(Base64.decode(data, Base64.URL_SAFE), UTF_8);
    }
}
