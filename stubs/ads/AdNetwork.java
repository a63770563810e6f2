package ads;

import android.app.Activity;

/**
 * Stand-in for the ad network's SDK, which is not rebuilt here (no SDK is named and no ad server
 * can be reached). Its own source never has an ad: an interstitial closes at once and a rewarded
 * ad fails to show. Another source may be put in its place (a test does, to see a reward).
 */
public final class AdNetwork {

    public interface InterstitialListener {
        void onClosed();
    }

    public interface RewardedListener {
        void onClosed(boolean rewarded);

        void onFailedToShow();
    }

    public interface Source {
        void showInterstitial(Activity activity, InterstitialListener listener);

        void showRewarded(Activity activity, RewardedListener listener);
    }

    private static final Source NO_FILL = new Source() {
        @Override
        public void showInterstitial(Activity activity, InterstitialListener listener) {
            listener.onClosed();
        }

        @Override
        public void showRewarded(Activity activity, RewardedListener listener) {
            listener.onFailedToShow();
        }
    };

    private static Source source = NO_FILL;

    private AdNetwork() {
    }

    public static void setSource(Source adSource) {
        source = adSource == null ? NO_FILL : adSource;
    }

    public static void showInterstitial(Activity activity, InterstitialListener listener) {
        source.showInterstitial(activity, listener);
    }

    public static void showRewarded(Activity activity, RewardedListener listener) {
        source.showRewarded(activity, listener);
    }
}
