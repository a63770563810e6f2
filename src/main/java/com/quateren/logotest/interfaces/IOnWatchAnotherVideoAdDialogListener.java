/*
 * A single callback for the watch-another-video dialog's watch-now button.
 */
package com.quateren.logotest.interfaces;

public interface IOnWatchAnotherVideoAdDialogListener {
    void onWatchNowClick();
}
