package com.quateren.logotest.services;

/**
 * Another app of ours, offered on the coins screen with a reward for installing it.
 */
public class mOurApp {
    private int id;
    private String androidPackage;
    private String imageUrl;
    private String name;
    private int androidAvailable;
    private int rewardAmount;

    public int getId() {
        return id;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getAndroidAvailable() {
        return androidAvailable;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
