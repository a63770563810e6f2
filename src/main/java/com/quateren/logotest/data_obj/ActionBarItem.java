package com.quateren.logotest.data_obj;

import com.quateren.logotest.managers.DataManager;

/**
 * What the header shows for a fragment: its title, the back arrow, and the player's coins.
 */
public class ActionBarItem {
    private final String title;
    private final boolean shouldShowBack;

    public ActionBarItem(String title, boolean shouldShowBack) {
        this.title = title;
        this.shouldShowBack = shouldShowBack;
    }

    public static ActionBarItem createSimpleActionBar(String title) {
        return new ActionBarItem(title, true);
    }

    public boolean isShouldShowBack() {
        return shouldShowBack;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Read on every call, so the header shows the current balance.
     */
    public String getCoins() {
        return DataManager.getInstance().getCoinsAmountAsStr();
    }
}
