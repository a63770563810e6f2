/*
 * Static helpers that build and show ApplicationDialog instances for update prompts, network and
 * ad errors, game progress, rewards and rating requests. Each call creates a fresh dialog from
 * string resources and wires its buttons through ApplicationDialog.ApplicationDialogListener. A
 * click either just dismisses the dialog or is forwarded to a listener passed in by the caller, to
 * NavigationManager, or to MyDatabase. Many methods wrap their work in try/catch and log failures
 * through Logger instead of throwing, and several skip the dialog when the activity is null or
 * finishing. The only shared state is the static field holding the first-launch internet dialog.
 */
package com.quateren.logotest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.dialogs.ApplicationDialog;
import com.quateren.logotest.interfaces.IOnAppNeedInternetDialogListener;
import com.quateren.logotest.interfaces.IOnAppTerminationErrorOccurredDialogListener;
import com.quateren.logotest.interfaces.IOnFreeCoinsDialogListener;
import com.quateren.logotest.interfaces.IOnInviteFriendSuggestionListener;
import com.quateren.logotest.interfaces.IOnNavigateOutErrorOccurredDialogListener;
import com.quateren.logotest.interfaces.IOnWatchAnotherVideoAdDialogListener;
import com.quateren.logotest.managers.NavigationManager;

import io.realm.Realm;

import java.util.Locale;

public class DialogUtils {
    /**
     * Holds the most recent dialog built by showAppNeedInternetAtFirstLaunch; it stays null until
     * that method's UI-thread runnable runs, and each later call replaces it with a new instance.
     */
    public static ApplicationDialog appNeedInternetAtFirstLaunchDialog;

    // Manage Application Dialogs
    public static void showAppMustUpdateDialog(BaseActivity baseActivity) {
        // Only a positive label is given, and both that click and any dismissal open the store
        // page and then close the app, so the user cannot leave this dialog and keep using the
        // app.
        try {
            ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, "", baseActivity.getString(R.string.app_must_update_dialog_message), baseActivity.getString(R.string.app_must_update_dialog_positive), "");
            applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(ApplicationDialog dialog) {
                    dialog.dismiss();
                    NavigationManager.getInstance().openAppInPlayStore(baseActivity, "com.example.app2");
                    NavigationManager.getInstance().closeApp(baseActivity);
                }

                @Override
                public void onNegativeClicked(ApplicationDialog dialog) {
                }
            });
            applicationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    NavigationManager.getInstance().openAppInPlayStore(baseActivity, "com.example.app2");
                    NavigationManager.getInstance().closeApp(baseActivity);
                }
            });
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showAppHasNewUpdateAvailableDialog(BaseActivity baseActivity) {
        // Unlike the must-update dialog, the positive click opens the store without closing the
        // app, and the negative click only dismisses.
        try {
            ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, "", baseActivity.getString(R.string.app_has_new_update_dialog_message), baseActivity.getString(R.string.app_has_new_update_dialog_positive), baseActivity.getString(R.string.app_has_new_update_dialog_negative));
            applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(ApplicationDialog dialog) {
                    dialog.dismiss();
                    NavigationManager.getInstance().openAppInPlayStore(baseActivity, "com.example.app2");
                }

                @Override
                public void onNegativeClicked(ApplicationDialog dialog) {
                    dialog.dismiss();
                }
            });
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showRecordsTableIsNotAvailableNowDialog(Context context) {
        try {
            // No click listener is set; the dialog has only a message and one label and handles
            // nothing itself.
            ApplicationDialog applicationDialog = new ApplicationDialog(context, "", context.getString(R.string.records_table_not_available_dialog_message), context.getString(R.string.records_table_not_available_dialog_neutral), "");
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showResetGameDialog(BaseActivity baseActivity, Realm parentRealm) {
        try {
            // The caller's Realm is passed straight to MyDatabase.resetGame, so the caller owns
            // that Realm and must keep it open while the dialog can still be clicked.
            ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, "", baseActivity.getString(R.string.reset_game_dialog_message), baseActivity.getString(R.string.reset_game_dialog_positive), baseActivity.getString(R.string.reset_game_dialog_negative));
            applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(ApplicationDialog dialog) {
                    // The reset runs before dismissal; if resetGame throws, this handler has no
                    // catch of its own and the dialog stays open.
                    MyDatabase.getInstance().resetGame(parentRealm);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClicked(ApplicationDialog dialog) {
                    dialog.dismiss();
                }
            });
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showNetworkErrorOccurredDialog(Activity activity) {
        // Delegates to showDialog, which supplies the default neutral label and the null and
        // finishing checks.
        showDialog(activity, activity.getString(R.string.network_failure_dialog_message));
    }

    /**
     * Package-private, unlike its neighbours, so only classes in this package can show this
     * message.
     */
    static void showUsernameLengthIsNotValidDialog(Activity activity) {
        showDialog(activity, activity.getString(R.string.username_length_is_not_valid_dialog_message));
    }

    public static void showAnotherRewardVideoAdDialog(final Activity activity, final IOnWatchAnotherVideoAdDialogListener iOnWatchAnotherVideoAdDialogListener) {
        try {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread. The outer catch covers only the
            // scheduling; the runnable runs 200 ms later, outside it.
            new Handler().postDelayed(() -> {
                // The check runs when the delayed runnable fires, not when it is posted, so an
                // activity that starts finishing during the 200 ms gets no dialog.
                if (activity != null && !activity.isFinishing()) {
                    // The literal 1000 fills the message's format argument.
                    ApplicationDialog applicationDialog = new ApplicationDialog(activity, activity.getString(R.string.ask_for_new_video_ad_dialog_title), activity.getString(R.string.ask_for_new_video_ad_dialog_message, 1000), activity.getString(R.string.ask_for_new_video_ad_dialog_positive), activity.getString(R.string.ask_for_new_video_ad_dialog_negative));
                    applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                        @Override
                        public void onPositiveClicked(ApplicationDialog dialog) {
                            try {
                                // Handle OnWatchAnotherVideoAd
                                iOnWatchAnotherVideoAdDialogListener.onWatchNowClick();
                                dialog.dismiss();
                            } catch (Exception e) {
                                Logger.e("AppDebugger", e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onNegativeClicked(ApplicationDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    applicationDialog.show();
                }
            }, 200);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showAdFailedToLoadDialog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                // Single-label dialog whose positive click only dismisses; the negative handler is
                // empty because no negative label is passed.
                ApplicationDialog applicationDialog = new ApplicationDialog(activity, "", activity.getString(R.string.fail_to_load_video_ad_dialog_message), activity.getString(R.string.fail_to_load_video_ad_dialog_neutral), "");
                applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(ApplicationDialog dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.e("AppDebugger", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNegativeClicked(ApplicationDialog dialog) {

                    }
                });
                applicationDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showGameCompletedDialog(Context context) {
        try {
            ApplicationDialog applicationDialog = new ApplicationDialog(context, context.getString(R.string.game_finished_dialog_title), context.getString(R.string.game_finished_dialog_message), context.getString(R.string.game_finished_dialog_neutral), "");
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showLevelCompletedDialog(Context context, int completedLevelIndex) {
        try {
            // The index is turned into a string before formatting, so a completedLevelIndex of 5
            // fills the format argument as "5".
            String message = context.getString(R.string.level_finished_dialog_message, String.valueOf(completedLevelIndex));
            ApplicationDialog applicationDialog = new ApplicationDialog(context, context.getString(R.string.level_finished_dialog_title), message, context.getString(R.string.level_finished_dialog_neutral), "");
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Callback used by showOpenLockedLevelDialog, called on the positive click before the dialog
     * is dismissed.
     */
    public interface IOnOpenLockedLevelDialogListener {
        void onOpenLockedLevel();
    }

    /**
     * Callback used by showReviewRewardDialog; it has the same shape as RatingDialogCallback, but
     * the two types are not interchangeable.
     */
    public interface IOnReviewRewardDialogListener {
        void onRateUs();
    }

    public static void showAppTerminationDialog(Activity activity, IOnAppTerminationErrorOccurredDialogListener iOnAppTerminationErrorOccurredDialogListener) {
        try {
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            ApplicationDialog applicationDialog = new ApplicationDialog(activity, "", activity.getString(R.string.termination_dialog_message), activity.getString(R.string.default_dialog_neutral), "");
            applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(ApplicationDialog dialog) {
                    // listen for termination
                    iOnAppTerminationErrorOccurredDialogListener.onTermination();
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClicked(ApplicationDialog dialog) {

                }
            });
            // With setCancelable(false), the back key and touches outside the dialog cannot close
            // it, so the positive click is the only way out and always reaches onTermination.
            applicationDialog.setCancelable(false);
            applicationDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showNavigateOutDialog(Activity activity, IOnNavigateOutErrorOccurredDialogListener iOnNavigateOutErrorOccurredDialogListener) {
        // This method has no try/catch, so any exception from building or showing the dialog
        // reaches the caller; a null activity simply shows nothing.
        if (activity != null) {
            ApplicationDialog applicationDialog = new ApplicationDialog(activity, "", activity.getString(R.string.navigate_out_dialog_message), activity.getString(R.string.default_dialog_neutral), "");
            applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(ApplicationDialog dialog) {
                    // listen for navigate out
                    iOnNavigateOutErrorOccurredDialogListener.onNavigateOut();
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClicked(ApplicationDialog dialog) {

                }
            });
            // Non-cancelable, like the termination dialog, so onNavigateOut runs on the only path
            // that closes it.
            applicationDialog.setCancelable(false);
            applicationDialog.show();
        }
    }

    /**
     * Shared by the plain message dialogs: one default neutral label, no listener, and a silent
     * skip when the activity is null or already finishing.
     */
    private static void showDialog(Activity activity, String message) {
        try {
            if (activity != null && !activity.isFinishing()) {
                ApplicationDialog applicationDialog = new ApplicationDialog(activity, "", message, activity.getString(R.string.default_dialog_neutral), "");
                applicationDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showFastGameErrorDialog(Activity activity) {
        showDialog(activity, activity.getString(R.string.fast_game_error_dialog_message));
    }

    /**
     * Safe to call from a background thread because construction and show are posted through
     * runOnUiThread; the finishing check, however, runs on the calling thread before posting.
     */
    public static void showAppNeedInternetAtFirstLaunch(BaseActivity baseActivity, IOnAppNeedInternetDialogListener iOnAppNeedInternetDialogListener) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = baseActivity.getString(R.string.app_need_internet_connection_at_first_launch_dialog_message);
                        String neutralButtonText = baseActivity.getString(R.string.app_need_internet_connection_at_first_launch_dialog_neutral);
                        // Stored in the static field instead of a local so other code can reach
                        // the dialog after this method returns.
                        appNeedInternetAtFirstLaunchDialog = new ApplicationDialog(baseActivity, "", message, neutralButtonText, "");
                        appNeedInternetAtFirstLaunchDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                            @Override
                            public void onPositiveClicked(ApplicationDialog dialog) {
                                // The dialog is dismissed before onTryAgain, so the listener can
                                // call this method again and show a fresh dialog without two being
                                // on screen.
                                dialog.dismiss();
                                iOnAppNeedInternetDialogListener.onTryAgain();
                            }

                            @Override
                            public void onNegativeClicked(ApplicationDialog dialog) {

                            }
                        });
                        appNeedInternetAtFirstLaunchDialog.setCancelable(false);
                        appNeedInternetAtFirstLaunchDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void showRewardedForReferringUsersDialog(final BaseActivity baseActivity, int referredUsers) {
        // Each referred user is worth 20000; for example, 3 users give 60000, formatted as
        // "60,000" with US grouping. The int product wraps to a negative value once referredUsers
        // exceeds 107374.
        int amount = referredUsers * 20000;
        // Locale.US is fixed so the grouping separator is always a comma, whatever the device
        // locale.
        String amountAsStr = String.format(Locale.US, "%,d", amount);
        DialogUtils.showDialog(baseActivity, baseActivity.getString(R.string.reward_for_referring_users_dialog_message, referredUsers, amountAsStr));
    }

    public static void showInviteFriendSuggestionDialog(final BaseActivity baseActivity, final IOnInviteFriendSuggestionListener iOnInviteFriendSuggestionListener) {
        // No try/catch and no finishing check, so a null or finishing activity makes construction
        // or show throw to the caller.
        ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, baseActivity.getString(R.string.invite_friend_suggestion_dialog_title), baseActivity.getString(R.string.invite_friend_suggestion_dialog_message), baseActivity.getString(R.string.invite_friend_suggestion_dialog_positive), baseActivity.getString(R.string.invite_friend_suggestion_dialog_negative));
        applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
            @Override
            public void onPositiveClicked(ApplicationDialog dialog) {
                // Handle goToInviteFriend
                dialog.dismiss();
                iOnInviteFriendSuggestionListener.onGoToInviteFriendClick();
            }

            @Override
            public void onNegativeClicked(ApplicationDialog dialog) {
                dialog.dismiss();
            }
        });
        applicationDialog.show();
    }

    public static void showFreeCoinsDialog(final BaseActivity baseActivity, final IOnFreeCoinsDialogListener iOnFreeCoinsDialogListener) {
        // The literal 1000 fills the message's format argument; only a neutral label is given, so
        // the negative handler below only dismisses.
        ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, baseActivity.getString(R.string.free_coins_dialog_title), baseActivity.getString(R.string.free_coins_dialog_message, 1000), baseActivity.getString(R.string.free_coins_dialog_neutral), "");
        applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
            @Override
            public void onPositiveClicked(ApplicationDialog dialog) {
                // Handle watch video
                iOnFreeCoinsDialogListener.onWatchVideo();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClicked(ApplicationDialog dialog) {
                dialog.dismiss();
            }
        });
        applicationDialog.show();
    }

    public static void showOpenLockedLevelDialog(final BaseActivity baseActivity, String levelNumberAsStr, final IOnOpenLockedLevelDialogListener iOnOpenLockedLevelDialogListener) {
        // levelNumberAsStr is passed as-is as the message's format argument, so the caller decides
        // how the number is written.
        ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, baseActivity.getString(R.string.open_locked_level_dialog_title), baseActivity.getString(R.string.open_locked_level_dialog_message, levelNumberAsStr), baseActivity.getString(R.string.open_locked_level_dialog_positive), baseActivity.getString(R.string.open_locked_level_dialog_negative));
        applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
            @Override
            public void onPositiveClicked(ApplicationDialog dialog) {
                // Handle onOpenLockedLevel
                iOnOpenLockedLevelDialogListener.onOpenLockedLevel();
                dialog.dismiss();
            }

            @Override
            public void onNegativeClicked(ApplicationDialog dialog) {
                dialog.dismiss();
            }
        });
        applicationDialog.show();
    }

    public static void showReviewRewardDialog(final BaseActivity baseActivity, final IOnReviewRewardDialogListener iOnRewardForReviewDialogListener) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                // The literal 10000 fills the message's format argument.
                ApplicationDialog applicationDialog = new ApplicationDialog(baseActivity, baseActivity.getString(R.string.review_reward_dialog_title), baseActivity.getString(R.string.review_reward_dialog_message, 10000), baseActivity.getString(R.string.review_reward_dialog_neutral), "");
                // Sets a title image in addition to the text title; showRatingDialog uses the same
                // drawable.
                applicationDialog.setmTitleImageRes(R.drawable.ic_rank_us);
                applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(ApplicationDialog dialog) {
                        // Handle onRateUs
                        iOnRewardForReviewDialogListener.onRateUs();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(ApplicationDialog dialog) {
                        dialog.dismiss();
                    }
                });
                applicationDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Callback for showRatingDialog's positive click, called before the dialog is dismissed.
     */
    public interface RatingDialogCallback {
        void onRateUs();
    }

    public static void showRatingDialog(final BaseActivity baseActivity, final RatingDialogCallback callback) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                ApplicationDialog applicationDialog = new ApplicationDialog(
                        baseActivity,
                        baseActivity.getString(R.string.rating_dialog_title),
                        baseActivity.getString(R.string.rating_dialog_message, baseActivity.getString(R.string.app_name)),
                        baseActivity.getString(R.string.rating_dialog_positive),
                        baseActivity.getString(R.string.rating_dialog_negative)
                );
                applicationDialog.setmTitleImageRes(R.drawable.ic_rank_us);
                applicationDialog.setOnClickListener(new ApplicationDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(ApplicationDialog dialog) {
                        callback.onRateUs();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(ApplicationDialog dialog) {
                        dialog.dismiss();
                    }
                });
                applicationDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
