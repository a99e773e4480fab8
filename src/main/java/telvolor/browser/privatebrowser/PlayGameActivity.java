/*
 * Plays a game URL in a WebView set up for JavaScript, DOM storage and media without a user
 * gesture, with the screen orientation fixed by the "rotate" extra. onCreate reads the extras sent
 * by GameActivity and prefixes a scheme when needed. It then loads the page with a "log" header
 * taken from the stored "header_game" and shows a LoadingDialog. The "LoadDone" flag in
 * SharedPrefs is shared by the WebViewClient and BrowserChromeClient. It is cleared when a page
 * starts and set on finish, on error or at 100% progress, and the dialog is updated only while it
 * is false. Links on the game's host load in place with the header; other links go to an outside
 * app.
 */
package telvolor.browser.privatebrowser;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdHelper;
import unnamed.BaseActivity;
import unnamed.JsBridge;
import unnamed.LoadingDialog;
import unnamed.WebPageHelper;
import unnamed.SharedPrefs;
import unnamed.WebViewHelper;

public class PlayGameActivity extends BaseActivity implements View.OnClickListener {
    public WebView webView;
    ImageView closeButton;
    private ProgressBar progressBar;
    int orientation;
    LoadingDialog loadingDialog;
    String homeUrl;
    TextView titleText;
    private ImageButton backButton;
    private static String[] storagePermissions = {permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
    /**
     * Ties the request in onShowFileChooser to the result handled in onActivityResult.
     */
    static int fileChooserRequestCode = 1001;
    /**
     * The pending file-chooser callback. At most one is held. It is answered once and then nulled,
     * either in onActivityResult or when a new request replaces it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 28 and up the suffix must be set before any WebView is created in the process, so
        // it comes before setContentView inflates webView2. Games then get their own WebView data
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix("gamewebfolder");
        }
        setContentView(R.layout.activity_play_game);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleText = findViewById(R.id.textTitle);
        backButton = findViewById(R.id.imageButtonBack);
        closeButton = findViewById(R.id.imageClose);

        closeButton.setOnClickListener(this);
        webView = findViewById(R.id.webView2);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Exposes JsBridge to page scripts as "JSInterface". openOutside keeps pages from other
        // hosts out of this WebView.
        webView.addJavascriptInterface(new JsBridge(this, "Top"), "JSInterface");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        progressBar = findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Any WebView clients that setup might install are replaced by the chrome client set next
        // and the WebViewClient set further down.
        WebViewHelper.setup(webView, "", 0);
        webView.setWebChromeClient(new PlayGameActivity.BrowserChromeClient());

        // Requires the extras, including "url_home". Without them, onCreate throws here or at the
        // contains call.
        Bundle extra = getIntent().getExtras();
        String gameUrl = extra.getString("url_home");

        final String title = extra.getString("title");
        orientation = extra.getInt("rotate");
        titleText.setText(title);
        final String fullUrl;
        if (!gameUrl.contains("https://") && !gameUrl.contains("http://"))
            fullUrl = "http://" + gameUrl;
        else
            fullUrl = gameUrl;

        if (fullUrl != null && fullUrl.length() > 0) {
            homeUrl = fullUrl;
        }
        // A rotate value of 1 means landscape. Any other value, including 0 when the extra is
        // absent, means portrait.
        if (orientation == 1) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Cleared before the first load so the dialog tracks this load's progress from 0.
        SharedPrefs.put("LoadDone", false);
        webView.loadUrl(homeUrl,buildExtraHeaders());
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setProgress(0);
        loadingDialog.show();
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error counts as loading done, so progressBar is hidden and the dialog stops
                // taking progress updates.
                progressBar.setVisibility(View.GONE);
                SharedPrefs.put("LoadDone", true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebPageHelper.onPageLoaded(PlayGameActivity.this);
                progressBar.setVisibility(View.GONE);
                SharedPrefs.put("LoadDone", true);
                // Calls the page's global myFunction after every finished page, so the game page
                // has to define it.
                view.loadUrl("javascript:myFunction()");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new navigation, including in-host link loads, clears the flag so dialog
                // progress resumes.
                SharedPrefs.put("LoadDone", false);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                URL resourceUrl = null;
                try {
                    resourceUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (resourceUrl != null && resourceUrl.getPath().endsWith(".mp4")) {
                }else if (resourceUrl != null && resourceUrl.getPath().endsWith(".mp4/")) {
                }

                if (url.contains(".jpg")){
                }

                else if (url.contains(".mp4")){
                }

            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Always returns true after loading the URL itself. A default navigation would not
                // carry the "log" header, which only loadUrl adds.
                if (openOutside(request.getUrl().toString())) return true;
                view.loadUrl(request.getUrl().toString(),buildExtraHeaders());
                return true;
            }

            @SuppressLint("InlinedApi")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (openOutside(url)) return true;
                view.loadUrl(url,buildExtraHeaders());
                return true;
            }

        });
    }

    /**
     * A link to another host than the game's opens outside this WebView, which holds the bridge
     * and sends the game header.
     */
    private boolean openOutside(String url) {
        Uri link = Uri.parse(url);
        if (link.getHost() != null && link.getHost().equalsIgnoreCase(Uri.parse(homeUrl).getHost())) return false;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private Map<String, String> buildExtraHeaders() {
        Map<String, String> extraHeaders = new HashMap<>();

        // The value is the header_log text that GameActivity stored, or an empty string if none
        // was stored.
        extraHeaders.put("log", (String) SharedPrefs.get("header_game", ""));

        return extraHeaders;
    }

    @Override
    public void onBackPressed() {
        SharedPrefs.put("SHOWLOCK",false);
        SharedPrefs.put("LOCK_TIME",System.currentTimeMillis());
        // finish() runs only when the interstitial's close callback fires, after the lock values
        // are written.
        adHelper.showInterstitial(new AdHelper.CloseCallback() {
            @Override
            public void onClosed(boolean result) {
                finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            // A cancel or missing data delivers null, which the WebView treats as no file chosen.
            // Only data.getData() is read, so at most one file is returned.
            Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(picked == null ? null : new Uri[] {picked});
            // Cleared so a later result with the same request code cannot answer a request that is
            // already done.
            filePathCallback = null;
        }
    }

    class BrowserChromeClient extends WebChromeClient {



        @Override
        public void onProgressChanged(WebView view, int current) {
            // The dialog is updated before the flag is set, so 100 still reaches it when LoadDone
            // is false. Example: 40 while LoadDone is false shows 40; once onPageFinished sets the
            // flag, a later 80 is skipped. At 100 the page's _fully_loaded() is called and the
            // WebView is made visible.
            if (current == 100) {
                webView.loadUrl("javascript:_fully_loaded()");
                webView.setVisibility(View.VISIBLE);
            }
            boolean loadDone = (boolean) SharedPrefs.get("LoadDone", false);
            if (!loadDone) {
                loadingDialog.setProgress(current);
            }
            if (current == 100) {
                progressBar.setVisibility(View.GONE);
                SharedPrefs.put("LoadDone", true);
            }
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            // An earlier request is answered with null before it is replaced, so the page's
            // previous chooser call is closed out.
            if (PlayGameActivity.this.filePathCallback != null) {
                PlayGameActivity.this.filePathCallback.onReceiveValue(null);
                PlayGameActivity.this.filePathCallback = null;
            }

            PlayGameActivity.this.filePathCallback = filePathCallback;

            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = fileChooserParams.createIntent();
            }
            try {
                PlayGameActivity.this.startActivityForResult(intent, fileChooserRequestCode);

            } catch (ActivityNotFoundException e) {
                // With no chooser app, the new callback is dropped unanswered and false is
                // returned, telling the WebView the chooser was not shown.
                PlayGameActivity.this.filePathCallback = null;

                return false;

            }
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are logged and confirmed at once, so no dialog appears and the page's alert()
            // returns at once.
            Log.d("LogTag", message);

            result.confirm();
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon takes the same path as the system back key, interstitial included.
            case R.id.imageClose:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
