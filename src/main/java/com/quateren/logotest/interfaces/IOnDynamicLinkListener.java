/*
 * Outcome of a dynamic-link request: the link as a Uri, or failure.
 */
package com.quateren.logotest.interfaces;

import android.net.Uri;

public interface IOnDynamicLinkListener {
    void onSuccess(Uri dynamicLink);
    void onFailure();
}
