/*
 * Shows the number of logos solved in the last fast game and compares it with the stored speed
 * record. A beaten record is saved through UserAccountManager. The play-again button plays the
 * click sound and navigates back to the game screen.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.managers.FastGameManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.managers.UserAccountManager;

/**
 * The fast game's result: the score, the speed record (stored when beaten) and play again.
 */
public class GameFinishedFragment extends BaseFragment {
    private TextView mScoreTv;
    private TextView mRecordTv;
    private View mNewRecordTv;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_game_finished;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.fast_game_header));
    }

    @Override
    protected void initFragmentView(View rootView) {
        mScoreTv = rootView.findViewById(R.id.tv_score);
        mRecordTv = rootView.findViewById(R.id.tv_record);
        mNewRecordTv = rootView.findViewById(R.id.tv_new_record);
        rootView.findViewById(R.id.btn_play_again).setOnClickListener(view -> {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            NavigationManager.getInstance().goToGameFragment(getBaseActivity(), false, true);
        });
    }

    @Override
    protected void initFragmentContent() {
        // Read from the FastGameManager singleton, so the count from the game just ended must
        // still be there when this screen opens.
        int score = FastGameManager.getInstance().getmSolvedLogosCount();
        GeneralData2 general = UserAccountManager.getInstance().getGeneral();
        // Strictly greater: with a record of 12, a score of 12 is not a new record, but 13 is.
        // getGeneral must return a stored record here; a null throws, and BaseFragment reports it
        // as TERMINAL.
        boolean isNewRecord = score > general.getmSpeedGameRecord();
        if (isNewRecord) {
            general.setmSpeedGameRecord(score);
            UserAccountManager.getInstance().updateGeneral(general);
        }
        mScoreTv.setText(String.valueOf(score));
        // Read after the update, so a beaten record shows the new score.
        mRecordTv.setText(getString(R.string.game_finished_record, general.getmSpeedGameRecord()));
        mNewRecordTv.setVisibility(isNewRecord ? View.VISIBLE : View.GONE);
    }

    public static GameFinishedFragment newInstance() {
        GameFinishedFragment fragment = new GameFinishedFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
