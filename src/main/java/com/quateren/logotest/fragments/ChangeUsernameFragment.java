/*
 * Loads the stored records-table name into the text field. On save, it writes the trimmed text
 * back through UserAccountManager and then returns to the previous screen. Save first checks the
 * untrimmed text with MyUtils.checkUsernameLength; a failed check leaves both the stored name and
 * the screen unchanged.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.managers.UserAccountManager;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;

/**
 * Edits the records-table user name. A name of a valid length is stored trimmed and the screen
 * closes; any other shows the username-length dialog.
 */
public class ChangeUsernameFragment extends BaseFragment {
    private EditText mUsernameEt;

    public static ChangeUsernameFragment newInstance() {
        Bundle args = new Bundle();
        ChangeUsernameFragment fragment = new ChangeUsernameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_change_username;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.screens_user_name_title));
    }

    @Override
    protected void initFragmentView(View rootView) {
        mUsernameEt = rootView.findViewById(R.id.FragmentChangeUsernameEt);
        rootView.findViewById(R.id.FragmentChangeUsernameSaveBtn).setOnClickListener(v -> onSaveClicked());
    }

    @Override
    protected void initFragmentContent() {
        GeneralData2 general = UserAccountManager.getInstance().getGeneral();
        // If no name is stored yet, the field stays empty.
        if (general != null && general.getmRecordsTableUserName() != null)
            mUsernameEt.setText(general.getmRecordsTableUserName());
    }

    private void onSaveClicked() {
        try {
            String name = mUsernameEt.getText().toString();
            // The length check sees the raw text, spaces included, while the stored value is
            // trimmed.
            if (MyUtils.checkUsernameLength(getActivity(), name)) {
                GeneralData2 general = UserAccountManager.getInstance().getGeneral();
                // With no stored record, a fresh GeneralData2 is created, so the first save still
                // persists.
                if (general == null)
                    general = new GeneralData2();
                general.setmRecordsTableUserName(name.trim());
                UserAccountManager.getInstance().updateGeneral(general);
                // Runs only after updateGeneral, so the screen closes with the new name already
                // stored.
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            // Errors are only logged, and the screen stays open.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
