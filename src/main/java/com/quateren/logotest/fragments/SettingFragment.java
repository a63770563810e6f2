/*
 * Wires four settings buttons to one click handler. The handler plays the click sound, then opens
 * the reset dialog, a settings sub-screen or the privacy policy. Nothing is loaded when the view
 * is built.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.View;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.utils.DialogUtils;
import com.quateren.logotest.utils.Logger;

/**
 * The settings menu: reset the game, statistics, the records-table user name and the privacy
 * policy.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each id must exist in fragment_setting; otherwise findViewById returns null and setup ends
     * in BaseFragment's TERMINAL error path.
     */
    private static final int[] BUTTONS = {R.id.FragmentSettingResetGameBtn, R.id.FragmentSettingStatisticsBtn,
            R.id.FragmentSettingUserNameBtn, R.id.FragmentSettingPrivacyPolicyBtn};

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.screens_settings_title));
    }

    @Override
    protected void initFragmentView(View rootView) {
        for (int button : BUTTONS)
            rootView.findViewById(button).setOnClickListener(this);
    }

    @Override
    protected void initFragmentContent() {
    }

    @Override
    public void onClick(View view) {
        try {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            int id = view.getId();
            if (id == R.id.FragmentSettingResetGameBtn) {
                // The dialog gets this fragment's Realm, which is null if the fragment is
                // detached.
                DialogUtils.showResetGameDialog(getBaseActivity(), getRealm());
            } else if (id == R.id.FragmentSettingStatisticsBtn) {
                // These two navigation calls take the plain activity; the other two take the
                // BaseActivity.
                NavigationManager.getInstance().goToStatisticsFragment(getActivity());
            } else if (id == R.id.FragmentSettingUserNameBtn) {
                NavigationManager.getInstance().goToChangeUsernameFragment(getActivity());
            } else if (id == R.id.FragmentSettingPrivacyPolicyBtn) {
                NavigationManager.getInstance().openPrivacyPolicy(getBaseActivity());
            }
        } catch (Exception e) {
            // Errors are only logged, and the settings screen stays as it was.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
