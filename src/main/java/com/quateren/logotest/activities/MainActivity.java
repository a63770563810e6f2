package com.quateren.logotest.activities;

import android.os.Bundle;

import com.quateren.logotest.R;
import com.quateren.logotest.managers.NavigationManager;

public class MainActivity extends BaseActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToMainFragment(this);
    }
}
