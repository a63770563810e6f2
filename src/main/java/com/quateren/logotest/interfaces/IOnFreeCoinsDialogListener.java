/*
 * A single callback for choosing to watch a video in the free-coins dialog.
 */
package com.quateren.logotest.interfaces;

public interface IOnFreeCoinsDialogListener {
    void onWatchVideo();
}
