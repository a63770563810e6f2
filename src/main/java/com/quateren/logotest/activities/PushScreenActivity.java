package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

/**
 * A screen that a push message can open straight from the splash, and that goToMainActivity
 * closes: levels, invite friends and coins.
 */
public abstract class PushScreenActivity extends FragmentHostActivity {

    /** Opened straight from the splash with no fragment to pop, back goes to the main menu. */
    @Override
    public void handleBackPress(boolean isMainMenu, boolean isMainActivity) {
        if (isMainMenu && isMainActivity)
            NavigationManager.getInstance().goToMainActivity(this);
        else
            super.handleBackPress(isMainMenu, isMainActivity);
    }
}
