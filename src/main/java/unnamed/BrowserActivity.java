/*
 * Drives one WebView. initialize has to run from a subclass's onCreate before the screen resumes,
 * because onResume uses the webView that initialize finds. An address typed in the search field,
 * carried by an incoming intent or tapped in the history list always goes through loadUrl. Each
 * finished page updates the address field and is passed to the subclass's updateHistory.
 * addItemToHistory and showHistory share a JSON array stored under "history" in SharedPrefs. Back
 * walks the page's own history and hands over to closeActivity when that runs out.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Completable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telvolor.browser.privatebrowser.GameActivity;
import telvolor.browser.privatebrowser.IncognitoActivity;
import telvolor.browser.privatebrowser.R;

/**
 * The browser screen (layout activity_main): one page, an address field, the proxy flag, the
 * games button and the more-apps list. Subclasses decide cookies, history and closing.
 */
public abstract class BrowserActivity extends BaseActivity {

    /** The browser's settings, kept in SharedPrefs. */
    public static class UserPreferences {
        /**
         * Reads the "cookiesEnabled" flag, which is true while it has never been set; the Boolean
         * default makes SharedPrefs read it with getBoolean.
         */
        public boolean getCookiesEnabled() {
            return (Boolean) SharedPrefs.get("cookiesEnabled", true);
        }
    }

    protected final UserPreferences userPreferences = new UserPreferences();

    private WebView webView;

    /**
     * performExitCleanUp wipes page data only when this returns true.
     */
    public abstract boolean isIncognito();

    /**
     * Subscribed to on every onResume, so the cookie setting is applied again each time the screen
     * returns.
     */
    protected abstract Completable createCookiePolicy();

    /**
     * Called from onPageFinished with the page's title and url; a subclass may store them with
     * addItemToHistory or do nothing.
     */
    protected abstract void updateHistory(String title, String url);

    /**
     * Runs when back is pressed and the page has no earlier entry to return to.
     */
    protected abstract void closeActivity();

    protected void initialize() {
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        final EditText search = findViewById(R.id.search);
        // The listener fires for any editor action key; returning true consumes the action so the
        // keyboard does not also handle it.
        search.setOnEditorActionListener((view, actionId, event) -> {
            loadUrl(search.getText().toString().trim());
            return true;
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Shows the URL that finished loading, which after a redirect can differ from what
                // was typed.
                search.setText(url);
                updateHistory(view.getTitle(), url);
            }
        });
        // Loads the URL of the intent that started the activity, if that intent carries one.
        handleNewIntent(getIntent());
    }

    /** Loads an address; one without a scheme is taken as http. */
    private void loadUrl(String address) {
        if (!address.isEmpty()) {
            webView.loadUrl(address.contains(":") ? address : "http://" + address);
        }
    }

    protected void handleNewIntent(Intent intent) {
        // An intent without data, such as an action-only one, loads nothing.
        if (intent != null && intent.getDataString() != null) {
            loadUrl(intent.getDataString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Applies the subclass's cookie policy on each resume; no scheduler is added here, so a
        // fromAction policy runs on the calling thread.
        createCookiePolicy().subscribe();
    }

    protected void pauseBrowser() {
        webView.onPause();
    }

    protected ImageView flagView() {
        return findViewById(R.id.flag);
    }

    protected BrowserApp browserApp() {
        // Casts the Application to BrowserApp; any other application class throws
        // ClassCastException.
        return (BrowserApp) getApplication();
    }

    /** No drawers here: the action runs at once. */
    protected void closeDrawers(Runnable action) {
        action.run();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page's history first; only when none is left does closeActivity
        // decide what closing means.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeActivity();
        }
    }

    private JSONArray readHistory() throws JSONException {
        // A missing key yields an empty array; stored text that is not a JSON array throws
        // JSONException, which the callers print and otherwise ignore.
        return new JSONArray((String) SharedPrefs.get("history", "[]"));
    }

    protected void addItemToHistory(String title, String url) {
        try {
            JSONArray history = readHistory();
            history.put(new JSONObject().put("title", TextUtils.isEmpty(title) ? url : title).put("url", url));
            SharedPrefs.put("history", history.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showHistory() {
        try {
            final JSONArray history = readHistory();
            // The dialog lists the entries oldest first, in the stored order.
            String[] titles = new String[history.length()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = history.getJSONObject(i).getString("title");
            }
            new AlertDialog.Builder(this).setTitle("History").setItems(titles,
                    (dialog, which) -> loadUrl(history.optJSONObject(which).optString("url"))).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Wipes history, cookies and cache, then closes the browser. */
    protected void panicClean() {
        SharedPrefs.put("history", "[]");
        // With a null callback, nothing is told when the cookie removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
        webView.clearCache(true);
        webView.clearHistory();
        finish();
    }

    /** An incognito browser leaves no page history, cache or form data behind. */
    protected void performExitCleanUp() {
        // A browser that is not incognito keeps everything here.
        if (isIncognito()) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
        }
    }

    private void addToHomeScreen() {
        // getUrl is null before any page has loaded, and in that case no shortcut is requested.
        String url = webView.getUrl();
        if (url != null) {
            String title = webView.getTitle();
            // The url doubles as the shortcut id. The shortcut's intent reopens this same activity
            // class with the url as data, which initialize then loads through handleNewIntent.
            ShortcutManagerCompat.requestPinShortcut(this, new ShortcutInfoCompat.Builder(this, url)
                    .setShortLabel(TextUtils.isEmpty(title) ? url : title)
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_google_earth_grey600_36dp))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url), this, getClass()))
                    .build(), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item returns true; unknown ids go to the superclass.
        if (id == R.id.action_new_tab) {
            webView.loadUrl("about:blank");
        } else if (id == R.id.action_incognito) {
            startActivity(IncognitoActivity.createIntent(this));
        } else if (id == R.id.action_back) {
            webView.goBack();
        } else if (id == R.id.action_forward) {
            webView.goForward();
        } else if (id == R.id.action_history) {
            showHistory();
        } else if (id == R.id.action_downloads) {
            startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        } else if (id == R.id.action_add_to_homescreen) {
            addToHomeScreen();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The games button of the layout. */
    public void gamesClick(View view) {
        startActivity(new Intent(this, GameActivity.class));
    }

    protected void showAds() {
        // The closed callback ignores its argument.
        adHelper.showInterstitial(closed -> {
        });
    }

    /** Lists the titles of the apps that are not installed; a tap opens the app's url. */
    protected void showMoreApps() {
        LinearLayout list = findViewById(R.id.more_apps);
        list.removeAllViews();
        // Shows whatever list the application holds at the moment of the call; the container is
        // emptied first so repeated calls do not pile up rows.
        for (final DudeModel app : browserApp().moreApps) {
            TextView item = new TextView(this);
            // An app with no titles shows its package name; otherwise only the first title is
            // shown.
            item.setText(app.title.isEmpty() ? app.package_name : app.title.get(0));
            item.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url))));
            list.addView(item);
        }
    }
}
