/*
 * Shows the main menu by having NavigationManager put the main fragment into this fragment host.
 */
package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

public class MainActivity extends FragmentHostActivity {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToMainFragment(this);
    }
}
