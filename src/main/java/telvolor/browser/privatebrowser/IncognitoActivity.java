package telvolor.browser.privatebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import io.reactivex.Completable;

import unnamed.BrowserActivity;

/**
 * The browser without memory: it accepts no cookies, keeps no history and cleans up as it closes.
 */
public class IncognitoActivity extends BrowserActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, IncognitoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize() sets the content view, so it must run before flagView() or any other
        // findViewById here.
        initialize();
        // The server list is MainActivity's: this screen browses through the proxy already chosen.
        flagView().setVisibility(View.GONE);
    }

    @Override
    public boolean isIncognito() {
        return true;
    }

    @Override
    protected Completable createCookiePolicy() {
        // BrowserActivity subscribes this on every onResume, so cookies are switched off again
        // each time this screen comes back.
        return Completable.fromAction(() -> CookieManager.getInstance().setAcceptCookie(false));
    }

    /**
     * Left empty so that finished pages never reach the saved history.
     */
    @Override
    protected void updateHistory(String title, String url) {
    }

    @Override
    protected void closeActivity() {
        // Runs before finish(), while the page is still in place; it wipes only because
        // isIncognito() returns true.
        performExitCleanUp();
        finish();
    }
}
