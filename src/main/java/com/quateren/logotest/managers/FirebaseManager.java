/*
 * Sends analytics events through Firebase Analytics, each with exactly one string parameter; the
 * lazily created singleton holds no state, and each call looks up the analytics instance from the
 * application's context.
 */
package com.quateren.logotest.managers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quateren.logotest.app.MyApplication;

public class FirebaseManager {
    private static FirebaseManager instance;

    public static synchronized FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    public void reportEvent(String event, String param, String value) {
        Bundle params = new Bundle();
        params.putString(param, value);
        FirebaseAnalytics.getInstance(MyApplication.getInstance().getContext()).logEvent(event, params);
    }
}
