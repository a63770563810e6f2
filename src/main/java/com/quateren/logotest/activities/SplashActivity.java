/*
 * Launch screen, registered with the exception manager as TERMINAL. It reads extras under keys
 * "1", "2" and "3", shows the version, initializes sound, then passes the reward amount and the
 * target screen code and URL to the managers before starting the app's data load.
 */
package com.quateren.logotest.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quateren.logotest.BuildConfig;
import com.quateren.logotest.R;
import com.quateren.logotest.managers.ExceptionManager;
import com.quateren.logotest.managers.GeneralManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.utils.DialogUtils;
import com.quateren.logotest.utils.RuntimeLocalChanger;

public class SplashActivity extends BaseActivity {

    private String mRewardAmount = "0";
    private String mToScreenCode = "0";
    private String mPushUrl = "";
    private TextView mVersionTv;

    @Override
    protected ExceptionManager.viewErrorType getViewErrorType() {
        return ExceptionManager.viewErrorType.TERMINAL;
    }

    @Override
    protected void initBundleData(Bundle bundle) {
        // Missing keys fall back to the same defaults as the fields, so a launch without extras
        // passes "0", "0" and an empty URL on.
        mRewardAmount = bundle.getString("1", "0");
        mToScreenCode = bundle.getString("2", "0");
        mPushUrl = bundle.getString("3", "");
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Reapplies the locale override each time a view is created from a tag name, so views are
        // inflated with the overridden locale.
        RuntimeLocalChanger.overrideLocal(this);
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
        mVersionTv = findViewById(R.id.tv_version);
    }

    @Override
    protected void initActivityContent() {
        // With the shown BuildConfig this reads 4.6.0 (71).
        mVersionTv.setText(BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");

        SoundManager.getInstance().init(this);

        GeneralManager.getInstance().checkNotificationReward(mRewardAmount);

        // The target screen code and URL are stored before onAppCreationLoadData is called.
        NavigationManager.getInstance().setmScreenCode(mToScreenCode, mPushUrl);
        GeneralManager.getInstance().onAppCreationLoadData(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is held in a static field that can outlive this activity, so it is dismissed
        // here whenever one is present.
        if (DialogUtils.appNeedInternetAtFirstLaunchDialog != null)
            DialogUtils.appNeedInternetAtFirstLaunchDialog.dismiss();
    }

}
