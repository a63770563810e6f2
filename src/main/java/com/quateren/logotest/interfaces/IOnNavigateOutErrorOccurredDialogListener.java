/*
 * A single callback for the navigate-out error dialog's leave action.
 */
package com.quateren.logotest.interfaces;

public interface IOnNavigateOutErrorOccurredDialogListener {
    void onNavigateOut();
}
