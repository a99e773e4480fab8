package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows a page's load progress until WebPageHelper.onPageLoaded closes it.
 */
public class LoadingDialog extends ProgressDialog {

    /** The dialog shown last, for WebPageHelper to close. */
    static LoadingDialog current;

    public LoadingDialog(Activity activity) {
        super(activity);
        // WebPageHelper matches on this owner before it closes the dialog.
        setOwnerActivity(activity);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage("Loading...");
        // Set last, so a newer dialog replaces an older one as the one that gets closed.
        current = this;
    }
}
