package unnamed;

/**
 * Stand-in for the ad service's rewarded video: only its listener's shape.
 */
public interface RewardedAd {

    interface Listener {
        void onCompleted();

        void onStarted();

        void onLoaded();

        void onOpened();

        void onFailedToLoad();

        void onRewarded(boolean complete, int count, String currency);

        void onClosed();
    }
}
