package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that the picked server is now the proxy.
 */
public class ProxyDialog extends AlertDialog {

    public ProxyDialog(Context context) {
        super(context);
        // The text is fixed at construction from currentProxyHost.
        setMessage("Connected through " + SharedPrefs.get("currentProxyHost", ""));
        // A null listener means OK only dismisses the dialog.
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
