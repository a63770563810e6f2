/*
 * A lazily built singleton that shows interstitials and rewarded videos through AdNetwork. When an
 * interstitial is skipped, its callback still fires at once, so callers continue along one path
 * either way. When a rewarded video closes with a reward, coins are credited, a sound plays and
 * the header coin text updates. It then takes a follow-up step that depends on the ad type.
 */
package com.quateren.logotest.managers;

import androidx.fragment.app.Fragment;

import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.fragments.LogoFragment;
import com.quateren.logotest.interfaces.InterstitialShowCallback;
import com.quateren.logotest.interfaces.RewardedShowCallback;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.DialogUtils;

import ads.AdNetwork;

/**
 * The ads of the game screens, through the ad network's SDK. No interstitial is shown once ads
 * are removed or the user subscribed.
 */
public class AdsManager {
    private static AdsManager instance;

    /**
     * Synchronized so two threads cannot each build an instance.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void showInterstitialAd(BaseActivity activity, InterstitialShowCallback callback) {
        if (DataManager.getInstance().isAdsRemoved() || DataManager.getInstance().isUserSubscribed()) {
            // Called right away, so the caller's next step runs as if an ad had closed.
            callback.onClosed();
            return;
        }
        AdNetwork.showInterstitial(activity, callback::onClosed);
    }

    /**
     * A watched ad adds amount coins. After EXTRA_COINS another video is offered; after
     * QUESTION_EXTRA_COINS the logo screen on display is told whether it was rewarded.
     */
    public void showRewardedAd(BaseActivity activity, Consts.RewardedAdType type, int amount) {
        RewardedShowCallback callback = new RewardedShowCallback() {
            @Override
            public void onClosed(Boolean rewarded) {
                // A null result counts as not rewarded.
                boolean isRewarded = Boolean.TRUE.equals(rewarded);
                if (isRewarded) {
                    DataManager.getInstance().increaseCoinsByAmount(amount);
                    SoundManager.getInstance().playSound(R.raw.got_cash);
                    activity.getActionBarCoinsTv().setText(DataManager.getInstance().getCoinsAmountAsStr());
                }
                // Example: EXTRA_COINS with amount 50, watched to the end, adds 50 coins and
                // offers another video. That video calls this method with the same type and
                // amount, so the offer repeats after each rewarded view. An unrewarded view ends
                // the chain.
                if (type == Consts.RewardedAdType.EXTRA_COINS && isRewarded) {
                    DialogUtils.showAnotherRewardVideoAdDialog(activity, () -> showRewardedAd(activity, type, amount));
                } else if (type == Consts.RewardedAdType.QUESTION_EXTRA_COINS) {
                    // Only the fragment in the R.id.fragment container is checked. If it is not a
                    // LogoFragment, the result is dropped, though any coins were already added
                    // above.
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
                    if (fragment instanceof LogoFragment)
                        ((LogoFragment) fragment).onSolveQuestionExtraCoinsRewarded(isRewarded);
                }
            }

            @Override
            public void onFailToShow() {
                DialogUtils.showAdFailedToLoadDialog(activity);
            }
        };
        // Adapts AdNetwork's listener to RewardedShowCallback, boxing the boolean result.
        AdNetwork.showRewarded(activity, new AdNetwork.RewardedListener() {
            @Override
            public void onClosed(boolean rewarded) {
                callback.onClosed(rewarded);
            }

            @Override
            public void onFailedToShow() {
                callback.onFailToShow();
            }
        });
    }
}
