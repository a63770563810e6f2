/*
 * Starts on the levels list and answers the callbacks that the logo screens raise. A subscription
 * purchase refreshes the header's coin count. A solved logo leads to database checks for a
 * completed game or level and a newly opened level, and counts toward an interstitial ad. Ads are
 * requested through AdsManager, and the interstitial's finish callback does nothing.
 */
package com.quateren.logotest.activities;

import com.quateren.logotest.R;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.helpers.SharedPreferencesHelper;
import com.quateren.logotest.interfaces.ILogoSolvedListener;
import com.quateren.logotest.interfaces.IOnAdListener;
import com.quateren.logotest.interfaces.IOnLogoActivityListener;
import com.quateren.logotest.managers.AdsManager;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.RemoteConfigManager;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.DialogUtils;
import com.quateren.logotest.utils.MyUtils;

/**
 * Hosts the levels list, a level's logos and the logo screen.
 */
public class LogosActivity extends PushScreenActivity implements IOnLogoActivityListener, ILogoSolvedListener, IOnAdListener {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToLevelsFragment(this);
    }

    /**
     * After a subscription is bought, the header's coin text is rewritten from DataManager so the
     * new balance shows at once.
     */
    @Override
    public void onPurchaseSubscription() {
        getActionBarCoinsTv().setText(DataManager.getInstance().getCoinsAmountAsStr());
    }

    /**
     * Called once the logo is stored as solved: the game- or level-completed dialog, news of a
     * level that opened, and an interstitial at the level's frequency.
     */
    @Override
    public void onLogoSolved(int level) {
        // The game check comes first, so solving the last logo of the whole game shows only the
        // game dialog and never the level dialog as well.
        if (MyDatabase.getInstance().isGameCompleted(getRealm())) {
            DialogUtils.showGameCompletedDialog(this);
        } else if (MyDatabase.getInstance().isLevelCompleted(getRealm(), level)) {
            DialogUtils.showLevelCompletedDialog(this, level);
        }
        // -1 means no level opened with this solve; any other value is the number shown in the
        // toast.
        int openedLevel = MyDatabase.getInstance().isNewLevelOpened(getRealm());
        if (openedLevel != -1)
            MyUtils.showToast(this, getString(R.string.new_level_opened, openedLevel));

        // The counter is raised before the check, so the first solve counts as 1.
        SharedPreferencesHelper.increaseInterstitialCounter();
        // The ad shows when the counter is a multiple of the level's frequency: with frequency 3,
        // solves 3, 6 and 9 show one and the others do not.
        if (SharedPreferencesHelper.getInterstitialCounter() % RemoteConfigManager.getInstance().getInterstitialFrequencyForLevel(level) == 0)
            showInterstitialAd();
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
