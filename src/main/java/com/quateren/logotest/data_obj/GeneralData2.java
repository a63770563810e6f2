/*
 * Holds app-wide settings and per-user progress in memory: version strings, table limits, ad and
 * review options, coins, game time, invite and visit counters, social flags, a product price map
 * and the list of unlocked levels. Most fields change through plain setters that overwrite. Coins,
 * game time, invitees and the levels-fragment counter can also grow through methods that add to
 * the stored value. The price map is filled once at construction by asking
 * PurchasesManager.Product for each known product id. Later calls to setPriceForProductId
 * overwrite those prices or add new ones.
 */
package com.quateren.logotest.data_obj;

import com.quateren.logotest.managers.PurchasesManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralData2 {

    //Global data
    private boolean isEnteredApp = false;
    /**
     * Starts as an empty string rather than null, so callers can read it before any link has been
     * set.
     */
    private String dynamicLink = "";
    /**
     * Changed three ways: addInviteesToCounter adds to it, resetInviteesCount sets it to zero, and
     * setInviteesCount overwrites it.
     */
    private int inviteesCount = 0;

    /**
     * The three version values are kept as strings defaulting to "0". Nothing in this class parses
     * or compares them.
     */
    private String mMinAppVersion = "0";
    private String mLastAppVersion = "0";
    private String mDbVersion = "0";
    /**
     * Has no initializer, so it reads as 0 until a setter runs.
     */
    private long mNumberOfLevelsToDisplay;
    /**
     * Both record-table limits default to 100 until overwritten.
     */
    private long mMaxGeneralTableRecords = 100;
    private long mMaxFastGameTableRecords = 100;
    /**
     * Unlike dynamicLink, this stays null until setmAndroidUrl is called.
     */
    private String mAndroidUrl;
    private int mMoney = 0;
    private long mGameTime = 0;
    /**
     * Defaults to 5 and is overwritten through setmShowAdAfterLogos.
     */
    private long mShowAdAfterLogos = 5;
    /**
     * Defaults to 4 seconds.
     */
    private long mFastGameOnLogoSolvedAddedSecs = 4;
    /**
     * Only enteredLevelsFragment changes this, one step per call, and nothing in the class resets
     * it.
     */
    private long enterLevelsFragmentCounter = 0;
    private long interval = 0;

    private String igUserName = "sample.account";

    /**
     * This long field and the int adPlatform below are separate values with separate accessors.
     * The long one defaults to 0; adPlatform defaults to 1.
     */
    private long mAdsPlatform;
    private int mLevelsCount;

    private int adPlatform = 1;

    //Review data
    private boolean shouldShowReviewRewardDialog = true;
    private boolean shouldShowRatingDialogQuestion = true;
    /**
     * Defaults to 5 and is read and written only through its own getter and setter.
     */
    private int reviewRewardDialogLevel = 5;

    //Base data
    private ArrayList<Integer> lockLevelsOpened = new ArrayList<>();
    /**
     * Double-brace initialization creates an anonymous HashMap subclass, seeded with four string
     * keys that all start as false. The getter returns this same map, so changes a caller makes to
     * it change this object's state.
     */
    private HashMap<String, Boolean> mShowPromotion = new HashMap<String, Boolean>()
    {{
        put("50", false);
        put("150", false);
        put("300", false);
        put("600", false);
    }};

    /**
     * Filled at construction with one entry for each of seven product ids, each price coming from
     * PurchasesManager.Product.
     */
    private HashMap<String, String> productPrices = new HashMap<String, String>()
    {{
        put("vip_user", PurchasesManager.Product.getPriceForProductId("vip_user"));
        put("remove_ads", PurchasesManager.Product.getPriceForProductId("remove_ads"));
        put("purchase1", PurchasesManager.Product.getPriceForProductId("purchase1"));
        put("purchase2", PurchasesManager.Product.getPriceForProductId("purchase2"));
        put("purchase3", PurchasesManager.Product.getPriceForProductId("purchase3"));
        put("purchase4", PurchasesManager.Product.getPriceForProductId("purchase4"));
        put("open_locked_level", PurchasesManager.Product.getPriceForProductId("open_locked_level"));
    }};

    private boolean mIsUserSubscribed = false;
    private boolean mIsAdsRemoved = false;
    private String mRecordsTableUserName = "";
    private boolean mIsUsersTableAvilable;
    private boolean mIsSharedOnWhatsapp = false;
    private boolean mIsLikedFacebookPage = false;
    private boolean mIsFollowedOnInstagramPage = false;

    private boolean isRewardedForDownloadQuotest = false;

    private int mSpeedGameRecord = 0;

    public GeneralData2() {

    }

    public String getDynamicLink() {
        return dynamicLink;
    }

    public void setDynamicLink(String dynamicLink) {
        this.dynamicLink = dynamicLink;
    }

    public int getInviteesCount() {
        return inviteesCount;
    }

    public void addInviteesToCounter(int inviteesCount) {
        this.inviteesCount += inviteesCount;
    }

    public void resetInviteesCount() {
        this.inviteesCount = 0;
    }

    public boolean isEnteredApp() {
        return isEnteredApp;
    }

    public void setEnteredApp(boolean enteredApp) {
        isEnteredApp = enteredApp;
    }

    public void setmShowPromotion(HashMap<String, Boolean> mShowPromotion) {
        this.mShowPromotion = mShowPromotion;
    }

    public HashMap<String, Boolean> getmShowPromotion() {
        return mShowPromotion;
    }

    public long getmShowAdAfterLogos() {
        return mShowAdAfterLogos;
    }

    public void setmShowAdAfterLogos(long mShowAdAfterLogos) {
        this.mShowAdAfterLogos = mShowAdAfterLogos;
    }

    public long getmFastGameOnLogoSolvedAddedSecs() {
        return mFastGameOnLogoSolvedAddedSecs;
    }

    public void setmFastGameOnLogoSolvedAddedSecs(long mFastGameOnLogoSolvedAddedSecs) {
        this.mFastGameOnLogoSolvedAddedSecs = mFastGameOnLogoSolvedAddedSecs;
    }

    /**
     * Adds the given amount to the coin balance with no bounds check. A negative argument lowers
     * it, and int overflow wraps silently.
     */
    public void increaseCoinsBy(int coins) {
        mMoney += coins;
    }

    /**
     * Adds to the running total, whereas setmGameTime replaces it.
     */
    public void addGameTime(long gameTime) {
        this.mGameTime += gameTime;
    }

    public boolean ismIsLikedFacebookPage() {
        return mIsLikedFacebookPage;
    }

    public void setmIsLikedFacebookPage(boolean mIsLikedFacebookPage) {
        this.mIsLikedFacebookPage = mIsLikedFacebookPage;
    }

    public boolean ismIsFollowedOnInstagramPage() {
        return mIsFollowedOnInstagramPage;
    }

    public void setmIsFollowedOnInstagramPage(boolean mIsFollowedOnInstagramPage) {
        this.mIsFollowedOnInstagramPage = mIsFollowedOnInstagramPage;
    }

    public boolean ismIsSharedOnWhatsapp() {
        return mIsSharedOnWhatsapp;
    }

    public void setmIsSharedOnWhatsapp(boolean mIsSharedOnWhatsapp) {
        this.mIsSharedOnWhatsapp = mIsSharedOnWhatsapp;
    }

    public boolean ismIsAdsRemoved() {
        return mIsAdsRemoved;
    }

    public void setmIsAdsRemoved(boolean mIsAdsRemoved) {
        this.mIsAdsRemoved = mIsAdsRemoved;
    }

    public boolean ismIsUserSubscribed() {
        return mIsUserSubscribed;
    }

    public void setmIsUserSubscribed(boolean mIsUserSubscribed) {
        this.mIsUserSubscribed = mIsUserSubscribed;
    }

    public int getmSpeedGameRecord() {
        return mSpeedGameRecord;
    }

    public void setmSpeedGameRecord(int mSpeedGameRecord) {
        this.mSpeedGameRecord = mSpeedGameRecord;
    }

    public long getmNumberOfLevelsToDisplay() {
        return mNumberOfLevelsToDisplay;
    }

    public void setmNumberOfLevelsToDisplay(long mNumberOfLevelsToDisplay) {
        this.mNumberOfLevelsToDisplay = mNumberOfLevelsToDisplay;
    }

    public long getmAdsPlatform() {
        return mAdsPlatform;
    }

    public void setmAdsPlatform(long mAdsPlatform) {
        this.mAdsPlatform = mAdsPlatform;
    }

    public String getmMinAppVersion() {
        return mMinAppVersion;
    }

    public void setmMinAppVersion(String mMinAppVersion) {
        this.mMinAppVersion = mMinAppVersion;
    }

    public String getmLastAppVersion() {
        return mLastAppVersion;
    }

    public void setmLastAppVersion(String mLastAppVersion) {
        this.mLastAppVersion = mLastAppVersion;
    }

    public String getmDbVersion() {
        return mDbVersion;
    }

    public void setmDbVersion(String mDbVersion) {
        this.mDbVersion = mDbVersion;
    }

    public boolean ismIsUsersTableAvilable() {
        return mIsUsersTableAvilable;
    }

    public void setmIsUsersTableAvilable(boolean mIsUsersTableAvilable) {
        this.mIsUsersTableAvilable = mIsUsersTableAvilable;
    }

    public long getmMaxGeneralTableRecords() {
        return mMaxGeneralTableRecords;
    }

    public void setmMaxGeneralTableRecords(long mMaxGeneralTableRecords) {
        this.mMaxGeneralTableRecords = mMaxGeneralTableRecords;
    }

    public long getmMaxFastGameTableRecords() {
        return mMaxFastGameTableRecords;
    }

    public void setmMaxFastGameTableRecords(long mMaxFastGameTableRecords) {
        this.mMaxFastGameTableRecords = mMaxFastGameTableRecords;
    }

    public String getmAndroidUrl() {
        return mAndroidUrl;
    }

    public void setmAndroidUrl(String mAndroidUrl) {
        this.mAndroidUrl = mAndroidUrl;
    }

    public int getmMoney() {
        return mMoney;
    }

    /**
     * Converts the current balance to its decimal text; for example, 120 gives "120".
     */
    public String getMoneyAsString() {
        return String.valueOf(mMoney);
    }

    public void setmMoney(int mMoney) {
        this.mMoney = mMoney;
    }

    public long getmGameTime() {
        return mGameTime;
    }

    public void setmGameTime(long mGameTime) {
        this.mGameTime = mGameTime;
    }

    public String getmRecordsTableUserName() {
        return mRecordsTableUserName;
    }

    public void setmRecordsTableUserName(String mRecordsTableUserName) {
        this.mRecordsTableUserName = mRecordsTableUserName;
    }

    public long getEnterLevelsFragmentCounter() {
        return this.enterLevelsFragmentCounter;
    }

    public void enteredLevelsFragment() {
        this.enterLevelsFragmentCounter++;
    }

    public boolean isRewardedForDownloadQuotest() {
        return isRewardedForDownloadQuotest;
    }

    public void setRewardedForDownloadQuotest(boolean rewardedForDownloadQuotest) {
        isRewardedForDownloadQuotest = rewardedForDownloadQuotest;
    }

    /**
     * The method will return the price for the given product parameter
     * @param productName - A string of the product name e.g "vip_user"
     * @return String
     */
    public String getPriceForProductId(String productName) {
        // Checks the key first, so an unknown id such as "unknown" yields "" instead of null. A
        // key deliberately stored with a null value would still return null.
        if (this.productPrices.containsKey(productName))  {
            return productPrices.get(productName);
        }
        return "";
    }

    /**
     * Overwrites an existing price or adds a new product id, after which isProductExists reports
     * true for it.
     */
    public void setPriceForProductId(String productName, String price) {
        this.productPrices.put(productName, price);
    }

    /**
     * Existence depends only on the key being present; a stored price of "" still counts as
     * existing.
     */
    public boolean isProductExists(String productName) {
        if (productPrices.containsKey(productName)) {
            return true;
        }
        return false;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isLevelOpened(int level) {
        // Scans the list linearly. get(i) returns an Integer that is unboxed for the comparison
        // with the int, so values are compared numerically; for example, with [3, 7] and level 7
        // it returns true on the second element.
        for (int i=0;i<this.lockLevelsOpened.size();i++) {
            if (this.lockLevelsOpened.get(i) == level) {
                return true;
            }
        }
        return false;
    }

    public void setLevelOpened(int level) {
        // Appends even if the level is already present, which isLevelOpened tolerates because it
        // stops at the first match.
        this.lockLevelsOpened.add(level);
    }

    public String getIgUserName() {
        return igUserName;
    }

    public void setIgUserName(String igUserName) {
        this.igUserName = igUserName;
    }

    public int getmLevelsCount() {
        return mLevelsCount;
    }

    public void setInviteesCount(int inviteesCount) {
        this.inviteesCount = inviteesCount;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(int adPlatform) {
        this.adPlatform = adPlatform;
    }

    public boolean isShouldShowReviewRewardDialog() {
        return shouldShowReviewRewardDialog;
    }

    public void setShouldShowReviewRewardDialog(boolean shouldShowReviewRewardDialog) {
        this.shouldShowReviewRewardDialog = shouldShowReviewRewardDialog;
    }

    public int getReviewRewardDialogLevel() {
        return reviewRewardDialogLevel;
    }

    public void setReviewRewardDialogLevel(int reviewRewardDialogLevel) {
        this.reviewRewardDialogLevel = reviewRewardDialogLevel;
    }

    public boolean isShouldShowRatingDialogQuestion() {
        return shouldShowRatingDialogQuestion;
    }

    public void setShouldShowRatingDialogQuestion(boolean shouldShowRatingDialogQuestion) {
        this.shouldShowRatingDialogQuestion = shouldShowRatingDialogQuestion;
    }
}
