/*
 * A single callback, onTermination, for the termination-error dialog.
 */
package com.quateren.logotest.interfaces;

public interface IOnAppTerminationErrorOccurredDialogListener {
    void onTermination();
}
