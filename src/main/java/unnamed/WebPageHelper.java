package unnamed;

import android.app.Activity;

/**
 * What a page's activity does once the page has loaded: closes its LoadingDialog.
 */
public class WebPageHelper {

    public static void onPageLoaded(Activity activity) {
        LoadingDialog dialog = LoadingDialog.current;
        // Only a dialog owned by this activity is closed, so another screen's dialog stays open.
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            dialog.dismiss();
            LoadingDialog.current = null;
        }
    }
}
