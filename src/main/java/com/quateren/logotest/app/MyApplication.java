/*
 * Holds the one application object for static access, sets up Realm before any screen runs, and
 * watches activity lifecycles to tie billing to the app's screens. A counter of created activities
 * starts the billing processor when the first screen is created and releases it when the count
 * falls back to zero. The other lifecycle callbacks do nothing.
 */
package com.quateren.logotest.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quateren.logotest.managers.PurchasesManager;

import io.realm.Realm;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate; null before the application has been created.
     */
    private static MyApplication instance;
    private int mCreatedActivities = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Realm must be set up here, before any activity or task opens a database instance.
        Realm.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Billing runs from the app's first screen until its last one is gone.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Post-increment tests the old value, so only the 0 to 1 step starts billing.
        if (mCreatedActivities++ == 0)
            PurchasesManager.getInstance().initBillingProcessor(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pre-decrement tests the new value: with two screens open, closing one leaves 1 and
        // billing keeps running; closing the last reaches 0 and releases it.
        if (--mCreatedActivities == 0)
            PurchasesManager.getInstance().releaseBillingProcessor();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
