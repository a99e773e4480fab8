/*
 * Robolectric tests of MainActivity's runtime permission flow. When the three permissions are
 * missing it requests them, and a denial opens an alert whose positive button depends on whether
 * Android says a rationale should be shown. With all three granted, nothing is requested and no
 * dialog appears.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS};

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Reads the positive button text of the latest AlertDialog; the cast fails if the latest
     * dialog is some other kind.
     */
    private static String retryButton() {
        return ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void missingPermissionsAreRequestedAndADenialShowsTheRightDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three is the length of PERMISSIONS: none were granted, so all were asked for.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // With a rationale to show, the user can still be asked in the app, so the dialog is
        // expected to offer Try again.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Simulates the system's answer to request code 10101 with all three denied; -1 is
        // PERMISSION_DENIED.
        activity.onRequestPermissionsResult(10101, PERMISSIONS, new int[]{-1, -1, -1});
        assertEquals("Try again", retryButton());

        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // Without a rationale, the expected button leads to the system settings instead.
        activity.onRequestPermissionsResult(10101, PERMISSIONS, new int[]{-1, -1, -1});
        assertEquals("Go Setting", retryButton());
    }

    @Test
    public void nothingIsAskedWhenAllAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
