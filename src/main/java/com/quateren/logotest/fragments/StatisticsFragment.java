/*
 * Reads the logo counts from MyDatabase using this fragment's Realm, and the play time and
 * fast-game record from DataManager. Each value is written into its text view once, when the view
 * is built. The values are not refreshed while the screen stays open.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.managers.DataManager;

/**
 * The player's statistics: solved, unsolved and total logos, the time played and the fast-game
 * record.
 */
public class StatisticsFragment extends BaseFragment {
    private TextView mSolvedTv;
    private TextView mUnsolvedTv;
    private TextView mTotalTv;
    private TextView mTimeTv;
    private TextView mFastGameRecordTv;

    public static StatisticsFragment newInstance() {
        Bundle args = new Bundle();
        StatisticsFragment fragment = new StatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.screens_statistics_title));
    }

    @Override
    protected void initFragmentView(View rootView) {
        mSolvedTv = rootView.findViewById(R.id.FragmentStatisticsSolvedTv);
        mUnsolvedTv = rootView.findViewById(R.id.FragmentStatisticsUnsolvedTv);
        mTotalTv = rootView.findViewById(R.id.FragmentStatisticsTotalTv);
        mTimeTv = rootView.findViewById(R.id.FragmentStatisticsTimeTv);
        mFastGameRecordTv = rootView.findViewById(R.id.FragmentStatisticsFastGameRecordTv);
    }

    @Override
    protected void initFragmentContent() {
        // Three separate queries are made; the total is read from the database, not computed as
        // solved plus unsolved.
        mSolvedTv.setText(String.valueOf(MyDatabase.getInstance().getTotalSolvedLogosCount(getRealm())));
        mUnsolvedTv.setText(String.valueOf(MyDatabase.getInstance().getTotalUnSolvedLogosCount(getRealm())));
        mTotalTv.setText(String.valueOf(MyDatabase.getInstance().getTotalLogosCount(getRealm())));
        // the game time is kept in seconds and shown as H:MM:SS
        long gameTime = DataManager.getInstance().getGameTime();
        // Worked example: 3725 seconds gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 3725 %
        // 60 = 5 seconds. Integer division drops the remainders, and hours are not capped at 24.
        mTimeTv.setText(getString(R.string.screens_time_format, gameTime / 3600, (gameTime % 3600) / 60, gameTime % 60));
        mFastGameRecordTv.setText(String.valueOf(DataManager.getInstance().getSpeedGameRecord()));
    }
}
