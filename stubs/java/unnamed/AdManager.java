package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad service's manager: it is created and does nothing.
 */
public class AdManager {

    public enum Type {
        TYPE_1
    }

    public AdManager(Activity activity, Type type) {
    }
}
