/*
 * A read-only data holder for one logo: its numeric id, its category and language codes, its name,
 * and the URLs of its image and badge, with getters only and no logic.
 */
package com.quateren.logotest.services;

public class mLogo {
    private int mId;
    private int mCategory;
    private int mLanguage;
    private String mLogoName;
    private String mImageUrl;
    private String mBadgeUrl;

    public int getmId() {
        return mId;
    }

    public int getmCategory() {
        return mCategory;
    }

    public int getmLanguage() {
        return mLanguage;
    }

    public String getmLogoName() {
        return mLogoName;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmBadgeUrl() {
        return mBadgeUrl;
    }
}
