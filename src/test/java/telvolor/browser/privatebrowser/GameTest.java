package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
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
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gamesButtonOpensTheGridAndATapPlaysTheGame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.games).performClick();
        Intent games = shadowOf(main).getNextStartedActivity();

        HttpServer server = ServerCallsTest.startServer();
        GameActivity activity;
        try {
            activity = Robolectric.buildActivity(GameActivity.class, games).setup().get();
        } finally {
            server.stop(0);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.myProgressBar).getVisibility());
        assertEquals("stub-log", SharedPrefs.get("header_game", ""));
        RecyclerView grid = activity.findViewById(R.id.game_list);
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
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.myProgressBar).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.game_list)).getAdapter());
    }

    @Test
    public void playLoadsTheGameWithItsHeaderAndOrientationUntilLoaded() {
        SharedPrefs.put("header_game", "stub-log");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class)
                .putExtra("url_home", "localhost:8931/game.html").putExtra("title", "Blocks").putExtra("rotate", 0);
        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView2);
        assertEquals("http://localhost:8931/game.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("stub-log", shadowOf(webView).getLastAdditionalHttpHeaders().get("log"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("Blocks", ((TextView) activity.findViewById(R.id.textTitle)).getText());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressDialog) loading).getProgress());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8931/game.html");
        assertFalse(loading.isShowing());
        activity.findViewById(R.id.imageClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
