/*
 * Checks connectivity on a background thread and reports the result to a listener on the main
 * thread. doInBackground asks the system's ConnectivityManager for the active network;
 * onPostExecute calls exactly one of the listener's two methods.
 */
package com.quateren.logotest.asyncTasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.interfaces.IInternetConnectionListener;

/**
 * Asks the system whether a network is connected, off the main thread, and answers on it.
 */
@SuppressWarnings("deprecation")
public class CheckInternetConnectionAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private final IInternetConnectionListener mListener;

    public CheckInternetConnectionAsyncTask(IInternetConnectionListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The application context is used, so the task holds no reference to a screen.
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, which counts as disconnected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onPostExecute(Boolean isConnected) {
        // The result comes from a boolean expression in doInBackground, so it is never null when
        // unboxed here.
        if (isConnected)
            mListener.onInternetConnected();
        else
            mListener.onInternetDisconnected();
    }
}
