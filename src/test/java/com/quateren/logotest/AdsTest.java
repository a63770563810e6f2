/*
 * Drives LogosActivity under Robolectric, starting from the main menu, and switches the ad source
 * through AdNetwork.setSource. It checks rewarded-ad payouts and failures, that subscribers and
 * ad-free players get no interstitial, and how interstitials are spaced by level. In these runs
 * coins start at 20000, and the main looper is idled after clicks so posted dialogs settle before
 * the assertions.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.helpers.SharedPreferencesHelper;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.RemoteConfigManager;
import com.quateren.logotest.managers.UserAccountManager;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdNetwork;

/**
 * The rewarded and interstitial ads of the logo screens, through the ad network's stand-in.
 */
public class AdsTest extends AppTestBase {
    private LogosActivity logos;
    private int interstitials;

    /** An ad source that always has an ad: every rewarded ad is watched to the end. */
    private final AdNetwork.Source filled = new AdNetwork.Source() {
        @Override
        public void showInterstitial(Activity activity, AdNetwork.InterstitialListener listener) {
            // Counts each interstitial and reports it closed at once, so the code that runs after
            // closing goes on straight away.
            interstitials++;
            listener.onClosed();
        }

        @Override
        public void showRewarded(Activity activity, AdNetwork.RewardedListener listener) {
            listener.onClosed(true);
        }
    };

    /** Stage 1's logo at grid position, opened as a player does (from the main menu at first); returns its view. */
    private View openLogo(int position) {
        // logos stays set between calls, so only the first call goes from the main menu through
        // the levels list; later calls reuse the open LogosActivity.
        if (logos == null) {
            launchToMainMenu().findViewById(R.id.btn_play).performClick();
            logos = followStartedActivity(LogosActivity.class);
            tapRow(R.id.FragmentLevelsRecyclerView, 1);
        }
        tapRow(R.id.FragmentAllLogosRecyclerView, position);
        return currentFragment(logos).getView();
    }

    private void tapRow(int listId, int position) {
        // Idling before the tap lets the list bind its rows, since
        // findViewHolderForAdapterPosition returns null for unbound ones; idling after runs the
        // work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) logos.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Solves the logo by the whole-logo help on a solve that brings the extra-coins ad button
     * (cycle_counter: the solves counted reach the cycle count, between min and max).
     */
    private static void solveWithTheExtraCoinsButton(View logo) {
        // Setting AD_COUNTER one below the maximum cycle count makes the next solve reach the
        // cycle, whichever count between min and max is in use.
        SharedPreferencesHelper.putLong(SharedPreferencesHelper.AD_COUNTER, RemoteConfigManager.getInstance().getMaxCycleCount() - 1);
        click(logo.findViewById(R.id.FragmentLogoSolveLogoIv));
        assertEquals(View.VISIBLE, logo.findViewById(R.id.layout_solve_question_extra_coins).getVisibility());
        assertEquals(View.GONE, logo.findViewById(R.id.cv_next).getVisibility());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String coins() {
        return DataManager.getInstance().getCoinsAmountAsStr();
    }

    private static void setAdsFlags(boolean subscribed, boolean adsRemoved) {
        GeneralData2 general = UserAccountManager.getInstance().getGeneral();
        general.setmIsUserSubscribed(subscribed);
        general.setmIsAdsRemoved(adsRemoved);
        UserAccountManager.getInstance().updateGeneral(general);
    }

    @Test
    public void rewardedAdWithNoFillShowsTheFailedDialogAndPaysNothing() {
        View logo = openLogo(0);
        click(logo.findViewById(R.id.layout_free_coins));
        clickDialogButton(R.id.btn_dialog_positive);
        assertEquals(logos.getString(R.string.fail_to_load_video_ad_dialog_message), shownDialogMessage());
        // The failed free-coins ad pays nothing: the balance stays at 20000.
        assertEquals("20000", coins());
        clickDialogButton(R.id.btn_dialog_positive);

        solveWithTheExtraCoinsButton(logo);
        click(logo.findViewById(R.id.cv_solve_question_extra_coins));
        assertEquals(logos.getString(R.string.fail_to_load_video_ad_dialog_message), shownDialogMessage());
        // The whole-logo help cost 2800 coins (20000 to 17200); the failed extra-coins ad adds
        // nothing and the next button stays hidden.
        assertEquals("17200", coins());
        assertEquals(View.GONE, logo.findViewById(R.id.cv_next).getVisibility());
    }

    @Test
    public void watchedRewardedAdPaysAndFollowsUpByItsType() {
        AdNetwork.setSource(filled);
        View logo = openLogo(0);
        click(logo.findViewById(R.id.layout_free_coins));
        clickDialogButton(R.id.btn_dialog_positive);
        // The free-coins ad pays 1000, taking 20000 to 21000, and the header shows it once the
        // dialog closes.
        assertEquals("21000", headerCoins(logos));
        assertNull(shownDialogMessage());
        // The offer of another video comes after a delay; moving the looper on 200 ms lets that
        // dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(logos.getString(R.string.ask_for_new_video_ad_dialog_message, 1000), shownDialogMessage());
        clickDialogButton(R.id.btn_dialog_positive);
        // The second watched ad pays another 1000, reaching 22000; the negative button then turns
        // down a third.
        assertEquals("22000", coins());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        clickDialogButton(R.id.btn_dialog_negative);

        solveWithTheExtraCoinsButton(logo);
        click(logo.findViewById(R.id.cv_solve_question_extra_coins));
        // 22000 minus 2800 for the help is 19200, and the watched extra-coins ad adds 1500, giving
        // 20700; the next button then takes the ad button's place.
        assertEquals("20700", headerCoins(logos));
        assertEquals(View.VISIBLE, logo.findViewById(R.id.cv_next).getVisibility());
        assertEquals(View.GONE, logo.findViewById(R.id.layout_solve_question_extra_coins).getVisibility());
    }

    @Test
    public void noInterstitialForASubscriberOrOnceAdsAreRemoved() {
        AdNetwork.setSource(filled);
        View logo = openLogo(0);
        solveWithTheExtraCoinsButton(logo);
        // The subscriber flag is set after the solve and before the no-thanks tap, and no
        // interstitial follows that tap.
        setAdsFlags(true, false);
        click(logo.findViewById(R.id.tv_no_extra_coins));
        assertEquals(0, interstitials);

        setAdsFlags(false, false);
        logo = openLogo(1);
        solveWithTheExtraCoinsButton(logo);
        click(logo.findViewById(R.id.tv_no_extra_coins));
        assertEquals(1, interstitials);
        setAdsFlags(false, true);
        // Even a direct showInterstitialAd call shows nothing once ads are removed; the count
        // stays at 1.
        logos.showInterstitialAd();
        assertEquals(1, interstitials);
    }

    @Test
    public void anInterstitialComesAtEveryNthSolvedLogoOfTheLevelsFrequency() {
        AdNetwork.setSource(filled);
        launchToMainMenu().findViewById(R.id.btn_play).performClick();
        logos = followStartedActivity(LogosActivity.class);
        // remote defaults: every 8th solve in level 1, 6th in level 2, 5th from level 3 on
        int[] levels = {1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 2, 2, 2};
        List<Integer> shownAt = new ArrayList<>();
        for (int solve = 1; solve <= levels.length; solve++) {
            int before = interstitials;
            logos.onLogoSolved(levels[solve - 1]);
            shadowOf(Looper.getMainLooper()).idle();
            if (interstitials > before)
                shownAt.add(solve);
        }
        // The result fits a single running count of solves checked against the solved logo's
        // level: 8 is a multiple of 8 in level 1, 10 of 5 in level 3 and 12 of 6 in level 2, while
        // 9, 11 and 13 are not.
        assertEquals(Arrays.asList(8, 10, 12), shownAt);
    }
}
