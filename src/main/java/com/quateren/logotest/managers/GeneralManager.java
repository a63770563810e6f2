/*
 * Runs the app's start-up chain and its coin rewards by chaining asynchronous DataManager calls,
 * then hands control to NavigationManager. onAppCreationLoadData checks connectivity, waits for
 * remote config, fetches version data and, when needed, level data, then runs deepLinkRewardCheck.
 * For a first launch, that check reads the incoming dynamic link and registers the device user;
 * otherwise it records unrewarded invitees. Each branch ends in handleAfterSplashNavigation,
 * unless a dialog stops the chain to ask for a retry or a forced update. The other public methods
 * are single-step helpers called from screens, and all state they touch lives in DataManager and
 * the other singletons.
 */
package com.quateren.logotest.managers;

import android.content.Intent;
import android.net.Uri;

import com.quateren.logotest.BuildConfig;
import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.asyncTasks.CheckInternetConnectionAsyncTask;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.interfaces.IInternetConnectionListener;
import com.quateren.logotest.interfaces.IOnAppNeedInternetDialogListener;
import com.quateren.logotest.interfaces.IOnDynamicLinkListener;
import com.quateren.logotest.interfaces.IOnGetUserInviteesListener;
import com.quateren.logotest.interfaces.IOnGetUserListener;
import com.quateren.logotest.interfaces.IOnGetVersionDataListener;
import com.quateren.logotest.interfaces.IOnInviteFriendSuggestionListener;
import com.quateren.logotest.interfaces.IOnSimpleResponseListener;
import com.quateren.logotest.services.Invitee;
import com.quateren.logotest.services.UserInvite;
import com.quateren.logotest.utils.DialogUtils;
import com.quateren.logotest.utils.MyUtils;

import io.realm.Realm;

import java.util.List;

public class GeneralManager {

    private static GeneralManager instance;

    /**
     * Lazily creates the single instance; synchronized so two first calls at once still produce
     * one object.
     */
    public static synchronized GeneralManager getInstance() {
        if (instance == null) {
            instance = new GeneralManager();
        }
        return instance;
    }

    /**
     * Creates a fresh dynamic link, then opens the invite screen. handleGoToScreenNavigation
     * passes isGoToScreenNav as true, so no loader is shown, and a failure with no cached link
     * falls back to the main screen. showInviteFriendSuggestionIfNeed passes false, so the loader
     * shows and that same failure shows the network error dialog.
     */
    public void goToInviteFriendView(BaseActivity baseActivity, boolean isGoToScreenNav) {
        if (!isGoToScreenNav) {
            baseActivity.showLoader();
        }
        DataManager.getInstance().createDynamicLink(baseActivity, new IOnDynamicLinkListener() {
            @Override
            public void onSuccess(Uri dynamicLink) {
                if (!isGoToScreenNav) {
                    baseActivity.dismissLoader();
                }
                // Caching the link lets shareDynamicLink and a later failed attempt reuse it.
                DataManager.getInstance().setDynamicLink(dynamicLink.toString());
                NavigationManager.getInstance().goToInviteFriendActivity(baseActivity);
            }

            @Override
            public void onFailure() {
                if (!isGoToScreenNav) {
                    baseActivity.dismissLoader();
                }
                // A link cached by an earlier success still lets the invite screen open after a
                // failure; the flow bails out only when nothing is stored.
                if (DataManager.getInstance().getDynamicLink().isEmpty()) {
                    if (isGoToScreenNav) {
                        NavigationManager.getInstance().goToMainActivity(baseActivity);
                    } else {
                        DialogUtils.showNetworkErrorOccurredDialog(baseActivity);
                    }
                } else {
                    NavigationManager.getInstance().goToInviteFriendActivity(baseActivity);
                }
            }
        });
    }

    public void checkForHasAppNewUpdateAvailable(BaseActivity baseActivity) {
        String lastAppVersion = DataManager.getInstance().getLastAppVersion();
        // Only a negative versionCompare result of the running VERSION_NAME against the stored
        // last version shows the optional update dialog; zero or positive results do nothing.
        if (MyUtils.versionCompare(BuildConfig.VERSION_NAME, lastAppVersion) < 0) {
            DialogUtils.showAppHasNewUpdateAvailableDialog(baseActivity);
        }
    }

    /**
     * Entry point of the start-up chain; every retry dialog below calls it again, so a retry
     * reruns everything from the connectivity check.
     */
    public void onAppCreationLoadData(BaseActivity baseActivity) {
        CheckInternetConnectionAsyncTask checkInternetConnectionAsyncTask = new CheckInternetConnectionAsyncTask(new IInternetConnectionListener() {
            @Override
            public void onInternetConnected() {
                // Version data is requested only from the remote config completion callback, so
                // remote config is initialised before the version check runs.
                RemoteConfigManager.getInstance().init(baseActivity, () -> GeneralManager.getInstance().getVersionData(baseActivity));
            }

            @Override
            public void onInternetDisconnected() {
                // Being offline is tolerated only after the app has been entered once; a first
                // launch cannot continue without network, so the dialog's retry restarts the
                // chain.
                if (DataManager.getInstance().isEnteredApp()) {
                    deepLinkRewardCheck(baseActivity);
                } else {
                    DialogUtils.showAppNeedInternetAtFirstLaunch(baseActivity, () -> onAppCreationLoadData(baseActivity));
                }
            }
        });
        // execute starts the check in the background, and the listener above carries the flow on.
        checkInternetConnectionAsyncTask.execute();
    }

    /**
     * Three outcomes: a forced update stops the chain at a dialog, a database update fetches level
     * data first, and otherwise the flow goes straight to the reward check.
     */
    private void getVersionData(BaseActivity baseActivity) {
        DataManager.getInstance().getVersionData(new IOnGetVersionDataListener() {
            @Override
            public void onAppMustUpdate() {
                DialogUtils.showAppMustUpdateDialog(baseActivity);
            }

            @Override
            public void onDatabaseUpdate(boolean isUpdateAvailable) {
                if (isUpdateAvailable) {
                    getLevelsData(baseActivity);
                } else {
                    deepLinkRewardCheck(baseActivity);
                }
            }

            @Override
            public void onFailure() {
                // Same rule as the offline case: only a user who has entered the app before may
                // continue without version data.
                if (DataManager.getInstance().isEnteredApp()) {
                    deepLinkRewardCheck(baseActivity);
                } else {
                    DialogUtils.showAppNeedInternetAtFirstLaunch(baseActivity, new IOnAppNeedInternetDialogListener() {
                        @Override
                        public void onTryAgain() {
                            onAppCreationLoadData(baseActivity);
                        }
                    });
                }
            }
        });
    }

    /**
     * On success or on a returning user's failure the chain continues to the reward check; a first
     * launch that fails here stops at the retry dialog.
     */
    private void getLevelsData(BaseActivity baseActivity) {
        DataManager.getInstance().getLevelsData(new IOnSimpleResponseListener() {
            @Override
            public void onSuccess() {
                deepLinkRewardCheck(baseActivity);
            }

            @Override
            public void onFailure() {
                if (DataManager.getInstance().isEnteredApp()) {
                    deepLinkRewardCheck(baseActivity);
                } else {
                    DialogUtils.showAppNeedInternetAtFirstLaunch(baseActivity, new IOnAppNeedInternetDialogListener() {
                        @Override
                        public void onTryAgain() {
                            onAppCreationLoadData(baseActivity);
                        }
                    });
                }
            }
        });
    }

    private void deepLinkRewardCheck(BaseActivity baseActivity) {
        // On first launch, the incoming dynamic link is read to learn who invited this device; a
        // returning user, or a first launch with no link, goes to the invitee reward check
        // instead.
        if (!DataManager.getInstance().isEnteredApp()) {
            DataManager.getInstance().getDynamicLink(baseActivity, new IOnDynamicLinkListener() {
                @Override
                public void onSuccess(Uri dynamicLinkData) {
                    // Uri.getQueryParameter returns null when the parameter is absent, and that
                    // null is stored as referred_by.
                    String referredBy = dynamicLinkData.getQueryParameter("invitedby");
                    // The device id is the user key; an existing record means this device already
                    // registered, so no user is created and no link bonus is paid.
                    DataManager.getInstance().getUser(baseActivity, MyUtils.getDeviceId(baseActivity), new IOnGetUserListener() {
                        @Override
                        public void onUserExists(UserInvite user) {
                            NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                        }

                        @Override
                        public void onUserNotExist() {
                            UserInvite userInvite = new UserInvite();
                            userInvite.setReferred_by(referredBy);
                            userInvite.setUdid(MyUtils.getDeviceId(baseActivity));
                            DataManager.getInstance().createUser(baseActivity, userInvite, new IOnSimpleResponseListener() {
                                @Override
                                public void onSuccess() {
                                    // The 5000 link bonus is paid only after the user record is
                                    // created; handleAfterSplashNavigation then adds its own 20000
                                    // first-entry bonus, so a first launch through a link gains
                                    // 25000 coins.
                                    DataManager.getInstance().increaseCoinsByAmount(5000);
                                    NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                                }

                                @Override
                                public void onFailure() {
                                    NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    checkUserNeedToBeRewardedForInvitees(baseActivity);
                }
            });
        } else {
            checkUserNeedToBeRewardedForInvitees(baseActivity);
        }
    }

    /**
     * Looks up this device's invitees and records the ones not yet rewarded, then always continues
     * to splash navigation, also on failure.
     */
    private void checkUserNeedToBeRewardedForInvitees(BaseActivity baseActivity) {
        DataManager.getInstance().getUserInvitees(baseActivity, MyUtils.getDeviceId(baseActivity), new IOnGetUserInviteesListener() {
            @Override
            public void onSuccess(List<Invitee> invitees) {
                // Each unrewarded invitee is passed to setUserRewardedForInvitee and counted;
                // coins are not paid here. For example, invitees flagged rewarded, unrewarded,
                // unrewarded pass 2 to addInviteesToCounter, and checkRewardForInvitees pays them
                // out later.
                int inviteesCounter = 0;
                for (Invitee friendData : invitees) {
                    if (!friendData.isIs_rewarded()) {
                        DataManager.getInstance().setUserRewardedForInvitee(baseActivity, MyUtils.getDeviceId(baseActivity), friendData.getUdid());
                        ++inviteesCounter;
                    }
                }
                // Runs even when the count is zero.
                DataManager.getInstance().addInviteesToCounter(inviteesCounter);
                NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
            }

            @Override
            public void onFailure() {
                NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
            }
        });
    }

    public void checkRewardForInvitees(BaseActivity baseActivity) {
        // Pays 20000 coins per counted invitee, so a counter of 3 gives 60000. The counter is
        // reset before the dialog and the payment, so a second call right after finds 0 and pays
        // nothing.
        int inviteesCounter = DataManager.getInstance().getInviteesCounter();
        if (inviteesCounter > 0) {
            DataManager.getInstance().resetInviteesCounter();
            DialogUtils.showRewardedForReferringUsersDialog(baseActivity, inviteesCounter);
            SoundManager.getInstance().playSound(R.raw.got_cash);
            DataManager.getInstance().increaseCoinsByAmount(inviteesCounter * 20000);
        }
    }

    /**
     * A null, empty or non-numeric amount fails to parse and leaves the reward at 0, and zero or
     * negative values are ignored. For example, "250" adds 250 coins, while "-5" or "abc" add
     * nothing.
     */
    public void checkNotificationReward(String amount) {
        int reward = 0;
        try {
            reward = Integer.parseInt(amount);
        } catch (Exception ignored) {
        }
        if (reward > 0) {
            DataManager.getInstance().increaseCoinsByAmount(reward);
        }
    }

    /**
     * Sends the share message and the cached dynamic link, joined by a newline, through the system
     * chooser; it uses whatever link DataManager holds and creates no new one.
     */
    public void shareDynamicLink(BaseActivity baseActivity) {
        String shareText = baseActivity.getString(R.string.share_link_message);
        String appLink = DataManager.getInstance().getDynamicLink();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + appLink);
        shareIntent.setType("text/plain");
        baseActivity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    public void onVictoryCupClickInMain(BaseActivity baseActivity) {
        // Records screen opens only while DataManager reports the users table available; otherwise
        // an explanatory dialog is shown.
        if (DataManager.getInstance().isUsersTableAvailable()) {
            NavigationManager.getInstance().goToRecordsTableActivity(baseActivity);
        } else {
            DialogUtils.showRecordsTableIsNotAvailableNowDialog(baseActivity);
        }
    }

    public void showInviteFriendSuggestionIfNeed(BaseActivity baseActivity) {
        // enteredLevelsFragment is recorded after the suggestion check on every call, so the check
        // sees the state from before this visit.
        if (DataManager.getInstance().shouldShowInviteFriendSuggestion()) {
            DialogUtils.showInviteFriendSuggestionDialog(baseActivity, new IOnInviteFriendSuggestionListener() {
                @Override
                public void onGoToInviteFriendClick() {
                    GeneralManager.this.goToInviteFriendView(baseActivity, false);
                }
            });
        }
        DataManager.getInstance().enteredLevelsFragment();
    }

    /**
     * The fast game is open to subscribers or once the game is completed; the Realm instance comes
     * from the caller, who keeps ownership of it.
     */
    public boolean isFastGameOpen(Realm realm) {
        return DataManager.getInstance().isUserSubscribed()
                || MyDatabase.getInstance().isGameCompleted(realm);
    }

}
