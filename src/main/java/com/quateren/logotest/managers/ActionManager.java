/*
 * Singleton that decides whether the question screen shows a rewarded-ad button. Under the COUNTER
 * mechanism it shows the button on every fourth solve. Otherwise it compares the stored ad counter
 * with adCycleCounter, a threshold that cycles between remote-config minimum and maximum values.
 */
package com.quateren.logotest.managers;

import com.quateren.logotest.helpers.SharedPreferencesHelper;

public class ActionManager {
    private static ActionManager instance;

    /**
     * Starts at the remote-config minimum, read once when the singleton is created.
     */
    private long adCycleCounter = RemoteConfigManager.getInstance().getMinCycleCount();

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    public void increaseAdCycleCounter() {

        // Wraps from max back to min. For example, with min 3 and max 5 it goes 3, 4, 5, 3.
        if (adCycleCounter == RemoteConfigManager.getInstance().getMaxCycleCount())
            adCycleCounter = RemoteConfigManager.getInstance().getMinCycleCount();
        else
            adCycleCounter++;
    }


    public boolean shouldShowQuestionFragmentRewardedAdButton() {
        if (RemoteConfigManager.getInstance().getAdsMechanism().equals(RemoteConfigManager.AdsMechanism.COUNTER))
            return UserAccountManager.getInstance().getLogoSolveCount()%4 == 0;

        // Shows the button once the stored ad counter reaches the current threshold.
        return SharedPreferencesHelper.getAdCounter() >= adCycleCounter;
    }
}
