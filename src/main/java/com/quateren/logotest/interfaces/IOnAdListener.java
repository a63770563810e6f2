/*
 * Two requests: show an interstitial, or a rewarded ad of a given type and amount.
 */
package com.quateren.logotest.interfaces;

import com.quateren.logotest.utils.Consts;

public interface IOnAdListener {
    void showInterstitialAd();
    void showRewardedAd(Consts.RewardedAdType type, int amount);
}
