package com.quateren.logotest.activities;

import com.quateren.logotest.interfaces.IOnAdListener;
import com.quateren.logotest.managers.AdsManager;
import com.quateren.logotest.managers.FastGameManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.utils.Consts;

/**
 * Hosts the fast game and its result screen.
 */
public class FastGameActivity extends FragmentHostActivity implements IOnAdListener {

    @Override
    protected void initActivityContent() {
        // A push message opens this screen straight from the splash, before any list loaded them.
        if (!FastGameManager.getInstance().hasLogos())
            FastGameManager.getInstance().loadLogosFromDatabase(getRealm());
        NavigationManager.getInstance().goToGameFragment(this, true, false);
    }

    @Override
    public void showInterstitialAd() {
        AdsManager.getInstance().showInterstitialAd(this, () -> {
        });
    }

    @Override
    public void showRewardedAd(Consts.RewardedAdType type, int amount) {
        AdsManager.getInstance().showRewardedAd(this, type, amount);
    }
}
