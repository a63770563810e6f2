package com.quateren.logotest.activities;

import android.os.Bundle;

import com.quateren.logotest.R;

/**
 * An activity that shows its screens as fragments under the header (R.id.fragment).
 */
public abstract class FragmentHostActivity extends BaseActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
    }
}
