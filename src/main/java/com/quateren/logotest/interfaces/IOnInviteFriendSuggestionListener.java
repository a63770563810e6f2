/*
 * A single callback for a tap leading to the invite-friend screen.
 */
package com.quateren.logotest.interfaces;

public interface IOnInviteFriendSuggestionListener {
    void onGoToInviteFriendClick();
}
