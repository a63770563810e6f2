/*
 * A result with no payload: either success or failure.
 */
package com.quateren.logotest.interfaces;

public interface IOnSimpleResponseListener {
    void onSuccess();
    void onFailure();
}
