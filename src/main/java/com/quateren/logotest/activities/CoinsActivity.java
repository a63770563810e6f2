package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

public class CoinsActivity extends FragmentHostActivity {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToCoinsFragment(this);
    }

    /** Opened straight from the splash with no fragment to pop, back goes to the main menu. */
    @Override
    public void handleBackPress(boolean isMainMenu, boolean isMainActivity) {
        if (isMainMenu && isMainActivity)
            NavigationManager.getInstance().goToMainActivity(this);
        else
            super.handleBackPress(isMainMenu, isMainActivity);
    }
}
