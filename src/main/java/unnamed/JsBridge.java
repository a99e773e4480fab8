package unnamed;

import android.app.Activity;

/**
 * The object a game page gets as JSInterface; the app calls the page, not the other way round.
 */
public class JsBridge {

    /**
     * Holds no state; neither activity nor name is kept.
     */
    public JsBridge(Activity activity, String name) {
    }
}
