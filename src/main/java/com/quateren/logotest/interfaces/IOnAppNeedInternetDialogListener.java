/*
 * A single callback for the needs-internet dialog's try-again action.
 */
package com.quateren.logotest.interfaces;

public interface IOnAppNeedInternetDialogListener {
    void onTryAgain();
}
