/*
 * Callback to the host when a subscription purchase completes.
 */
package com.quateren.logotest.interfaces;

public interface IOnLogoActivityListener {
    void onPurchaseSubscription();
}
