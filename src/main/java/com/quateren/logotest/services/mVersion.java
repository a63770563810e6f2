/*
 * Holds the values of the version node, read only through getters: app and database version
 * strings, display and record limits, ad and timing settings, numeric flags, a store link and the
 * list of other apps to offer. Nothing here checks or converts a value; callers get exactly what
 * was stored.
 */
package com.quateren.logotest.services;

import java.util.ArrayList;
import java.util.List;

/**
 * The /general/version node of the remote data.
 */
public class mVersion {
    /**
     * Dotted version strings of the kind MyUtils.isAppMustUpdate and isDatabaseNeedToBeUpdate
     * compare part by part as numbers.
     */
    private String mMinAppVersion;
    private String mLastAppVersion;
    private String mDbVersion;
    private long mNumberOfLevelsToDisplay;
    /**
     * This flag is a long, and mIsUsersAvailable is an int rather than a boolean; the getters
     * return the raw number, so callers decide which values mean on.
     */
    private long mIsUsingAdmob;
    private String mAndroidUrl;
    private long mMaxRecords;
    private long mMaxRecordsFast;
    private long mShowAdsAfterLogos;
    private long interval;
    private String igUserName;
    private int adPlatform;
    private int reviewRewardDialogLevel;
    private long mFastGameOnLogoSolvedAddedSecs;
    private int mIsUsersAvailable;
    /**
     * Starts as an empty list, so an object built without app data returns an empty list rather
     * than null.
     */
    private List<mOurApp> ourAppList = new ArrayList<>();

    public String getmMinAppVersion() {
        return mMinAppVersion;
    }

    public String getmLastAppVersion() {
        return mLastAppVersion;
    }

    public String getmDbVersion() {
        return mDbVersion;
    }

    public long getmNumberOfLevelsToDisplay() {
        return mNumberOfLevelsToDisplay;
    }

    public long getmIsUsingAdmob() {
        return mIsUsingAdmob;
    }

    public String getmAndroidUrl() {
        return mAndroidUrl;
    }

    public long getmMaxRecords() {
        return mMaxRecords;
    }

    public long getmMaxRecordsFast() {
        return mMaxRecordsFast;
    }

    public long getmShowAdsAfterLogos() {
        return mShowAdsAfterLogos;
    }

    public long getInterval() {
        return interval;
    }

    public String getIgUserName() {
        return igUserName;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public int getReviewRewardDialogLevel() {
        return reviewRewardDialogLevel;
    }

    public long getmFastGameOnLogoSolvedAddedSecs() {
        return mFastGameOnLogoSolvedAddedSecs;
    }

    public int getmIsUsersAvailable() {
        return mIsUsersAvailable;
    }

    public List<mOurApp> getOurAppList() {
        return ourAppList;
    }
}
