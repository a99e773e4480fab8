/*
 * Robolectric tests for the games flow. MainActivity's games button starts GameActivity, which
 * fetches its list from the local HTTP server and shows it in a grid. A tap on a tile starts
 * PlayGameActivity with the game's url, title and rotation. The PlayGameActivity tests call the
 * shadow WebView's clients by hand to check loading, progress, link routing and the file chooser.
 * Before each test, AsyncTask work is set to run on the calling thread, so fetches finish inside
 * setup().
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Before
    public void runTasksInline() {
        // Runs every AsyncTask body at once on the calling thread, so a fetch started during
        // setup() has already written its views and prefs before the assertions run; without this
        // the work would stay queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gamesButtonOpensTheGridAndATapPlaysTheGame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.games).performClick();
        // Takes the Intent that the games button fired rather than launching it, so buildActivity
        // below gets whatever extras MainActivity put in.
        Intent games = shadowOf(main).getNextStartedActivity();

        // The server only has to be up while GameActivity is built, because setup() runs onCreate,
        // where the grid data is fetched; the finally block stops it with no delay even if setup
        // throws, which frees the port.
        HttpServer server = ServerCallsTest.startServer();
        GameActivity activity;
        try {
            activity = Robolectric.buildActivity(GameActivity.class, games).setup().get();
        } finally {
            server.stop(0);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.myProgressBar).getVisibility());
        // The test expects GameActivity to save header_game from the server's reply; play() below
        // puts the same value in by hand.
        assertEquals("stub-log", SharedPrefs.get("header_game", ""));
        RecyclerView grid = activity.findViewById(R.id.game_list);
        // RecyclerView binds items only after measure and layout, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Racer", ((TextView) first.findViewById(R.id.title)).getText());
        first.performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8931/game.html", play.getStringExtra("url_home"));
        assertEquals("Racer", play.getStringExtra("title"));
        assertEquals(1, play.getIntExtra("rotate", 0));
    }

    @Test
    public void failedFetchHidesTheSpinnerAndShowsNoGrid() {
        // No server is started here, so the fetch fails, yet the spinner must still end hidden and
        // the grid must get no adapter.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.myProgressBar).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.game_list)).getAdapter());
    }

    /**
     * Builds PlayGameActivity directly with the extras a grid tap would send, after saving
     * header_game, which the page load is expected to send as the log header. The url has no
     * scheme and rotate is 0.
     */
    private static PlayGameActivity play() {
        SharedPrefs.put("header_game", "stub-log");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class)
                .putExtra("url_home", "localhost:8931/game.html").putExtra("title", "Blocks").putExtra("rotate", 0);
        return Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
    }

    @Test
    public void playLoadsTheGameWithItsHeaderAndOrientationUntilLoaded() {
        PlayGameActivity activity = play();

        WebView webView = activity.findViewById(R.id.webView2);
        assertEquals("http://localhost:8931/game.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("stub-log", shadowOf(webView).getLastAdditionalHttpHeaders().get("log"));
        // rotate 0 from play() is expected to give portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("Blocks", ((TextView) activity.findViewById(R.id.textTitle)).getText());
        // The loading dialog is the latest dialog shown during setup, and the cast below requires
        // it to be a ProgressDialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // No real page runs under Robolectric, so the clients are called by hand: first 40 percent
        // progress, then the page end, which must close the dialog.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressDialog) loading).getProgress());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8931/game.html");
        assertFalse(loading.isShowing());
        activity.findViewById(R.id.imageClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksToOtherHostsOpenOutsideTheGame() {
        PlayGameActivity activity = play();
        WebView webView = activity.findViewById(R.id.webView2);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link on the game's own host returns true and is loaded in this WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8931/level2.html"));
        assertEquals("http://localhost:8931/level2.html", shadowOf(webView).getLastLoadedUrl());
        // A link on another host also returns true, but the last loaded url stays level2 and an
        // ACTION_VIEW intent carries the link out instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.org/page"));
        assertEquals("http://localhost:8931/level2.html", shadowOf(webView).getLastLoadedUrl());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/page", opened.getDataString());
    }

    @Test
    public void aPickedFileReachesThePage() {
        PlayGameActivity activity = play();
        WebView webView = activity.findViewById(R.id.webView2);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        // A one-element array lets the lambda store the result, because locals captured by a
        // lambda must be effectively final.
        Uri[][] received = new Uri[1][];
        // onShowFileChooser is expected to start createIntent()'s Intent for a result;
        // receiveResult below matches that same pick object.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> received[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    @Override public Intent createIntent() { return pick; }
                    @Override public int getMode() { return MODE_OPEN; }
                    @Override public String[] getAcceptTypes() { return new String[] {"*/*"}; }
                    @Override public boolean isCaptureEnabled() { return false; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                });

        Uri file = Uri.parse("content://files/1");
        // Answers the pending request for pick with RESULT_OK and a data uri; the callback must
        // get an array holding only that uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, received[0].length);
        assertEquals(file, received[0][0]);
    }
}
