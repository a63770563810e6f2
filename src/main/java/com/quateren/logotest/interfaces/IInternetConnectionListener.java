/*
 * Callbacks for the internet connection coming up or going down.
 */
package com.quateren.logotest.interfaces;

public interface IInternetConnectionListener {
    void onInternetConnected();
    void onInternetDisconnected();
}
