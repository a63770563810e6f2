/*
 * Fills this push-openable screen with the invite-friend fragment through the navigation manager.
 */
package com.quateren.logotest.activities;

import com.quateren.logotest.managers.NavigationManager;

public class InviteFriendActivity extends PushScreenActivity {

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToInviteFriendFragment(this);
    }
}
