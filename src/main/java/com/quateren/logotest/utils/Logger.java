/*
 * Thin wrappers over android.util.Log and Toast. Debug lines get the class name as a prefix, and
 * error messages go through String.valueOf, so a null message is logged as "null".
 */
package com.quateren.logotest.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.quateren.logotest.BuildConfig;

public class Logger {

    public static void d(String tag, String className, String message) {
        Log.d(tag, className + ": " + message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * Toasts are a debugging aid, so release builds show none.
     */
    public static void showToast(Activity activity, String message) {
        if (BuildConfig.DEBUG && activity != null)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
