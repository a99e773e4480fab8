/*
 * Robolectric tests that drive MainActivity and IncognitoActivity through their real views and
 * menus, and check the WebView through its shadow, which records loads, back calls and clears
 * instead of rendering. They cover typed and intent addresses, the history dialog, back handling,
 * the options menu, the panic intent and the incognito key shortcut.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Before
    public void runTasksInline() {
        // Runs AsyncTask work inline on the calling thread, so any ServerTask started during setup
        // finishes before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ShadowWebView page(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /**
     * Invokes the WebViewClient that initialize installed, as the WebView would after a load,
     * which fills the address field and calls updateHistory.
     */
    private static void finishPage(android.app.Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void startsThenBrowsesKeepsHistoryAndClosesWhenBackRunsOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.webView).isShown());
        assertTrue(activity.findViewById(R.id.flag).isShown());

        EditText search = activity.findViewById(R.id.search);
        search.setText("example.com");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        // "example.com" has no colon, so loadUrl adds the http scheme.
        assertEquals("http://example.com", page(activity).getLastLoadedUrl());
        // Finishing the page is what records it; the test expects MainActivity's updateHistory to
        // store it.
        finishPage(activity, "http://example.com");

        // This address already has a scheme, so it loads unchanged; it is never finished, so the
        // history keeps a single entry.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://second.example/")));
        assertEquals("https://second.example/", page(activity).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.action_history);
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        // One entry, because only the finished page was recorded.
        assertEquals(1, history.getListView().getCount());
        shadowOf(history).clickOnItem(0);
        assertEquals("http://example.com", page(activity).getLastLoadedUrl());

        // canGoBack is set by hand on the shadow, since no real navigation happens.
        page(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page(activity).getGoBackInvocations());
        page(activity).setCanGoBack(false);
        activity.onBackPressed();
        // With no page history left, the test expects MainActivity's closeActivity to move the
        // task to the back rather than finish.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void menuOpensNewTabIncognitoDownloadsAndAddsToHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_new_tab);
        assertEquals("about:blank", page(activity).getLastLoadedUrl());
        shadowOf(activity).clickMenuItem(R.id.action_incognito);
        assertEquals(IncognitoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        // addToHomeScreen needs a non-null getUrl, which loading the intent's url supplies; the
        // pinned shortcut's id is that url.
        shadowOf(activity).clickMenuItem(R.id.action_add_to_homescreen);
        assertEquals("http://example.com/",
                activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
    }

    @Test
    public void panicIntentWipesBrowsingDataAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        finishPage(activity, "http://example.com/");
        CookieManager.getInstance().setCookie("http://example.com/", "a=1");

        // The test expects this action to wipe the browser: history reset to "[]", cookies gone,
        // the cache cleared and the activity finishing.
        activity.onNewIntent(new Intent("info.guardianproject.panic.action.TRIGGER"));

        assertEquals("[]", SharedPrefs.get("history", "[]"));
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(page(activity).wasClearCacheCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ctrlShiftPOpensAnIncognitoTabThatKeepsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ctrl+Shift+P is expected to start IncognitoActivity; the intent it starts is then used
        // to build that activity.
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON));
        Intent intent = shadowOf(main).getNextStartedActivity();

        IncognitoActivity incognito = Robolectric.buildActivity(IncognitoActivity.class, intent).setup().get();
        // createCookiePolicy ran on resume during setup and turned cookies off.
        assertFalse(CookieManager.getInstance().acceptCookie());
        finishPage(incognito, "http://example.com/");
        // IncognitoActivity's updateHistory does nothing, so the finished page stores nothing.
        assertEquals("[]", SharedPrefs.get("history", "[]"));
        // canGoBack is false on a fresh shadow, so back reaches closeActivity, which cleans up and
        // finishes.
        incognito.onBackPressed();
        assertTrue(page(incognito).wasClearHistoryCalled());
        assertTrue(incognito.isFinishing());
    }
}
