/*
 * Static helpers shared by the screens: pixel and screen sizes from the system display metrics,
 * the gradient background and short view animations, coin reads and spends through DataManager,
 * sharing a bitmap through a FileProvider URI, one-time promotion checks saved back through
 * UserAccountManager, dotted version comparison for the update checks, and username and device-id
 * lookups. The class keeps no state.
 */
package com.quateren.logotest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quateren.logotest.BuildConfig;
import com.quateren.logotest.R;
import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.UserAccountManager;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class MyUtils {

    public static Bundle getNonNullBundle(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * Anything but a letter or a digit separates words and gets no slot to fill, except the
     * board's own markers in a last try: '#' (empty slot) and '@' (letter revealed by a help).
     */
    public static boolean isSeparator(char c) {
        // For example, 'A', '7', '#' and '@' return false, while ' ', '-', '.' and '&' return
        // true; letters of any script count as letters.
        return c != '#' && c != '@' && !Character.isLetterOrDigit(c);
    }

    public static int dpToPx(int dp) {
        // Scales by the system density and rounds to the nearest pixel: 16dp at density 2.75 is
        // 44.0, so 44px, and at density 1.5 it is 24px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The game screens' background, a new drawable for every call.
     */
    public static Drawable getBackground() {
        Context context = MyApplication.getInstance().getContext();
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                context.getResources().getColor(R.color.background_top),
                context.getResources().getColor(R.color.background_bottom)});
    }

    public static void fadeOutAnimation(View view, Context context) {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
    }

    public static void SlideRightToScreen(View view, Context context) {
        // Starts one full view width to the right (1f relative to itself) and slides into place in
        // 400 ms; SlideLeftToScreen does the same from -1f.
        slideIn(view, 1f, 0f);
    }

    public static void SlideLeftToScreen(View view, Context context) {
        slideIn(view, -1f, 0f);
    }

    public static void slideUp(View view, Context context) {
        slideIn(view, 0f, 1f);
    }

    private static void slideIn(View view, float fromX, float fromY) {
        // RELATIVE_TO_SELF makes the start offsets fractions of the view's own size, so the slide
        // distance scales with the view; each slide ends at 0, the view's laid-out position.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(400);
        view.startAnimation(slide);
    }

    public static void popLetter(View view, Context context) {
        // Grows from zero to full size on both axes around the view's center (pivots 0.5, 0.5),
        // over 200 ms.
        ScaleAnimation pop = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(200);
        view.startAnimation(pop);
    }

    public static int getCoins() {
        return Integer.parseInt(DataManager.getInstance().getCoinsAmountAsStr());
    }

    public static void decreaseCoinsBy(int coins) {
        DataManager.getInstance().decreaseCoinsByAmount(coins);
    }

    /**
     * Writes the bitmap to the app's cache and returns a content URI other apps may read.
     */
    public static Uri saveBitmapAndGetUri(Context context, Bitmap bitmap) {
        try {
            // Every call uses the same file name, so each share overwrites the image saved before
            // it.
            File file = new File(context.getCacheDir(), "images/shared_logo.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The authority is the package name plus ".fileprovider" and must match a declared
            // FileProvider that covers this cache path; otherwise getUriForFile throws and null is
            // returned.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            // Any failure to create, write or resolve the file returns null, so callers need a
            // null check.
            return null;
        }
    }

    /**
     * True when the solved logos reached a promotion threshold (50, 150, 300, 600) whose offer was
     * not shown yet. Every threshold reached is marked shown, so each offer comes once.
     */
    public static boolean checkPromotion(Realm realm) {
        int solvedLogos = MyDatabase.getInstance().getTotalSolvedLogosCount(realm);
        GeneralData2 generalData = UserAccountManager.getInstance().getGeneral();
        boolean shouldShow = false;
        // For example, with 160 solved logos and entries 50=true, 150=false and 300=false, entry
        // 150 becomes true and the method returns true, while 300 waits. Passing several
        // thresholds at once gives a single true and marks all of them.
        for (Map.Entry<String, Boolean> promotion : generalData.getmShowPromotion().entrySet()) {
            if (!promotion.getValue() && solvedLogos >= Integer.parseInt(promotion.getKey())) {
                promotion.setValue(true);
                shouldShow = true;
            }
        }
        // The account data is written back only when some flag changed.
        if (shouldShow)
            UserAccountManager.getInstance().updateGeneral(generalData);
        return shouldShow;
    }

    public static boolean isAppMustUpdate(String minAppVersion) {
        return versionCompare(BuildConfig.VERSION_NAME, minAppVersion) < 0;
    }

    public static boolean isDatabaseNeedToBeUpdate(String storedDbVersion, String newDbVersion) {
        return versionCompare(storedDbVersion, newDbVersion) < 0;
    }

    /**
     * Compares dotted versions part by part as numbers: negative when v1 is older than v2, 0 when
     * equal, positive when newer. A missing part counts as 0, so "4.6" equals "4.6.0".
     */
    public static int versionCompare(String v1, String v2) {
        String[] parts1 = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] parts2 = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Parts compare as numbers, not text: "4.10" against "4.9" compares 10 with 9 and
            // returns 1, whereas comparing the strings would rank 4.10 lower.
            int diff = Integer.compare(versionPart(parts1, i), versionPart(parts2, i));
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            // A part past the end counts as 0, and so does a part that is not a plain integer, so
            // "4.3-beta" equals "4.0".
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A records-table user name must be USERNAME_MIN_LENGTH to USERNAME_MAX_LENGTH characters long;
     * any other length is refused with the username-length dialog.
     */
    public static boolean checkUsernameLength(Activity activity, String username) {
        // Length is measured after trim, so "  ab  " counts as 2 and is refused.
        int length = username.trim().length();
        if (length >= Consts.USERNAME_MIN_LENGTH && length <= Consts.USERNAME_MAX_LENGTH)
            return true;
        DialogUtils.showUsernameLengthIsNotValidDialog(activity);
        return false;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
