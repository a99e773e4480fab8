/*
 * Static helpers over the package manager and the support permission API: the set of installed
 * package names, this app's version code, and two all-or-nothing permission checks. Each check
 * stops at the first permission that fails it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

public class AppUtils {

    /**
     * Collects into a HashSet, so the order is lost and each name appears once; flags of 0 ask for
     * no optional package details.
     */
    public static Set<String> getInstalledPackages(Context context) {
        Set<String> names = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Throws NameNotFoundException if the package manager cannot find this app's own package name.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed, the loop is skipped and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when no permission needs a rationale shown before it is asked for. */
    public static boolean shouldRequestDirectly(Activity activity, String... permissions) {
        // Also true for an empty list; a single permission that needs a rationale makes the whole
        // result false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }
}
