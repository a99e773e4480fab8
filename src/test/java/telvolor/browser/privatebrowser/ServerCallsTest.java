/*
 * Robolectric tests of MainActivity's startup calls to the server named by server_url. With the
 * local HTTP server up, the config is saved, the server list is saved and the first server becomes
 * the proxy, and the more-apps list is shown; with the server down, nothing is saved or shown.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.StubServer;
import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /** Starts the stub server where server_url points; the caller stops it. */
    static HttpServer startServer() throws Exception {
        // Only the port of server_url is used; StubServer binds localhost on that port and serves
        // files from stubs/server/data, relative to the working directory.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        return StubServer.start(port, Paths.get("stubs/server/data"));
    }

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startLoadsServersAndMoreApps() throws Exception {
        HttpServer server = startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            // data_ip is expected to be saved Base64-encoded, and decoding it must give the config
            // reply with its ip field.
            String config = new String(Base64.decode((String) SharedPrefs.get("data_ip", ""), Base64.DEFAULT), "UTF-8");
            assertTrue(config, config.contains("\"ip\""));
            // readServersFromPrefs parses the saved server list; six servers are expected from the
            // served data.
            assertEquals(6, activity.readServersFromPrefs().size());
            // The first listed server is expected to become the proxy.
            assertEquals("localhost:3128",
                    System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
            LinearLayout moreApps = activity.findViewById(R.id.more_apps);
            // Each more-apps entry is expected to become one TextView child, in the order of the
            // reply.
            assertEquals(2, moreApps.getChildCount());
            assertEquals("Notes", ((TextView) moreApps.getChildAt(0)).getText());
            assertEquals("Weather", ((TextView) moreApps.getChildAt(1)).getText());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerSavesNothing() {
        // No server is started, so every call fails and each pref keeps its empty default.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", SharedPrefs.get("datas", ""));
        assertEquals("", SharedPrefs.get("data_ip", ""));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.more_apps)).getChildCount());
    }
}
