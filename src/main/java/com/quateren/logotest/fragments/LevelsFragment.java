/*
 * Builds and shows the level-selection list. initFragmentContent fills mData from database counts,
 * with one fast-game entry, one entry per level and two "soon" entries, and binds that list to a
 * RecyclerView through LevelsAdapter. onResume rebuilds mData and pushes it to the adapter, and
 * the purchase and subscription callbacks call onResume so the list reflects the new state. Clicks
 * lead to navigation, the locked-level purchase dialog or the subscription dialog.
 * purchaseSubscriptionFrom records which path opened the subscription dialog, so that
 * onStartSubscriptionClicked can pass it on to the purchase.
 */
package com.quateren.logotest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.logotest.R;
import com.quateren.logotest.adapters.LevelsAdapter;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.dialogs.SubscriptionDialog;
import com.quateren.logotest.dividers.VerticalSpaceItemDecoration;
import com.quateren.logotest.interfaces.ILevel;
import com.quateren.logotest.interfaces.IOnLogoActivityListener;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.FastGameManager;
import com.quateren.logotest.managers.FirebaseManager;
import com.quateren.logotest.managers.GeneralManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.PurchasesManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.type_obj.FastGameLock;
import com.quateren.logotest.type_obj.FastGameOpen;
import com.quateren.logotest.type_obj.LockLevel;
import com.quateren.logotest.type_obj.OpenLevel;
import com.quateren.logotest.type_obj.SoonLevel;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.DialogUtils;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;

import java.util.ArrayList;

public class LevelsFragment extends BasePurchasesFragment implements LevelsAdapter.LevelsListener,
        PurchasesManager.RemoveAdsAndSubscriptionListener, SubscriptionDialog.SubscriptionDialogListener {
    /**
     * Set only when the host context implements the interface. It is cleared in onDetach, which is
     * why onSubscriptionPurchased checks it for null.
     */
    private IOnLogoActivityListener mIOnLogoActivityListener;
    private RecyclerView mRecyclerView;
    private LevelsAdapter mAdapter;
    /**
     * This single list instance is handed to the adapter. Each rebuild clears and refills it in
     * place rather than replacing it.
     */
    private ArrayList<ILevel> mData = new ArrayList<>();
    /**
     * Set to OFFER or CLICK_ON_LOCK just before the subscription dialog is shown, then read when
     * the user starts the subscription.
     */
    private Consts.PurchaseSubscriptionFrom purchaseSubscriptionFrom;
    /**
     * False until the first onResume, which only sets it. Later resumes rebuild the list.
     */
    private boolean started = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IOnLogoActivityListener) {
            mIOnLogoActivityListener = (IOnLogoActivityListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIOnLogoActivityListener = null;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar("");
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_levels;
    }

    @Override
    protected void initFragmentView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.FragmentLevelsRecyclerView);
    }

    @Override
    protected void initFragmentContent() {
        // mData must be filled before the adapter is created, because the adapter is constructed
        // with that list.
        getDataFromDatabase();

        mAdapter = new LevelsAdapter(this, mData);
        // Adds 10dp of vertical spacing between rows, converted to pixels.
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(MyUtils.dpToPx(10));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        GeneralManager.getInstance().showInviteFriendSuggestionIfNeed(getBaseActivity());
    }

    /**
     * Order of entries: the fast-game entry first, then levels 1..N, then two SoonLevel entries
     * numbered N+1 and N+2. The list is cleared first so that repeated calls do not duplicate
     * rows.
     */
    private void getDataFromDatabase() {
        long totalLevelsToDisplay = DataManager.getInstance().getNumberOfLevelsToDisplay();
        mData.clear();
        int totalLogosInDatabase = MyDatabase.getInstance().getTotalLogosCount(getRealm());
        int totalSolvedLogosInDatabase = MyDatabase.getInstance().getTotalSolvedLogosCount(getRealm());
        if (GeneralManager.getInstance().isFastGameOpen(getRealm())) {
            FastGameOpen fastGameOpen = new FastGameOpen(DataManager.getInstance().getSpeedGameRecord());
            mData.add(fastGameOpen);
            // Runs on every rebuild while the fast game is open, so the promotion check repeats on
            // each later resume.
            checkPromotionOffer();
        } else {
            // The locked entry carries the number of unsolved logos, e.g. 120 total and 45 solved
            // gives 75.
            FastGameLock fastGameLock = new FastGameLock(totalLogosInDatabase-totalSolvedLogosInDatabase);
            mData.add(fastGameLock);
        }
        // Declared outside the loop because its final value, totalLevelsToDisplay + 1, numbers the
        // first SoonLevel. With 0 levels the loop is skipped and the soon levels are 1 and 2.
        int i;
        for (i = 1; i <= totalLevelsToDisplay; i++) {
            int levelNum = i;
            // a level opens once 80% of the logos up to it are solved
            int solvedLogosNeeded = MyDatabase.getInstance().getTotalQuestionsTilLevelCount(getRealm(), i) * 80 / 100;

            boolean firstLevel = (i == 1);
            boolean secondLevel = (i == 2);
            // Levels 1 and 2 are always open. Any other level opens if enough logos are solved
            // overall, or if DataManager reports it as opened.
            if (firstLevel || secondLevel || totalSolvedLogosInDatabase >= solvedLogosNeeded || DataManager.getInstance().isLevelOpened(levelNum)) {
                int logosInLevel = MyDatabase.getInstance().getLogosInLevelCount(getRealm(), levelNum);
                int solvedLogosInLevel = MyDatabase.getInstance().getSolvedLogosInLevelCount(getRealm(), levelNum);
                OpenLevel openLevel = new OpenLevel(levelNum, solvedLogosInLevel, logosInLevel);
                mData.add(openLevel);
            } else {
                // Carries how many more solved logos are needed, e.g. 40 needed with 25 solved
                // gives 15.
                LockLevel lockLevel = new LockLevel(levelNum, solvedLogosNeeded - totalSolvedLogosInDatabase);
                mData.add(lockLevel);
            }
        }

        SoonLevel soonLevel = new SoonLevel(i);        // show 2 more potential levels
        mData.add(soonLevel);
        soonLevel = new SoonLevel(i+1);
        mData.add(soonLevel);

    }

    /**
     * Any exception from the promotion check or the price lookup is logged and swallowed, so
     * building the list continues.
     */
    private void checkPromotionOffer() {
        try {
            if (MyUtils.checkPromotion(getRealm())) {
                purchaseSubscriptionFrom = Consts.PurchaseSubscriptionFrom.OFFER;
                NavigationManager.getInstance().showSubscriptionDialog(getBaseActivity(), this,
                        PurchasesManager.getInstance().getSubscriptionListing(getContext()).getPrice());

            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (started) {
                getDataFromDatabase();
                // Sends the refilled mData to the adapter so the rows redraw with fresh counts and
                // lock states.
                mAdapter.update(mData);
            } else {
                started = true;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onBillingError(int errorCode) {

    }

    @Override
    public void onOpenLevelClicked(int level) {
        try {
            // The event label is the localized stage word plus the level number.
            FirebaseManager.getInstance().reportEvent("EnterLevel", "level_name", getString(R.string.stage) + " " + level);
            NavigationManager.getInstance().goToAllLogosFragment(getBaseActivity(), level);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onLockLevelClick(LockLevel lockLevel) {
        // Shows the stored price for "open_locked_level". Confirming starts a purchase for this
        // entry's level number.
        DialogUtils.showOpenLockedLevelDialog(getBaseActivity(), DataManager.getInstance().getPriceForProductId("open_locked_level"),
                () -> PurchasesManager.getInstance().purchaseOpenLockedLevel(getBaseActivity(), lockLevel.getLevelNum()));
    }

    @Override
    public void onOpenFastGameClicked() {
        try {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            // Logos must be loaded before hasLogos is checked. If none exist, an error dialog is
            // shown instead of navigating.
            FastGameManager.getInstance().loadLogosFromDatabase(getRealm());
            if (FastGameManager.getInstance().hasLogos()) {
                FirebaseManager.getInstance().reportEvent("EnterLevel", "level_name", getString(R.string.game_fast_game));
                NavigationManager.getInstance().goToFastGameActivity(getBaseActivity());
            } else {
                Logger.e("AppDebugger", "No Logos in Database", new Throwable("No Logos In Database!"));
                DialogUtils.showFastGameErrorDialog(getActivity());
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onLockFastGameClicked() {
        try {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            // The source is recorded before the dialog opens, so a later start-subscription click
            // reports it.
            purchaseSubscriptionFrom = Consts.PurchaseSubscriptionFrom.CLICK_ON_LOCK;
            NavigationManager.getInstance().showSubscriptionDialog(getBaseActivity(), this,
                    PurchasesManager.getInstance().getSubscriptionListing(getContext()).getPrice());

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * The arguments bundle is empty, so the fragment needs no parameters.
     */
    public static LevelsFragment newInstance() {
        Bundle args = new Bundle();
        LevelsFragment fragment = new LevelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSubscriptionPurchased() {
        try {
            NavigationManager.getInstance().closeSubscriptionDialog();
            // Calling onResume directly rebuilds the list, or only sets started if no resume has
            // happened yet.
            onResume();
            if (mIOnLogoActivityListener != null) {
                mIOnLogoActivityListener.onPurchaseSubscription();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onSubscriptionCanceled() {
        try {
            onResume();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onOpenLockedLevelPurchased(int levelNum) {
        FirebaseManager.getInstance().reportEvent("EnterLevel", "level_name", getString(R.string.stage) + " " + levelNum);
        // Same navigation and event as a click on an open level, but without the exception guard.
        NavigationManager.getInstance().goToAllLogosFragment(getBaseActivity(), levelNum);

    }

    @Override
    public void onStartSubscriptionClicked() {
        try {
            // Passes whichever source was last recorded. It stays null if neither dialog path set
            // it.
            PurchasesManager.getInstance().purchaseSubscription(getActivity(), purchaseSubscriptionFrom);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
