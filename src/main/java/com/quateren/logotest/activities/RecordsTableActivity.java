/*
 * Shows the player's records-table name, total solved logos and fast-game record in three text
 * views found once at view setup. Because onResume rebuilds the header and rewrites all three
 * values each time, numbers changed on other screens appear when the player comes back.
 */
package com.quateren.logotest.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.UserAccountManager;
import com.quateren.logotest.utils.Logger;

/**
 * The player's records: the records-table user name, the solved logos and the fast-game record.
 * The values are read again on every resume.
 */
public class RecordsTableActivity extends BaseActivity {
    /**
     * Bound once in initActivityView and rewritten on every resume by showRecords.
     */
    private TextView mUserNameTv;
    private TextView mSolvedTv;
    private TextView mFastGameRecordTv;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_records_table;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
        mUserNameTv = findViewById(R.id.RecordsTableUserNameTv);
        mSolvedTv = findViewById(R.id.RecordsTableSolvedTv);
        mFastGameRecordTv = findViewById(R.id.RecordsTableFastGameRecordTv);
    }

    /**
     * onResume fills the header and the records, also on the first show.
     */
    @Override
    protected void initActivityContent() {
    }

    @Override
    protected void onResume() {
        // The header and values are rebuilt after super so the base activity has set up the screen
        // first; any exception is only logged, so the screen stays open with whatever it already
        // shows.
        super.onResume();
        try {
            onActionBarStateChange(ActionBarItem.createSimpleActionBar(getString(R.string.screens_records_title)));
            showRecords();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * A missing general record and a null or empty name both fall back to the no-name text, so the
     * name view is never left blank.
     */
    private void showRecords() {
        GeneralData2 general = UserAccountManager.getInstance().getGeneral();
        String userName = general == null ? null : general.getmRecordsTableUserName();
        if (TextUtils.isEmpty(userName)) {
            mUserNameTv.setText(R.string.screens_records_no_user_name);
        } else {
            mUserNameTv.setText(userName);
        }
        // The solved count is summed from the database through this activity's Realm each time,
        // not cached.
        mSolvedTv.setText(String.valueOf(MyDatabase.getInstance().getTotalSolvedLogosCount(getRealm())));
        mFastGameRecordTv.setText(String.valueOf(DataManager.getInstance().getSpeedGameRecord()));
    }
}
