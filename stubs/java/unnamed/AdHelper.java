package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad service's helper: no ad and no video ever loads, nothing rewards, and an
 * interstitial closes at once.
 */
public class AdHelper {

    public interface CloseCallback {
        void onClosed(boolean result);
    }

    public void init(Activity activity) {
    }

    public void setRewardListener(RewardedAd.Listener listener) {
    }

    /** Loads nothing and calls no listener back. */
    public void loadAd() {
    }

    public void showInterstitial(CloseCallback callback) {
        callback.onClosed(false);
    }

    public boolean isVideoLoaded() {
        return false;
    }

    public void showVideo() {
    }
}
