package unnamed;

/**
 * Stand-in for the ad service's native ad listener.
 */
public interface AdsListener {
    void onAdLoaded();

    void onAdFailed();
}
