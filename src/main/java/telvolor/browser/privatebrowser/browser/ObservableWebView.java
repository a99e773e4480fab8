package telvolor.browser.privatebrowser.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The page view of the browser and game screens.
 */
public class ObservableWebView extends WebView {

    /**
     * The (Context, AttributeSet) constructor is the one layouts use to inflate this view.
     */
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
