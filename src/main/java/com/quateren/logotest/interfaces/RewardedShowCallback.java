/*
 * Reports a rewarded ad closing, with the reward flag, or failing.
 */
package com.quateren.logotest.interfaces;

public interface RewardedShowCallback {

    void onClosed(Boolean rewarded);
    void onFailToShow();
}
