/*
 * Configures Firebase Remote Config and exposes typed reads of its ad settings. init sets a
 * one-hour minimum fetch interval and a five-second timeout, registers bundled XML defaults, then
 * fetches and activates, calling the listener once the fetch completes. The getters read whichever
 * values are active at the time, falling back to the bundled defaults.
 */
package com.quateren.logotest.managers;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.quateren.logotest.R;
import com.quateren.logotest.remoteConfig.RcInterstitialFrequency;
import com.quateren.logotest.utils.Logger;

public class RemoteConfigManager {
    public static final String INTERSTITIAL_FREQUENCY = "interstitialFrequency";
    public static final String ADS_MECHANISM = "adsMechanism";
    public static final String MIN_CYCLE_COUNT = "minCycleCount";
    public static final String MAX_CYCLE_COUNT = "maxCycleCount";
    public static final long FETCH_TIME_OUT = 5; //5 seconds
    public static final long MINIMUM_FETCH_INTERVAL = 3600; //1 hour
    public static final long MINIMUM_FETCH_INTERVAL_DEBUG = 5;
    private static final String TAG = "RemoteConfigManager";
    private static RemoteConfigManager instance;


    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * The listener runs on both success and failure, so the caller continues either way, while the
     * toast shows which one happened. Because the completion listener is tied to the activity, it
     * is not called once that activity has stopped.
     */
    public void init(Activity activity, IOnRemoteConfigListener remoteConfigListener) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(MINIMUM_FETCH_INTERVAL)
                .setFetchTimeoutInSeconds(FETCH_TIME_OUT)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Logger.d("AppDebugger", TAG, "Config params updated: " + updated);
                        Logger.showToast(activity, "Fetch and activate succeeded");
                    } else {
                        Logger.d("AppDebugger", TAG, "Fetch failed");
                        Logger.showToast(activity, "Fetch failed");
                    }
                    remoteConfigListener.onComplete();
                });
    }


    /**
     * Parses the JSON value on every call and asks the parsed object for the given level; any
     * exception, such as malformed JSON or a null parse result, makes it return 5.
     */
    public int getInterstitialFrequencyForLevel(int currLevel) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Gson gson = new Gson();
        String interstitialFrequencySring = firebaseRemoteConfig.getString(INTERSTITIAL_FREQUENCY);
        try {
            RcInterstitialFrequency rcInterstitialFrequency = gson.fromJson(interstitialFrequencySring, RcInterstitialFrequency.class);
            return rcInterstitialFrequency.getInterstitialFrequencyForLevel(currLevel);
        } catch (Exception e) {
        }
        return 5;
    }

    /**
     * Returns the raw mechanism string, to be compared with the AdsMechanism constants.
     */
    public String getAdsMechanism() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        return firebaseRemoteConfig.getString(ADS_MECHANISM);
    }
    /**
     * Both cycle counts are read as longs; getLong yields 0 when the key has neither a fetched
     * value nor a default.
     */
    public long getMinCycleCount() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        return firebaseRemoteConfig.getLong(MIN_CYCLE_COUNT);
    }
    public long getMaxCycleCount() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        return firebaseRemoteConfig.getLong(MAX_CYCLE_COUNT);
    }

    public interface IOnRemoteConfigListener {
        void onComplete();
    }

    public interface AdsMechanism {
        String COUNTER = "counter";
        String CYCLE_COUNTER = "cycle_counter";
    }
}
