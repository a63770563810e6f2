/*
 * Callback invoked once a shown interstitial ad is closed.
 */
package com.quateren.logotest.interfaces;

public interface InterstitialShowCallback {

    void onClosed();
}
