/*
 * Static wrappers over one private SharedPreferences file, fetched through the application context
 * on every call, plus two persistent counters for ads and interstitials. Writes use apply(), so
 * they persist asynchronously while later reads in the same process already see the new value.
 * Each counter increment reads the stored value, adds one and writes it back.
 */
package com.quateren.logotest.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.quateren.logotest.app.MyApplication;

public class SharedPreferencesHelper {
    /**
     * All keys live in this one preferences file, opened in private mode.
     */
    private static final String SP_NAME = "SharedPreferences";

    public static final String FIRST_RUN = "firstRun";
    public static final String LAST_RUN = "lastRun";
    public static final String AD_COUNTER = "adCounter";
    public static final String INTERSTITIAL_COUNTER = "interstitialCounter";

    private static Context getAppContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    private static SharedPreferences getSharedPreferences() {
        return getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        getSharedPreferences().edit().putFloat(key, value).apply();
    }

    public static long getAdCounter() {
        // Returns 0 when the counter has never been written or was just reset.
        return getLong(AD_COUNTER, 0);
    }

    public static void resetAdCounter() {
        putLong(AD_COUNTER, 0);
    }

    public static void increaseAdCounter() {
        // Read-then-write: for example, a stored 4 becomes 5.
        putLong(AD_COUNTER, getAdCounter()+1);
    }

    public static void increaseInterstitialCounter() {
        // Missing values count from 0, so the first call stores 1.
        putLong(INTERSTITIAL_COUNTER, getLong(INTERSTITIAL_COUNTER, 0)+1);
    }

    public static long getInterstitialCounter() {
        return getLong(INTERSTITIAL_COUNTER, 0);
    }
}
