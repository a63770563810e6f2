/*
 * Stores one logo puzzle as a Realm object keyed by mId, along with the player's progress on it:
 * letters, last try, hints used, status and solve time. It also implements Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because values are read back by position. The copy constructor builds
 * a new instance through the getters. getLettersCount counts the name's characters that
 * MyUtils.isSeparator does not reject.
 */
package com.quateren.logotest.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.quateren.logotest.utils.MyUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Logo extends RealmObject implements Parcelable
{
    /**
     * Realm treats this as the primary key, so each stored Logo needs a distinct id.
     */
    @PrimaryKey
    private int mId;
    private int mCategory;
    private int mLanguage;
    private String mOriginalRandomLetters;
    private String mEditedRandomLetters;
    private String mLastTry;
    private boolean mIsUsedSolvingLogoHelp;
    private boolean mIsUsedUnnecessaryRemovalLettersHelp;
    /**
     * Starts at 0 and goes up by one on each useOneLetterDiscovery call.
     */
    private int mOneLetterDiscoveryCount = 0;
    private int mLevel;
    private String mLogoName;
    private String mImgUrl;
    private String mBadgeUrl;
    private int mStatus;
    private long mTimeSolvedInSeconds=0;

    /**
     * Realm needs a public no-argument constructor. Objects made this way keep field defaults:
     * nulls, zeros and false.
     */
    public Logo()
    {

    }

    /**
     * Arguments arrive in the order id, category, language, level, name, image URL, badge URL.
     * Status is forced to 1 and both help flags to false, while the random-letter strings and last
     * try stay null.
     */
    public Logo(int id, int category,int language,int level,String logoName,String imgUrl,String badgeUrl)
    {
        this.mId = id;
        this.mCategory = category;
        this.mImgUrl = imgUrl;
        this.mBadgeUrl = badgeUrl;
        this.mLanguage = language;
        this.mLevel=level;
        this.mLogoName=logoName;
        this.mStatus=1;
        this.mIsUsedSolvingLogoHelp=false;
        this.mIsUsedUnnecessaryRemovalLettersHelp=false;
    }

    protected Logo(Parcel in) {
        // Each read must match the type and position of the corresponding write in writeToParcel;
        // reordering either side shifts every later field.
        mId = in.readInt();
        mCategory = in.readInt();
        mLanguage = in.readInt();
        mOriginalRandomLetters = in.readString();
        mEditedRandomLetters = in.readString();
        mLastTry = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        mIsUsedSolvingLogoHelp = in.readByte() != 0;
        mIsUsedUnnecessaryRemovalLettersHelp=in.readByte() != 0;
        mOneLetterDiscoveryCount=in.readInt();
        mLevel=in.readInt();
        mLogoName=in.readString();
        mImgUrl = in.readString();
        mBadgeUrl = in.readString();
        mStatus=in.readInt();
        mTimeSolvedInSeconds=in.readLong();
    }

    //Copy constructor
    public Logo(Logo inputLogo)
    {
        // Copies all fifteen fields through the getters rather than the fields directly, so a
        // Realm-managed source is read through its accessors.
        this.mId = inputLogo.getmId();
        this.mCategory = inputLogo.getmCategory();
        this.mLanguage = inputLogo.getmLanguage();
        this.mOriginalRandomLetters = inputLogo.getmOriginalRandomLetters();
        this.mEditedRandomLetters = inputLogo.getmEditedRandomLetters();
        this.mLastTry = inputLogo.getmLastTry();
        this.mIsUsedSolvingLogoHelp = inputLogo.ismIsUsedSolvingLogoHelp();
        this.mIsUsedUnnecessaryRemovalLettersHelp=inputLogo.ismIsUsedUnnecessaryRemovalLettersHelp();
        this.mOneLetterDiscoveryCount=inputLogo.getmOneLetterDiscoveryCount();
        this.mLevel=inputLogo.getmLevel();
        this.mLogoName=inputLogo.getmLogoName();
        this.mImgUrl = inputLogo.getmImgUrl();
        this.mBadgeUrl = inputLogo.getmBadgeUrl();
        this.mStatus = inputLogo.getmStatus();
        this.mTimeSolvedInSeconds=inputLogo.getmTimeSolvedInSeconds();
    }

    public long getmTimeSolvedInSeconds() {
        return mTimeSolvedInSeconds;
    }

    public void setmTimeSolvedInSeconds(long mTimeSolvedInSeconds) {
        this.mTimeSolvedInSeconds = mTimeSolvedInSeconds;
    }

    public boolean ismIsUsedUnnecessaryRemovalLettersHelp() {
        return mIsUsedUnnecessaryRemovalLettersHelp;
    }

    public void setmIsUsedUnnecessaryRemovalLettersHelp(boolean mIsUsedUnnecessaryRemovalLettersHelp) {
        this.mIsUsedUnnecessaryRemovalLettersHelp = mIsUsedUnnecessaryRemovalLettersHelp;
    }

    public void useOneLetterDiscovery()
    {
        // Increments by one with no upper limit; setmOneLetterDiscoveryCount can overwrite the
        // total.
        this.mOneLetterDiscoveryCount+=1;
    }

    public int getmOneLetterDiscoveryCount() {
        return this.mOneLetterDiscoveryCount;
    }

    public void setmOneLetterDiscoveryCount(int discoveryCount)
    {
        this.mOneLetterDiscoveryCount=discoveryCount;
    }

    public String getmBadgeUrl()
    {
        return mBadgeUrl;
    }

    public void setmBadgeUrl(String badgeUrl)
    {
        this.mBadgeUrl = badgeUrl;
    }

    public String getmImgUrl()
    {
        return mImgUrl;
    }

    public void setmImgUrl(String imgUrl)
    {
        this.mImgUrl = imgUrl;
    }

    public boolean ismIsUsedSolvingLogoHelp() {
        return mIsUsedSolvingLogoHelp;
    }

    public void setmIsUsedSolvingLogoHelp(boolean mIsUsedSolvingLogoHelp) {
        this.mIsUsedSolvingLogoHelp = mIsUsedSolvingLogoHelp;
    }

    public String getmOriginalRandomLetters()
    {
        return mOriginalRandomLetters;
    }

    public void setmOriginalRandomLetters(String originalRandomLetters)
    {
        this.mOriginalRandomLetters = originalRandomLetters;
    }

    public String getmEditedRandomLetters()
    {
        return mEditedRandomLetters;
    }

    public void setmEditedRandomLetters(String editedRandomLetters)
    {
        this.mEditedRandomLetters = editedRandomLetters;
    }

    public int getmId()
    {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmCategory()
    {
        return mCategory;
    }

    public void setmCategory(int category)
    {
        this.mCategory = category;
    }

    public int getmLanguage()
    {
        return mLanguage;
    }

    public void setmLanguage(int language)
    {
        this.mLanguage = language;
    }

    public String getmLastTry()
    {
        return mLastTry;
    }

    public void setmLastTry(String mLastTry)
    {
        this.mLastTry = mLastTry;
    }

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public String getmLogoName()
    {
        return mLogoName;
    }

    public void setmLogoName(String logoName)
    {
        this.mLogoName = logoName;
    }

    public int getmStatus()
    {
        return mStatus;
    }

    public void setmStatus(int status)
    {
        this.mStatus = status;
    }

    /**
     * Return the number of characters in the Logo's name that are not separators
     * @return count
     */
    public int getLettersCount()
    {
        int count=0;
        // Throws NullPointerException if mLogoName is null, as it is after the no-argument
        // constructor. For a nine-character name in which isSeparator accepts one character, the
        // result is 8.
        for (int i = 0; i < mLogoName.length(); i++)
        {
            if (!MyUtils.isSeparator(mLogoName.charAt(i)))
            {
                count++;
            }
        }
        return count;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here defines the layout that the Parcel constructor reads back.
        dest.writeInt(mId);
        dest.writeInt(mCategory);
        dest.writeInt(mLanguage);
        dest.writeString(mOriginalRandomLetters);
        dest.writeString(mEditedRandomLetters);
        dest.writeString(mLastTry);
        // Writes true as 1 and false as 0.
        dest.writeByte((byte) (mIsUsedSolvingLogoHelp ? 1 : 0));
        dest.writeByte((byte) (mIsUsedUnnecessaryRemovalLettersHelp ? 1 : 0));
        dest.writeInt(mOneLetterDiscoveryCount);
        dest.writeInt(mLevel);
        dest.writeString(mLogoName);
        dest.writeString(mImgUrl);
        dest.writeString(mBadgeUrl);
        dest.writeInt(mStatus);
        dest.writeLong(mTimeSolvedInSeconds);
    }

    /**
     * Android looks up this static CREATOR to rebuild Logo objects from a Parcel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel in) {
            return new Logo(in);
        }

        @Override
        public Logo[] newArray(int size)
        {
            return new Logo[size];
        }
    };
}
