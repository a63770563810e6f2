/*
 * Moves the app between screens. It starts activities tagged with the sender's name, swaps
 * fragments in the R.id.fragment container, opens external apps and links, and holds the
 * subscription dialog. It also keeps one pending push target: setmScreenCode stores a screen code
 * or URL, and handleAfterSplashNavigation, reached from GeneralManager's start-up chain, either
 * follows it or opens the main activity. Failures to start an activity or commit a transaction are
 * caught and either logged or shown as a toast, not thrown.
 */
package com.quateren.logotest.managers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.activities.CoinsActivity;
import com.quateren.logotest.activities.FastGameActivity;
import com.quateren.logotest.activities.InviteFriendActivity;
import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.activities.RecordsTableActivity;
import com.quateren.logotest.activities.SettingActivity;
import com.quateren.logotest.activities.SplashActivity;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.dialogs.SubscriptionDialog;
import com.quateren.logotest.fragments.AllLogosFragment;
import com.quateren.logotest.fragments.BaseFragment;
import com.quateren.logotest.fragments.ChangeUsernameFragment;
import com.quateren.logotest.fragments.CoinsFragment;
import com.quateren.logotest.fragments.GameFragment;
import com.quateren.logotest.fragments.InviteFriendFragment;
import com.quateren.logotest.fragments.LevelsFragment;
import com.quateren.logotest.fragments.LogoFragment;
import com.quateren.logotest.fragments.MainFragment;
import com.quateren.logotest.fragments.SettingFragment;
import com.quateren.logotest.fragments.StatisticsFragment;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;

public class NavigationManager {

    /**
     * Intent extra key that startActivity fills with the sender's name and navigateBack reads
     * back.
     */
    private static final String FROM_ACTIVITY_EXTRA = "fromActivity";

    /**
     * Set only by setmScreenCode when a real target arrives; it tells handleAfterSplashNavigation
     * to follow the stored code or URL instead of opening main.
     */
    private boolean mShouldHandleNavToScreen = false;
    /**
     * "0" is the value setmScreenCode treats as no target.
     */
    private String mScreenCode = "0";
    private String mPushUrl = "";

    private static NavigationManager instance;
    /**
     * Holds the most recently shown dialog so closeSubscriptionDialog can dismiss it from another
     * call site.
     */
    private SubscriptionDialog subscriptionDialog;

    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    // Drops the singleton so the pending screen navigation state starts fresh
    private void clearData() {
        instance = null;
    }

    /**
     * A code of "0" with an empty URL is ignored, so an empty payload cannot erase a pending
     * target. For example, ("12", "") stores code 12 and ("0", "") changes nothing. screenCode
     * must not be null; pushUrl is read only when the code is "0".
     */
    public void setmScreenCode(String screenCode, String pushUrl) {
        if (!screenCode.equals("0") || !pushUrl.isEmpty()) {
            mScreenCode = screenCode;
            mPushUrl = pushUrl;
            mShouldHandleNavToScreen = true;
        }
    }

    public void goToMainActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, MainActivity.class);
        // These three screens are closed after main starts, so back does not return to them; other
        // senders stay on the stack, except SplashActivity, which startActivity finishes itself.
        if (fromActivity instanceof LogosActivity
                || fromActivity instanceof InviteFriendActivity
                || fromActivity instanceof CoinsActivity
        ) {
            fromActivity.finish();
        }
    }

    void goToInviteFriendActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, InviteFriendActivity.class);
    }

    public void goToSettingActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, SettingActivity.class);
    }

    void goToRecordsTableActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, RecordsTableActivity.class);
    }

    public void goToLogosActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, LogosActivity.class);
    }

    public void goToFastGameActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, FastGameActivity.class);
    }

    public void goToCoinsActivity(BaseActivity fromActivity) {
        startActivity(fromActivity, CoinsActivity.class);
    }

    @SuppressWarnings("rawtypes")
    private void startActivity(BaseActivity fromActivity, Class activityToLaunch) {
        try {
            Intent intent = new Intent(fromActivity, activityToLaunch);
            intent.putExtra(FROM_ACTIVITY_EXTRA, fromActivity.name);
            fromActivity.startActivity(intent);
            if (fromActivity instanceof SplashActivity) {
                fromActivity.finish();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Uses commit() with the back stack, unlike the commitAllowingStateLoss calls below; commit
     * throws once state is saved, and that exception is only logged.
     */
    public void goToChangeUsernameFragment(FragmentActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, ChangeUsernameFragment.newInstance(), ChangeUsernameFragment.class.getName())
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void goToStatisticsFragment(FragmentActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, StatisticsFragment.newInstance(), StatisticsFragment.class.getName())
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Replaced without a back stack entry, so back then depends on navigateBack's empty-stack flag
     * rather than popping a fragment.
     */
    public void goToInviteFriendFragment(BaseActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, InviteFriendFragment.newInstance(), InviteFriendFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * The logo's data goes into the fragment through newInstance; the entry is back-stacked so
     * back returns to the previous fragment.
     */
    public void goToLogoFragment(BaseActivity activity, AppLogo appLogo) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, LogoFragment.newInstance(appLogo), LogoFragment.class.getName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void goToCoinsFragment(BaseActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, CoinsFragment.newInstance(), CoinsFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void goToLevelsFragment(BaseActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, LevelsFragment.newInstance(), LevelsFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void goToSettingFragment(BaseActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, SettingFragment.newInstance(), SettingFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void goToMainFragment(BaseActivity activity) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, MainFragment.newInstance(), MainFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * fadeIn adds fade animations; they are set before replace because custom animations apply
     * only to operations added after them.
     */
    public void goToGameFragment(BaseActivity activity, boolean isFirstGame, boolean fadeIn) {
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager()
                    .beginTransaction();
            if (fadeIn) {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            }
            transaction.replace(R.id.fragment, GameFragment.newInstance(isFirstGame), GameFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Back-stacked like the logo screen; the level number is handed to the fragment through
     * newInstance.
     */
    public void goToAllLogosFragment(BaseActivity activity, int level) {
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, AllLogosFragment.newInstance(level), AllLogosFragment.class.getName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void openPrivacyPolicy(BaseActivity activity) {
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
        } catch (Exception e) {
            MyUtils.showToast(activity, activity.getString(R.string.error_on_sharing));
        }
    }

    public void openFacebookPage(BaseActivity activity) {
        // The native app is tried first: getPackageInfo throws NameNotFoundException when it is
        // absent, and that exception, or an unopenable page URI, falls through to the web page.
        final String facebookPageId = activity.getString(R.string.facebook_page_id);
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + facebookPageId)));
        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/" + facebookPageId)));
            } catch (ActivityNotFoundException e2) {
                MyUtils.showToast(activity, activity.getString(R.string.error_on_sharing));
            } catch (Exception ex) {
                Logger.e("AppDebugger", ex.getMessage(), ex);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void openInstagramPage(BaseActivity activity) {
        String instagramUsername = DataManager.getInstance().getIgUsername();
        Uri uri = Uri.parse("http://www.instagram.com/_u/" + instagramUsername);
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits the intent to the named app; when it is missing,
        // ActivityNotFoundException leads to the web profile, and a toast shows if that fails too.
        likeIntent.setPackage("com.instagram.android");
        try {
            activity.startActivity(likeIntent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.instagram.com/" + instagramUsername)));
            } catch (ActivityNotFoundException e2) {
                MyUtils.showToast(activity, activity.getString(R.string.error_on_sharing));
            } catch (Exception ex) {
                Logger.e("AppDebugger", ex.getMessage(), ex);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void shareOnWhatsapp(BaseActivity activity) {
        try {
            String shortDynamicLink = "https://share.example/share_whatsapp";
            String whatsappMessage = activity.getString(R.string.share_on_whatsapp_text, activity.getString(R.string.app_name), shortDynamicLink);
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            // Targets the package directly with no chooser; if it is missing, the failure is only
            // logged.
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, whatsappMessage);
            activity.startActivity(whatsappIntent);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void openAppInPlayStore(BaseActivity activity, String packageName) {
        String url = "https://play.google.com/store/apps/details?id=" + packageName;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The store app is tried first, and any failure opens the same URL through openUrl in
            // whatever app handles it.
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        } catch (Exception e) {
            openUrl(activity, url);
        }
    }

    /**
     * A URL no app can open ends in a toast instead of a crash.
     */
    public void openUrl(BaseActivity activity, String url) {
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            MyUtils.showToast(activity, activity.getString(R.string.error_on_sharing));
        }
    }

    public void navigateToApp(BaseActivity activity, String packageName) {
        try {
            // A package with no launch entry gives no intent, and the resulting failure is only
            // logged.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void showSubscriptionDialog(
            BaseActivity activity,
            SubscriptionDialog.SubscriptionDialogListener listener,
            String fromWhichScreen) {
        // The reference is overwritten without dismissing any earlier dialog, so
        // closeSubscriptionDialog reaches only the latest one.
        subscriptionDialog = new SubscriptionDialog(activity, listener, fromWhichScreen);
        subscriptionDialog.show();
    }

    public void closeSubscriptionDialog() {
        if (subscriptionDialog != null) {
            if (subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss();
            }
        }
    }

    public void handleActivityBackPress(BaseActivity activity) {
        // The visible fragment gets the first chance at back; only when it reports the press as
        // not handled does the activity-level logic run.
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (currentFragment instanceof BaseFragment) {
            boolean handled = ((BaseFragment) currentFragment).isFragmentHandleBackPress();
            if (handled) {
                return;
            }
        }
        getInstance().navigateBack(activity);
    }

    private void navigateBack(BaseActivity activity) {
        // Passes two flags to the activity: whether the sender extra equals SplashActivity's class
        // name, and whether the fragment back stack is empty.
        String fromActivity = MyUtils.getNonNullBundle(activity.getIntent().getExtras())
                .getString(FROM_ACTIVITY_EXTRA, "");
        activity.handleBackPress(
                fromActivity.equals(SplashActivity.class.getName())
                , activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    void handleAfterSplashNavigation(BaseActivity activity) {
        try {
            // First entry only: sets the welcome dialog flag, pays 20000 coins and marks the app
            // entered, which also makes later start-ups skip this block and take GeneralManager's
            // returning-user paths.
            if (!DataManager.getInstance().isEnteredApp()) {
                DataManager.getInstance().shouldShowWelcomeDialog = true;
                DataManager.getInstance().increaseCoinsByAmount(20000);
                DataManager.getInstance().setEnteredApp();
            }
            if (mShouldHandleNavToScreen) {
                handleGoToScreenNavigation(activity);
            } else {
                NavigationManager.getInstance().goToMainActivity(activity);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void handleGoToScreenNavigation(BaseActivity activity) {
        // A URL takes precedence over a screen code: main opens first and the URL opens over it.
        // Otherwise "11" runs the invite flow with isGoToScreenNav true, "12" opens logos, "13"
        // coins, "14" the fast game, and any other code opens main.
        if (!mPushUrl.isEmpty()) {
            goToMainActivity(activity);
            openUrl(activity, mPushUrl);
        } else {
            switch (mScreenCode) {
                case "11":
                    GeneralManager.getInstance().goToInviteFriendView(activity, true);
                    break;
                case "12":
                    goToLogosActivity(activity);
                    break;
                case "13":
                    goToCoinsActivity(activity);
                    break;
                case "14":
                    goToFastGameActivity(activity);
                    break;
                default:
                    goToMainActivity(activity);
            }
        }
        // After this, the next getInstance builds a new manager with no pending target, so a push
        // target is followed once.
        clearData();
    }

    public void closeApp(BaseActivity activity) {
        // Finishes every activity in the task, then ends the process.
        activity.finishAffinity();
        System.exit(0);
    }
}
