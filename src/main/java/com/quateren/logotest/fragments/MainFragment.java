/*
 * Routes taps on the menu's fixed set of buttons to NavigationManager and GeneralManager, playing
 * the click sound first. Each time its view is built, it may show the welcome dialog, then asks
 * GeneralManager to check for an app update and for invitee rewards. The three social buttons
 * record in DataManager that the action was taken before opening the page.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.View;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.dialogs.ApplicationDialog;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.GeneralManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.utils.Logger;

/**
 * The main menu. On entering it shows, where due, the welcome dialog, the update offer and the
 * reward for invited friends.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Every id must exist in fragment_main. A missing one makes findViewById return null, and the
     * resulting NullPointerException ends setup as a TERMINAL error.
     */
    private static final int[] BUTTONS = {R.id.btn_play, R.id.btn_coins, R.id.btn_settings, R.id.btn_records,
            R.id.btn_invite_friends, R.id.btn_whatsapp, R.id.btn_facebook, R.id.btn_instagram};

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return new ActionBarItem(getString(R.string.app_name), false);
    }

    @Override
    protected void initFragmentView(View rootView) {
        for (int button : BUTTONS)
            rootView.findViewById(button).setOnClickListener(this);
    }

    @Override
    protected void initFragmentContent() {
        // The flag is cleared before the dialog shows, so a view rebuilt later does not show it
        // again, for example after returning from another screen.
        if (DataManager.getInstance().shouldShowWelcomeDialog) {
            DataManager.getInstance().shouldShowWelcomeDialog = false;
            new ApplicationDialog(getActivity(), getString(R.string.welcome_dialog_title), getString(R.string.welcome_dialog_message),
                    getString(R.string.default_dialog_neutral), "").show();
        }
        // Unlike the welcome dialog, these checks have no guard here and run every time the view
        // is created.
        GeneralManager.getInstance().checkForHasAppNewUpdateAvailable(getBaseActivity());
        GeneralManager.getInstance().checkRewardForInvitees(getBaseActivity());
    }

    @Override
    public void onClick(View view) {
        try {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            int id = view.getId();
            if (id == R.id.btn_play) {
                NavigationManager.getInstance().goToLogosActivity(getBaseActivity());
            } else if (id == R.id.btn_coins) {
                NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
            } else if (id == R.id.btn_settings) {
                NavigationManager.getInstance().goToSettingActivity(getBaseActivity());
            } else if (id == R.id.btn_records) {
                GeneralManager.getInstance().onVictoryCupClickInMain(getBaseActivity());
            } else if (id == R.id.btn_invite_friends) {
                GeneralManager.getInstance().goToInviteFriendView(getBaseActivity(), false);
            } else if (id == R.id.btn_whatsapp) {
                // The flag is set before the share is launched, so it is recorded even if opening
                // the app throws.
                DataManager.getInstance().setSharedOnWhatsapp();
                NavigationManager.getInstance().shareOnWhatsapp(getBaseActivity());
            } else if (id == R.id.btn_facebook) {
                DataManager.getInstance().setFacebookPageLiked();
                NavigationManager.getInstance().openFacebookPage(getBaseActivity());
            } else if (id == R.id.btn_instagram) {
                DataManager.getInstance().setFollowedInstagramPage();
                NavigationManager.getInstance().openInstagramPage(getBaseActivity());
            }
        } catch (Exception e) {
            // Errors are logged, and the player stays on the menu.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
