/*
 * Outcome of the fast game's more-time video: cancelled or rewarded.
 */
package com.quateren.logotest.interfaces;

public interface MoreTimeFastGameRewardVideoListener {
    void onCancel();
    void onRewarded();
}
