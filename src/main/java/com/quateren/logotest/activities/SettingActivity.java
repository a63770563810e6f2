/*
 * Fills the settings activity with the settings fragment through the navigation manager.
 */
package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

public class SettingActivity extends FragmentHostActivity {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToSettingFragment(this);
    }
}
