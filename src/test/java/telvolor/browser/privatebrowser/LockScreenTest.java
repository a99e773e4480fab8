/*
 * Robolectric tests for the passcode lock. With PasscodeEnable set and a saved PASSCODE, starting
 * MainActivity opens LockScreen, which finishes only for the matching code, ignores back and is
 * not reopened when MainActivity comes back. Without a PASSCODE no lock starts. Storage and audio
 * permissions are granted up front, since PermissionTest shows MainActivity requests them when
 * they are missing.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import telvolor.browser.privatebrowser.passcode.LockScreen;
import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Before
    public void runTasksInlineWithPermissionsGranted() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /**
     * Types the code into the passcode field and taps unlock; finishing is the only sign of
     * success, so false means the lock stayed open.
     */
    private static boolean tryCode(LockScreen lock, String code) {
        ((EditText) lock.findViewById(R.id.passcode)).setText(code);
        lock.findViewById(R.id.unlock).performClick();
        return lock.isFinishing();
    }

    @Test
    public void startOpensTheLockAndOnlyTheRightCodeUnlocks() {
        SharedPrefs.put("PasscodeEnable", true);
        SharedPrefs.put("PASSCODE", "1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LockScreen.class.getName(), intent.getComponent().getClassName());

        LockScreen lock = Robolectric.buildActivity(LockScreen.class, intent).setup().get();
        assertFalse(tryCode(lock, ""));
        assertFalse(tryCode(lock, "4321"));
        // Only the latest toast is read, so this checks the wrong code 4321, not the empty one.
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        // Back is expected to be swallowed, so the lock cannot be dismissed without the code.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertTrue(tryCode(lock, "1234"));

        // Cycles MainActivity through stop and restart to check that, after an unlock, returning
        // does not start LockScreen again.
        main.pause().stop().restart().start().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue((Boolean) SharedPrefs.get("SHOWLOCK", false));
    }

    @Test
    public void noLockWithoutAPasscode() {
        // PasscodeEnable is on but PASSCODE is never put, so no lock screen may start.
        SharedPrefs.put("PasscodeEnable", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
