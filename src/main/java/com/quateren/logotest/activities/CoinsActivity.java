/*
 * Fills this push-openable screen with the coins fragment through the navigation manager.
 */
package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

public class CoinsActivity extends PushScreenActivity {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToCoinsFragment(this);
    }
}
