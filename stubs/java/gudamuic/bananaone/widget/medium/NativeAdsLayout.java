package gudamuic.bananaone.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AdsListener;

/**
 * Stand-in for the ad service's native ad view: it never loads an ad and reports the failure.
 */
public class NativeAdsLayout extends FrameLayout {

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsListener(AdsListener listener) {
        listener.onAdFailed();
    }
}
