/*
 * Realm model for a promoted app, keyed by its int id, holding display data, an availability flag,
 * a reward amount and whether that reward was granted. The no-argument constructor serves Realm
 * and new rows. The copy constructor builds the unmanaged copies that MyDatabase returns from
 * getAllOurApps, and the mOurApp constructor maps a service object.
 */
package com.quateren.logotest.database;

import com.quateren.logotest.services.mOurApp;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OurApp extends RealmObject {
    @PrimaryKey
    private int id;
    private String androidPackage;
    private String imageUrl;
    private String name;
    private boolean isAvailable;
    /**
     * Starts false. The mOurApp constructor leaves it false and MyDatabase's upsert never writes
     * it, so only setRewarded or the copy constructor change it.
     */
    private boolean isRewarded;
    private int rewardAmount;

    public OurApp() {
        this.isRewarded = false;
    }

    /**
     * Copies all fields, and the copied rewarded value replaces the initial false. An object built
     * with new is not attached to any Realm.
     */
    public OurApp(OurApp ourApp) {
        this.isRewarded = false;

        this.id = ourApp.getId();
        this.androidPackage = ourApp.getAndroidPackage();
        this.imageUrl = ourApp.getImageUrl();
        this.name = ourApp.getName();
        this.rewardAmount = ourApp.getRewardAmount();
        this.isAvailable = ourApp.isAvailable();
        this.isRewarded = ourApp.isRewarded();
    }

    public OurApp(mOurApp ourApp) {
        this.isRewarded = false;

        this.id = ourApp.getId();
        this.androidPackage = ourApp.getAndroidPackage();
        this.imageUrl = ourApp.getImageUrl();
        this.name = ourApp.getName();
        this.rewardAmount = ourApp.getRewardAmount();
        // Only an availability value of exactly 1 maps to true.
        this.isAvailable = ourApp.getAndroidAvailable() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }
}
