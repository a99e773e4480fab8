/*
 * Robolectric tests of proxy selection, read back through the http.proxyHost and http.proxyPort
 * system properties. MainActivity chooses again on each resume, so one test changes prefs step by
 * step: no servers, one server, a user pick, then proxy off. ServerProxyActivity lists the
 * servers, applies a free one at once, does not switch to a locked one, and turns the proxy off
 * from row 0. Before each test, datas holds the contents of servers.json.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.ProxyDialog;
import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    @Before
    public void saveServers() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The path is relative to the working directory, so the tests must run from the project
        // folder.
        SharedPrefs.put("datas", new String(Files.readAllBytes(Paths.get("stubs/server/data/servers.json")), "UTF-8"));
    }

    private static String proxy() {
        // Concatenates even when the properties are unset, giving null:null.
        return System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");
    }

    @Test
    public void mainActivityChoosesPickThenOffThenFirstServerThenDefault() {
        // With datas empty there is no server to pick, so the expected proxy is the default
        // us.proxy.example:8811.
        SharedPrefs.put("datas", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("us.proxy.example:8811", proxy());

        // A single server with h one.local and p 81 is expected to become one.local:81 on the next
        // resume.
        SharedPrefs.put("datas", "{\"data_apps\":[{\"flag\":\"\",\"h\":\"one.local\",\"p\":81,\"lock\":0,\"title\":\"One\"}]}");
        main.pause().resume();
        assertEquals("one.local:81", proxy());

        SharedPrefs.put("currentProxyHost", "pick.local");
        SharedPrefs.put("currentProxyPort", 82);
        main.pause().resume();
        assertEquals("pick.local:82", proxy());

        // Clearing the pick and turning useProxy off must remove the property and save proxyChoice
        // 0.
        SharedPrefs.put("currentProxyHost", "");
        SharedPrefs.put("useProxy", false);
        main.pause().resume();
        assertNull(System.getProperty("http.proxyHost"));
        assertEquals(0, SharedPrefs.get("proxyChoice", -1));
    }

    /**
     * Lays the list out tall enough (2000) for the rows to bind, then returns the view at that
     * position; each call lays it out again.
     */
    private static View row(ServerProxyActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.dialog_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void serverListPicksAFreeServerAndKeepsALockedOneLocked() {
        ServerProxyActivity activity = Robolectric.buildActivity(ServerProxyActivity.class).setup().get();
        assertEquals(8, activity.proxies.size());
        assertEquals("No Proxy", ((TextView) row(activity, 0).findViewById(R.id.title)).getText());
        assertEquals(View.GONE, row(activity, 6).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 3).findViewById(R.id.lock).getVisibility());

        // A free server applies at once: the host is saved, the system property is set and a
        // ProxyDialog opens.
        row(activity, 2).performClick();
        assertEquals("localhost", SharedPrefs.get("currentProxyHost", ""));
        assertEquals("localhost:3129", proxy());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProxyDialog);

        // Confirming the locked row's prompt does not switch servers: the port stays at row 2's
        // 3129 and unlock stays false, while the toast shows cannot_load_Video.
        row(activity, 3).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.cannot_load_Video), ShadowToast.getTextOfLatestToast());
        assertEquals(3129, SharedPrefs.get("currentProxyPort", 0));
        assertFalse((Boolean) SharedPrefs.get("unlock", false));

        // Row 0 turns the proxy off, clears the property and finishes the activity.
        row(activity, 0).performClick();
        assertFalse((Boolean) SharedPrefs.get("useProxy", true));
        assertNull(System.getProperty("http.proxyHost"));
        assertTrue(activity.isFinishing());
    }
}
