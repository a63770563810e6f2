package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

public class InviteFriendActivity extends FragmentHostActivity {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToInviteFriendFragment(this);
    }
}
