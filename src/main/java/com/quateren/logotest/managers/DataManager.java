/*
 * Keeps the app's local settings and progress in one GeneralData2 object stored in the "MyPrefs"
 * preferences, and syncs game content and invite data with Firebase. Every getter reads that
 * object afresh and every setter reads, changes and writes it back, so no copy is held in memory.
 * Loading content takes two steps in order: getVersionData reads general/version, saves its
 * settings and keeps the database version and level count in fields; getLevelsData then reads
 * general/levels, writes those levels into Realm, and only after that saves the version and count.
 * The dynamic-link and Firestore methods report their results through listener callbacks.
 */
package com.quateren.logotest.managers;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.interfaces.IOnDynamicLinkListener;
import com.quateren.logotest.interfaces.IOnGetUserInviteesListener;
import com.quateren.logotest.interfaces.IOnGetUserListener;
import com.quateren.logotest.interfaces.IOnGetVersionDataListener;
import com.quateren.logotest.interfaces.IOnSimpleResponseListener;
import com.quateren.logotest.services.Invitee;
import com.quateren.logotest.services.UserInvite;
import com.quateren.logotest.services.mLevel;
import com.quateren.logotest.services.mLogo;
import com.quateren.logotest.services.mOurApp;
import com.quateren.logotest.services.mVersion;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;
import com.quateren.logotest.widgets.ComplexPreferences;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance. Apart from the public flag, its only state is the two values carried from
 * the version step to the levels step.
 */
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Set to false by the constructor and never changed in this class; other code reads and writes
     * it directly.
     */
    public boolean shouldShowWelcomeDialog;

    /**
     * Database version from the last server version read. It lives only in memory until
     * initQuestionsData saves it, so it is still null if getLevelsData runs before getVersionData
     * has saved its settings.
     */
    private String mDbVersion;
    /**
     * Number of levels the server asks to show. It bounds the import loop in initQuestionsData and
     * stays 0 until a version read succeeds, in which case no logos are imported.
     */
    private long mNumOfLevelsToDisplay;

    private static DataManager instance = null;

    public DataManager() {
        shouldShowWelcomeDialog = false;
    }

    /**
     * synchronized, so concurrent first calls create only one instance; every later call returns
     * that same object.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Reads the object stored under "generalData". When nothing is stored yet, a fresh
     * GeneralData2 with its default values is returned, so this method never returns null.
     */
    private GeneralData2 getGeneralData() {
        ComplexPreferences comp = ComplexPreferences.getComplexPreferences(MyApplication.getInstance().getContext(), "MyPrefs", Context.MODE_PRIVATE);
        GeneralData2 generalData = comp.getObject("generalData", GeneralData2.class);
        return generalData == null ? new GeneralData2() : generalData;
    }

    /**
     * Replaces the whole stored object. Callers should pass an object that came from
     * getGeneralData and was then changed; otherwise every field they did not set is overwritten.
     */
    private void updateGeneralData(GeneralData2 generalData) {
        ComplexPreferences comp = ComplexPreferences.getComplexPreferences(MyApplication.getInstance().getContext(), "MyPrefs", Context.MODE_PRIVATE);
        comp.putObject("generalData", generalData);
        comp.commit();
    }

    /**
     * Reads general/version once. If the server requires a newer app, onAppMustUpdate is called
     * and nothing is saved. Otherwise the settings are stored and onDatabaseUpdate passes on
     * MyUtils.isDatabaseNeedToBeUpdate's verdict on the stored and server database versions. A
     * missing node or a cancelled read gives onFailure.
     */
    void getVersionData(IOnGetVersionDataListener listener) {
        FirebaseDatabase.getInstance(Consts.REALTIME_DATABASE_URL).
                getReference().
                child("general").
                child("version").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Logger.d("AppDebugger", TAG, "Downloading Version Data");
                        // getValue gives null when the node is absent, and that case is reported
                        // as a failure below.
                        mVersion version = dataSnapshot.getValue(mVersion.class);
                        if (version != null) {
                            // The minimum-version check comes first, so an app that must update
                            // never stores the new settings.
                            if (MyUtils.isAppMustUpdate(version.getmMinAppVersion())) {
                                listener.onAppMustUpdate();
                            } else {
                                updateVersionData(version, new IOnVersionDataListener() {
                                    @Override
                                    public void onComplete(boolean needToUpdate) {
                                        listener.onDatabaseUpdate(needToUpdate);
                                    }

                                    @Override
                                    public void onFailure() {
                                        listener.onFailure();
                                    }
                                });
                            }
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * Internal callback from updateVersionData back to getVersionData; needToUpdate carries the
     * result of the database version comparison.
     */
    private interface IOnVersionDataListener {
        void onComplete(boolean needToUpdate);

        void onFailure();
    }

    /**
     * Reads general/levels once and hands the list to initQuestionsData. This must follow a
     * successful getVersionData, because the number of levels to import and the version to save
     * come from fields that step sets.
     */
    void getLevelsData(IOnSimpleResponseListener listener) {
        FirebaseDatabase.getInstance(Consts.REALTIME_DATABASE_URL).
                getReference().
                child("general").
                child("levels").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        Logger.d("AppDebugger", TAG, "Downloading Levels Data");
                        List<mLevel> levels = new ArrayList<>();
                        // Children are taken in the order Firebase returns them; list position i
                        // becomes level number i + 1 in initQuestionsData.
                        for (DataSnapshot levelSnapshot : dataSnapshot.getChildren()) {
                            mLevel level = levelSnapshot.getValue(mLevel.class);
                            levels.add(level);
                        }
                        initQuestionsData(levels, new IOnQuestionsDataListener() {
                            @Override
                            public void onComplete() {
                                listener.onSuccess();
                            }

                            @Override
                            public void onFailure() {
                                listener.onFailure();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * Internal callback from initQuestionsData back to getLevelsData.
     */
    private interface IOnQuestionsDataListener {
        void onComplete();

        void onFailure();
    }

    /**
     * Runs inside a Realm async transaction, so the lambda and the listener calls run off the
     * calling thread. It copies the server settings into the stored general data, writes the app
     * list to Realm, and keeps the database version and level count in fields for getLevelsData.
     */
    private void updateVersionData(mVersion version, final IOnVersionDataListener listener) {
        Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.executeTransactionAsync(realm -> {
            try {
                // Begin Changes to DB by @mVersion
                GeneralData2 generalData = getGeneralData();
                // update ads platform
                generalData.setmAdsPlatform(version.getmIsUsingAdmob());
                // update android url
                generalData.setmAndroidUrl(version.getmAndroidUrl());
                // update min app version
                generalData.setmMinAppVersion(version.getmMinAppVersion());
                // update last app version
                generalData.setmLastAppVersion(version.getmLastAppVersion());
                // update max general table records
                generalData.setmMaxGeneralTableRecords(version.getmMaxRecords());
                // update max fast game table records
                generalData.setmMaxFastGameTableRecords(version.getmMaxRecordsFast());
                // update showing ad after every x logos
                generalData.setmShowAdAfterLogos(version.getmShowAdsAfterLogos());
                // update interval
                generalData.setInterval(version.getInterval());
                // update IG username
                generalData.setIgUserName(version.getIgUserName());
                // update ad platform
                generalData.setAdPlatform(version.getAdPlatform());
                // update review reward dialog level
                generalData.setReviewRewardDialogLevel(version.getReviewRewardDialogLevel());
                // update num of secs added on a solved logo in the fast game; fewer secs resets the speed record
                if (version.getmFastGameOnLogoSolvedAddedSecs() < generalData.getmFastGameOnLogoSolvedAddedSecs())
                    generalData.setmSpeedGameRecord(0);
                // This must come after the comparison above, which needs the old stored value.
                // Example: stored 5 and server 3 gives 3 < 5, so the record is reset and then 3 is
                // saved; stored 3 and server 5 keeps the record.
                generalData.setmFastGameOnLogoSolvedAddedSecs(version.getmFastGameOnLogoSolvedAddedSecs());
                // update availability of users table
                if (version.getmIsUsersAvailable() == 1)
                    generalData.setmIsUsersTableAvilable(true);
                else
                    generalData.setmIsUsersTableAvilable(false);
                // update our apps
                for (mOurApp ourApp : version.getOurAppList())
                    MyDatabase.getInstance().addOrUpdateOurApp(realm, ourApp);

                // These are held in fields only and not saved here. initQuestionsData saves them
                // once the logos are written, so a failed import leaves the old stored version in
                // place.
                mDbVersion = version.getmDbVersion();
                mNumOfLevelsToDisplay = version.getmNumberOfLevelsToDisplay();

                // end changes to DB by @mVersion
                updateGeneralData(generalData);

                // getmDbVersion still returns the previously stored version at this point, because
                // setmDbVersion runs only in initQuestionsData. The comparison is therefore the
                // old stored version against the server's.
                listener.onComplete(MyUtils.isDatabaseNeedToBeUpdate(getmDbVersion(), version.getmDbVersion()));
            } catch (Exception ex) {
                // Any exception in the steps above is logged and reported as onFailure.
                Logger.e("AppDebugger", ex.getMessage(), ex);
                listener.onFailure();
            }
        });
        // The transaction works on the realm passed to the lambda, so this instance, opened only
        // to schedule it, is closed right away.
        defaultRealm.close();
    }

    /**
     * Writes every logo of the first mNumOfLevelsToDisplay levels into Realm, then saves the
     * version and level count that updateVersionData left in fields.
     */
    private void initQuestionsData(List<mLevel> levels, final IOnQuestionsDataListener listener) {
        Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.executeTransactionAsync(realm -> {
            try {
                // Example: with mNumOfLevelsToDisplay 3, levels.get(0) to levels.get(2) are stored
                // as levels 1, 2 and 3. If fewer levels arrived, get throws and the catch reports
                // onFailure.
                for (int i = 0; i < mNumOfLevelsToDisplay; i++) {
                    List<mLogo> questions = levels.get(i).getmLogos();
                    for (int j = 0; j < questions.size(); j++) {
                        mLogo question = questions.get(j);
                        MyDatabase.getInstance().addOrUpdateLogo(realm, question, i + 1);
                    }
                }
                // update db version
                setmDbVersion(mDbVersion);

                // update num of levels to display
                setNumberOfLevelsToDisplay(mNumOfLevelsToDisplay);

                // The version and count are saved before onComplete, so the listener already sees
                // them stored.
                listener.onComplete();
            } catch (Exception ex) {
                Logger.e("AppDebugger", ex.getMessage(), ex);
                listener.onFailure();
            }
        });
        defaultRealm.close();
    }

    /**
     * Builds a short link whose target carries this device's id as the invitedby query parameter.
     * On success the short link is saved with setDynamicLink and passed to the listener. The outer
     * try covers only building the request; outcomes arrive through the success and failure
     * listeners.
     */
    void createDynamicLink(BaseActivity activity, final IOnDynamicLinkListener listener) {
        try {
            String invitedBy = MyUtils.getDeviceId(activity);

            String linkWithInviterID = "https://invite.example/?invitedby=" + invitedBy;

            FirebaseDynamicLinks.getInstance().
                    createDynamicLink().
                    setLink(Uri.parse(linkWithInviterID)).
                    setDomainUriPrefix("https://links.example/").
                    setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder("com.example.android")
                                    .setMinimumVersion(3)
                                    .build()).
                    setIosParameters(
                            new DynamicLink.IosParameters.Builder("com.example.ios")
                                    .setAppStoreId("YOUR_APP_STORE_ID")
                                    .setMinimumVersion("1.1")
                                    .build()).
                    buildShortDynamicLink().
                    addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            try {
                                Uri invitationUrl = shortDynamicLink.getShortLink();
                                // A null short link counts as a failure, just as a failed task
                                // does.
                                if (invitationUrl != null) {
                                    Logger.d("AppDebugger", TAG, "Short dynamic link created successfully : " + invitationUrl.toString());
                                    // Saved before the listener is notified, so getDynamicLink
                                    // already returns it when onSuccess runs.
                                    DataManager.getInstance().setDynamicLink(invitationUrl.toString());
                                    listener.onSuccess(invitationUrl);
                                } else {
                                    Logger.d("AppDebugger", TAG, "Error on creating dynamic link");
                                    listener.onFailure();
                                }
                            } catch (Exception ex) {
                                // An exception here is only logged; no listener call follows it.
                                Logger.e("AppDebugger", ex.getMessage(), ex);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Logger.d("AppDebugger", TAG, e.getMessage());
                    listener.onFailure();
                }
            });
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    /**
     * Reads a pending dynamic link from the activity's launch intent. A null result, a result
     * without a link, and a failed task all lead to onFailure.
     */
    void getDynamicLink(BaseActivity activity, final IOnDynamicLinkListener listener) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData == null || pendingDynamicLinkData.getLink() == null) {
                            Logger.d("AppDebugger", TAG, "getDynamicLink:onFailure");
                            listener.onFailure();
                            return;
                        }

                        Uri deepLink = pendingDynamicLinkData.getLink();

                        Logger.d("AppDebugger", TAG, "getDynamicLink:onSuccess, link : " + deepLink.toString());
                        listener.onSuccess(deepLink);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.d("AppDebugger", TAG, "getDynamicLink:onFailure : " + e);
                        listener.onFailure();
                    }
                });
    }

    /**
     * Writes userInvite to the users document named by the object's own udid; a Firestore set
     * replaces any existing document with that id. The device id read here is used only in the log
     * lines.
     */
    void createUser(BaseActivity activity, final UserInvite userInvite, final IOnSimpleResponseListener listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final String udid = MyUtils.getDeviceId(activity);
        db.collection("users")
                .document(userInvite.getUdid())
                .set(userInvite)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Logger.d("AppDebugger", TAG, "User " + udid + " added successfully!");
                            listener.onSuccess();
                        } else {
                            Logger.d("AppDebugger", TAG, "Fail to add user (" + udid + ")");
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Reports one of three outcomes: onUserExists with the mapped object, onUserNotExist when the
     * document is absent or maps to null, and onFailure when the read task fails.
     */
    void getUser(BaseActivity activity, final String userUDID, final IOnGetUserListener listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users")
                .document(userUDID)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document != null && document.exists()) {
                                UserInvite userInvite = document.toObject(UserInvite.class);
                                if (userInvite != null) {
                                    Logger.d("AppDebugger", TAG, "User " + userInvite.getUdid() + " exists!");
                                    listener.onUserExists(userInvite);
                                } else {
                                    listener.onUserNotExist();
                                }
                            } else {
                                Logger.d("AppDebugger", TAG, "User " + userUDID + " doesn't exists!");
                                listener.onUserNotExist();
                            }
                        } else {
                            Logger.d("AppDebugger", TAG, "Internet Connection Error");
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Reads every document in the user's invitees subcollection. An empty subcollection gives
     * onSuccess with an empty list.
     */
    void getUserInvitees(BaseActivity activity, String userId, final IOnGetUserInviteesListener listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users")
                .document(userId)
                .collection("invitees")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            QuerySnapshot querySnapshot = task.getResult();
                            if (querySnapshot != null) {
                                List<Invitee> invitees = new ArrayList<>();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    invitees.add(document.toObject(Invitee.class));
                                }
                                listener.onSuccess(invitees);
                            } else {
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Sets only the is_rewarded field, and no listener is attached, so the outcome is not
     * reported. A Firestore update fails rather than creating the document when it is absent.
     */
    void setUserRewardedForInvitee(BaseActivity activity, String inviterId, String inviteeUdid) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users")
                .document(inviterId)
                .collection("invitees")
                .document(inviteeUdid)
                .update("is_rewarded", true);
    }

    /**
     * Returns the version last saved by initQuestionsData, not the in-memory mDbVersion.
     */
    private String getmDbVersion() {
        return getGeneralData().getmDbVersion();
    }

    private void setmDbVersion(String dbVersion) {
        GeneralData2 generalData = getGeneralData();
        generalData.setmDbVersion(dbVersion);
        updateGeneralData(generalData);
    }

    public long getNumberOfLevelsToDisplay() {
        return getGeneralData().getmNumberOfLevelsToDisplay();
    }

    private void setNumberOfLevelsToDisplay(long numberOfLevels) {
        GeneralData2 generalData = getGeneralData();
        generalData.setmNumberOfLevelsToDisplay(numberOfLevels);
        updateGeneralData(generalData);
    }

    /**
     * Holds the value copied from the server by the last successful updateVersionData.
     */
    String getAndroidUpdateUrl() {
        return getGeneralData().getmAndroidUrl();
    }

    void setEnteredApp() {
        GeneralData2 generalData = getGeneralData();
        generalData.setEnteredApp(true);
        updateGeneralData(generalData);
    }

    boolean isEnteredApp() {
        return getGeneralData().isEnteredApp();
    }

    /**
     * Each coin change reads the stored object, adjusts the balance and writes the whole object
     * back.
     */
    public void increaseCoinsByAmount(int amount) {
        GeneralData2 generalData = getGeneralData();
        generalData.setmMoney(generalData.getmMoney() + amount);
        updateGeneralData(generalData);
    }

    /**
     * The amount is subtracted as given; no check against the current balance is made here.
     */
    public void decreaseCoinsByAmount(int amount) {
        GeneralData2 generalData = getGeneralData();
        generalData.setmMoney(generalData.getmMoney() - amount);
        updateGeneralData(generalData);
    }

    public String getCoinsAmountAsStr() {
        return getGeneralData().getMoneyAsString();
    }

    void setDynamicLink(String dynamicLink) {
        GeneralData2 generalData = getGeneralData();
        generalData.setDynamicLink(dynamicLink);
        updateGeneralData(generalData);
    }

    public String getDynamicLink() {
        return getGeneralData().getDynamicLink();
    }

    void setAdsRemoved() {
        GeneralData2 generalData = getGeneralData();
        generalData.setmIsAdsRemoved(true);
        updateGeneralData(generalData);
    }

    public boolean isAdsRemoved() {
        return getGeneralData().ismIsAdsRemoved();
    }

    void setUserSubscribed(boolean isSubscribed) {
        GeneralData2 generalData = getGeneralData();
        generalData.setmIsUserSubscribed(isSubscribed);
        updateGeneralData(generalData);
    }

    public boolean isUserSubscribed() {
        return getGeneralData().ismIsUserSubscribed();
    }

    public boolean isLikedFacebookPage() {
        return getGeneralData().ismIsLikedFacebookPage();
    }

    public void setFacebookPageLiked() {
        GeneralData2 generalData = getGeneralData();
        generalData.setmIsLikedFacebookPage(true);
        updateGeneralData(generalData);
    }

    public boolean isFollowedInstagramPage() {
        return getGeneralData().ismIsFollowedOnInstagramPage();
    }

    public void setFollowedInstagramPage() {
        GeneralData2 generalData = getGeneralData();
        generalData.setmIsFollowedOnInstagramPage(true);
        updateGeneralData(generalData);
    }

    public boolean isSharedOnWhatsapp() {
        return getGeneralData().ismIsSharedOnWhatsapp();
    }

    public void setSharedOnWhatsapp() {
        GeneralData2 generalData = getGeneralData();
        generalData.setmIsSharedOnWhatsapp(true);
        updateGeneralData(generalData);
    }

    /**
     * Set from the server's users-available flag in updateVersionData: 1 means true, and any other
     * value means false.
     */
    boolean isUsersTableAvailable() {
        return getGeneralData().ismIsUsersTableAvilable();
    }

    public long getGameTime() {
        return getGeneralData().getmGameTime();
    }

    public void addGameTime(long timeGameInMillis) {
        GeneralData2 generalData = getGeneralData();
        generalData.addGameTime(timeGameInMillis);
        updateGeneralData(generalData);
    }

    void addInviteesToCounter(int inviteesCount) {
        GeneralData2 generalData = getGeneralData();
        generalData.addInviteesToCounter(inviteesCount);
        updateGeneralData(generalData);
    }

    int getInviteesCounter() {
        return getGeneralData().getInviteesCount();
    }

    void resetInviteesCounter() {
        GeneralData2 generalData = getGeneralData();
        generalData.resetInviteesCount();
        updateGeneralData(generalData);
    }

    /**
     * True when the stored counter modulo 70 equals 10, that is at 10, 80, 150 and so on; at 0 or
     * 70 it is false.
     */
    boolean shouldShowInviteFriendSuggestion() {
        return getGeneralData().getEnterLevelsFragmentCounter() % 70L == 10L;
    }

    /**
     * Updates the counter that shouldShowInviteFriendSuggestion checks, then writes the object
     * back.
     */
    public void enteredLevelsFragment() {
        GeneralData2 generalData2 = getGeneralData();
        generalData2.enteredLevelsFragment();
        updateGeneralData(generalData2);
    }

    /**
     * updateVersionData resets this to 0 when the server lowers the seconds added for each solved
     * logo.
     */
    public int getSpeedGameRecord() {
        return getGeneralData().getmSpeedGameRecord();
    }

    public void setPriceForProductId(String productId, String price) {
        GeneralData2 generalData2 = getGeneralData();
        generalData2.setPriceForProductId(productId, price);
        updateGeneralData(generalData2);
    }

    public String getPriceForProductId(String productId) {
        return getGeneralData().getPriceForProductId(productId);
    }

    public boolean isProductExists(String productId) {
        return getGeneralData().isProductExists(productId);
    }

    /**
     * Copied from the server by updateVersionData.
     */
    public long getInterval() {
        return getGeneralData().getInterval();
    }

    public String getLastAppVersion() {
        return getGeneralData().getmLastAppVersion();
    }

    public boolean isLevelOpened(int levelId) {
        return getGeneralData().isLevelOpened(levelId);
    }

    public void setLevelOpened(int levelId) {
        GeneralData2 generalData2 = getGeneralData();
        generalData2.setLevelOpened(levelId);
        updateGeneralData(generalData2);
    }

    public String getIgUsername() {
        return getGeneralData().getIgUserName();
    }

    public boolean shouldShowReviewRewardDialog() {
        return getGeneralData().isShouldShowReviewRewardDialog();
    }

    public void setShouldShowReviewRewardDialog(boolean shouldShowReviewRewardDialog) {
        GeneralData2 generalData2 = getGeneralData();
        generalData2.setShouldShowReviewRewardDialog(shouldShowReviewRewardDialog);
        updateGeneralData(generalData2);
    }

    public int getReviewRewardDialogLevel() {
        return getGeneralData().getReviewRewardDialogLevel();
    }

    public boolean shouldShowRatingDialogQuestion() {
        return getGeneralData().isShouldShowRatingDialogQuestion();
    }

    public void setShouldShowRatingDialogQuestion(boolean shouldShowRatingDialogQuestion) {
        GeneralData2 generalData2 = getGeneralData();
        generalData2.setShouldShowRatingDialogQuestion(shouldShowRatingDialogQuestion);
        updateGeneralData(generalData2);
    }
}
