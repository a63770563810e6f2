/*
 * Base for the app's activities. onCreate runs a fixed setup (layout, registration with the
 * exception manager, a Realm instance, a loader dialog, then the subclass hooks initBundleData,
 * initActivityView and initActivityContent), and onDestroy undoes it. Between onResume and onPause
 * it times the visible session and adds the whole seconds to the stored game time. It also drives
 * the shared header bar, plays a click sound on header taps and the back key, and sends back
 * presses to the navigation manager.
 */
package com.quateren.logotest.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.dialogs.AppLoader;
import com.quateren.logotest.fragments.BasePurchasesFragment;
import com.quateren.logotest.interfaces.IOnActionBarChangeListener;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.ExceptionManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;
import com.quateren.logotest.utils.RuntimeLocalChanger;
import com.quateren.logotest.widgets.LocaleUtils;

import io.realm.Realm;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends AppCompatActivity implements ExceptionManager.ExceptionManagerHolder, IOnActionBarChangeListener, View.OnClickListener {
    /**
     * Set at construction from the runtime class, so these hold the concrete subclass's names, not
     * BaseActivity's.
     */
    public final String name = getClass().getName();
    public final String simpleName = getClass().getSimpleName();
    private Realm realm;
    private AppLoader mLoader;
    /**
     * True only between onStart and onStop; read through ismIsActivityRunning.
     */
    private boolean mIsActivityRunning = false;
    /**
     * Wall-clock milliseconds captured in onResume; stopTimer measures the session from this
     * value.
     */
    private long start = 0;

    public BaseActivity() {
        // Applied in the constructor, before attachBaseContext runs.
        LocaleUtils.updateConfig(this);
    }

    /**
     * Category used both to register and to unregister this activity with the exception manager;
     * NAVIGATION unless a subclass overrides it.
     */
    protected ExceptionManager.viewErrorType getViewErrorType() {
        return ExceptionManager.viewErrorType.NAVIGATION;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context, not the raw one, becomes the base, so resources resolved through
        // this activity go through the changer.
        base = RuntimeLocalChanger.wrapContext(base);
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Set first because initActivityView looks up views in this layout.
            setContentView(getActivityLayout());
            getExceptionManager().addActivityToList(getName(), getViewErrorType());
            Logger.d("AppDebugger", getSimpleName(), "onCreate");
            realm = Realm.getDefaultInstance();
            mLoader = new AppLoader(this);
            // When relaunched from recents, the intent extras are skipped and initBundleData is
            // never called, so subclass fields keep their declared defaults.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                Logger.d("AppDebugger", getClass().getSimpleName(), "Called from history");
            } else {
                initBundleData(MyUtils.getNonNullBundle(getIntent().getExtras()));
            }
            initActivityView(savedInstanceState);
            // Content loads only on a fresh start; on recreation the views are rebuilt but
            // initActivityContent is skipped.
            if (savedInstanceState == null) {
                initActivityContent();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            // Any failure during setup, including in the subclass hooks, is reported as a TERMINAL
            // error for this activity.
            getExceptionManager().handleError(ExceptionManager.errorTypes.TERMINAL, getName(), BaseActivity.this);
        }
    }

    protected abstract void initActivityContent();

    protected abstract void initActivityView(Bundle savedInstanceState);

    protected void initBundleData(Bundle bundle) {
    }

    protected abstract int getActivityLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closed only if onCreate got far enough to open it and it is still open.
            if (realm != null && !realm.isClosed())
                realm.close();
            dismissLoader();
            // Unregisters with the same name and view error type used at registration in onCreate.
            getExceptionManager().removeActivityFromList(getName(), getViewErrorType());
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
    }

    public void startTimer() {
        try {
            Calendar rightNow = Calendar.getInstance();
            start = rightNow.getTimeInMillis();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void stopTimer() {
        try {
            Calendar rightNow = Calendar.getInstance();
            long end = rightNow.getTimeInMillis();
            // toSeconds truncates: resume at 10,000 ms and pause at 12,750 ms adds 2 seconds, and
            // sessions under one second add 0.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(end - start);
            DataManager.getInstance().addGameTime(seconds);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsActivityRunning = false;
    }

    public String getName() {
        return getClass().getName();
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public ExceptionManager getExceptionManager() {
        return ExceptionManager.getInstance();
    }

    public boolean ismIsActivityRunning() {
        return mIsActivityRunning;
    }

    public void showLoader() {
        // mLoader stays null if onCreate failed before creating it; both loader methods then do
        // nothing.
        if (mLoader != null) mLoader.show();
    }

    public void dismissLoader() {
        if (mLoader != null) mLoader.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results are forwarded only to a BasePurchasesFragment hosted in the R.id.fragment
            // container; other fragments never receive them here.
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment);

            if (frag instanceof BasePurchasesFragment)
                ((BasePurchasesFragment) frag).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onActionBarStateChange(ActionBarItem actionBarItem) {
        View headerView = findViewById(R.id.header);
        // A null item hides the whole header; otherwise the title, coin text and optional back
        // icon are shown, and the icon and coins send taps to onClick.
        if (actionBarItem != null) {
            headerView.setVisibility(View.VISIBLE);
            TextView titleTv = (TextView) findViewById(R.id.tv_title);
            TextView coinsTv = (TextView) findViewById(R.id.tv_coins);
            ImageView backIc = (ImageView) findViewById(R.id.iv_back);
            backIc.setVisibility(actionBarItem.isShouldShowBack() ? View.VISIBLE : View.GONE);
            titleTv.setText(actionBarItem.getTitle());
            coinsTv.setText(actionBarItem.getCoins());
            backIc.setOnClickListener(this);
            coinsTv.setOnClickListener(this);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    public TextView getActionBarCoinsTv() {
        return (TextView) findViewById(R.id.tv_coins);
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every view routed here, before the id is checked.
        SoundManager.getInstance().playSound(R.raw.sound_letter_click);
        switch (view.getId()) {
            case R.id.tv_coins: {
                NavigationManager.getInstance().goToCoinsActivity(this);
                break;
            }
            case R.id.iv_back: {
                onBackPressed();
                break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only adds the sound; the key event still goes through the default handling below.
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The navigation manager decides what a back press does for this activity.
        NavigationManager.getInstance().handleActivityBackPress(this);
    }

    public void handleBackPress(boolean isMainMenu, boolean isMainActivity) {
        // Both flags are unused here; the call hands the press to the back-pressed dispatcher.
        getOnBackPressedDispatcher().onBackPressed();
    }
}
