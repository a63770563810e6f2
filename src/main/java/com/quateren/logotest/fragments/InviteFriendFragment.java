/*
 * Fills the link text from DataManager's dynamic link when the view is built. Sharing is handed to
 * GeneralManager with the host activity.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.GeneralManager;
import com.quateren.logotest.utils.Logger;

/**
 * Explains the invite reward and shows the player's invite link with a share button.
 */
public class InviteFriendFragment extends BaseFragment {
    private TextView mLinkTv;

    public static InviteFriendFragment newInstance() {
        Bundle args = new Bundle();
        InviteFriendFragment fragment = new InviteFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_invite_friend;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.screens_invite_title));
    }

    @Override
    protected void initFragmentView(View rootView) {
        mLinkTv = rootView.findViewById(R.id.FragmentInviteFriendLinkTv);
        rootView.findViewById(R.id.FragmentInviteFriendShareBtn).setOnClickListener(v -> onShareClicked());
    }

    @Override
    protected void initFragmentContent() {
        // Read once, when the view is built; a link that changes later is not shown until the view
        // is built again.
        mLinkTv.setText(DataManager.getInstance().getDynamicLink());
    }

    private void onShareClicked() {
        try {
            GeneralManager.getInstance().shareDynamicLink(getBaseActivity());
        } catch (Exception e) {
            // Share failures are only logged; nothing is shown to the player.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
