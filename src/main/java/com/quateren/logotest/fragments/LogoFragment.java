/*
 * Shows one logo puzzle: it loads the logo image, builds the letter-picking layouts and runs the
 * paid helps, sharing, rewards and ads around solving it. initBundle takes the AppLogo that
 * newInstance stored, and initFragmentContent sizes the views and then either shows the solved
 * layout (status 2) or attaches a RandomLettersLayout linked to the SolutionLettersLayout. Letter
 * picks come back through the two layout listener callbacks, and when the solution layout reports
 * the logo solved, onLogoSolved saves the status, logs the solving time, pays 200 coins and offers
 * a rewarded ad or the next button. Time on screen runs from startTime, set in onResume, and is
 * saved in onPause or onLogoSolved.
 */
package com.quateren.logotest.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.helpers.SharedPreferencesHelper;
import com.quateren.logotest.interfaces.ILogoSolvedListener;
import com.quateren.logotest.interfaces.IOnAdListener;
import com.quateren.logotest.managers.ActionManager;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.ExceptionManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.RemoteConfigManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.managers.UserAccountManager;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.DialogUtils;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;
import com.quateren.logotest.views.RandomLettersLayout;
import com.quateren.logotest.views.SolutionLettersLayout;
import com.quateren.logotest.widgets.RoundedCornersTransformation;

import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for every button and as the listener for both letter layouts, so taps
 * on letters in either layout come back here.
 */
public class LogoFragment extends BaseFragment implements View.OnClickListener, RandomLettersLayout.RandomLettersListener, SolutionLettersLayout.SolutionLettersListener {

    private static final String TAG = "AppDebugger";

    /**
     * Bundle key shared by newInstance and initBundle.
     */
    private static final String LOGO_PARAMS = "logo";

    private View view;

    /**
     * Side length in pixels of the square logo container; setLogoContainerLayout sets it to half
     * the screen width.
     */
    private int mLogoImgLength;

    private ImageView mClearIv;

    private ImageView mLogoIv;

    private ImageView mWhatsappIv;

    private ImageView mSolveLogoIv;

    private View mFreeCoinsLayout;

    private ImageView mRemoveLettersIv;

    private SolutionLettersLayout mSolutionLayout;

    private FrameLayout mBottomLayout, mLogoContainer;

    private ImageView mSolveLetterIv;

    private String mLogoName;
    private ILogoSolvedListener mILogoSolvedListener;

    private AppLogo mLogo = new AppLogo();

    /**
     * Millisecond timestamp of the last onResume; onPause and onLogoSolved subtract it from the
     * current time to get the seconds spent on this screen.
     */
    private long startTime = 0;

    private RandomLettersLayout mRandomLayout;

    private LinearLayout mAddedCoinsLayout;

    private View mDisplayDarkLayout;

    private FirebaseAnalytics mFirebaseAnalytics;

    private RelativeLayout mBackgroundLayout;

    /**
     * Set by either rating dialog's accept callback before the store opens, and checked once in
     * onResume to play the cash sound when the user comes back.
     */
    private boolean mIsReturnFromRateUs = false;

    private CardView mNextCv;

    private CardView mSolveQuestionExtraCoinsCv;

    private LinearLayout mSolveQuestionExtraCoinsLayout;

    private TextView mSolveQuestionExtraCoinsTv;

    private TextView mNoExtraCoinsTv;

    /**
     * Becomes true when the extra-coins offer appears or the user declines it, and false once the
     * rewarded ad pays out; isFragmentHandleBackPress reads it to decide on an interstitial.
     */
    private boolean shouldShowInterstitialOnBack = false;

    private IOnAdListener mIOnAdListener;

    /**
     * Runs the delayed reveal of the help icons; onDestroy removes its pending callbacks so the
     * reveal cannot fire after the fragment is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    protected ActionBarItem getActionBarItem() {
        // Title is the stage string plus the logo's level, e.g. "Stage 4". It reads mLogo, so it
        // relies on initBundle having run first.
        return ActionBarItem.createSimpleActionBar(getString(R.string.stage) + " " + mLogo.getmLevel());
    }


    @Override
    protected void initBundle(Bundle data) {
        // The key must match the one newInstance writes, or mLogo is replaced with null.
        mLogo = data.getParcelable(LOGO_PARAMS);
    }

    @Override
    protected void initFragmentView(View view) {
        // Binds every view this fragment uses; later methods use these fields without null checks,
        // so each id must exist in R.layout.fragment_logo.
        mLogoIv = view.findViewById(R.id.FragmentLogoIv);
        mClearIv = view.findViewById(R.id.FragmentLogoClearIv);
        mDisplayDarkLayout = view.findViewById(R.id.FragmentLogoDisplayDarkLayout);
        mAddedCoinsLayout = view.findViewById(R.id.FragmentLogoAddedCoinsLayout);
        mBackgroundLayout = view.findViewById(R.id.FragmentLogoDisplayLayout);
        mWhatsappIv = view.findViewById(R.id.FragmentLogoWhatsappIv);
        mSolveLogoIv = view.findViewById(R.id.FragmentLogoSolveLogoIv);
        mRemoveLettersIv = view.findViewById(R.id.FragmentLogoRemoveLettersIv);
        mSolveLetterIv = view.findViewById(R.id.FragmentLogoSolveLetterIv);
        mSolutionLayout = view.findViewById(R.id.FragmentLogoSolutionLayout);
        mBottomLayout = view.findViewById(R.id.FragmentLogoBottomLayout);
        mLogoContainer = view.findViewById(R.id.FragmentLogoContainer);
        mFreeCoinsLayout = view.findViewById(R.id.layout_free_coins);
        mNextCv = view.findViewById(R.id.cv_next);
        mSolveQuestionExtraCoinsCv = view.findViewById(R.id.cv_solve_question_extra_coins);
        mSolveQuestionExtraCoinsTv = view.findViewById(R.id.tv_solve_question_extra_coins);
        mNoExtraCoinsTv = view.findViewById(R.id.tv_no_extra_coins);
        mSolveQuestionExtraCoinsLayout = view.findViewById(R.id.layout_solve_question_extra_coins);
    }


    @Override
    protected void initFragmentContent() {
        // Counts each time this screen's content is built, before the image load and listener
        // setup.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        UserAccountManager.getInstance().incrementLogoFragmentCreatedCount();
        mLogoName = mLogo.getmLogoName();
        loadLogoImg();
        // Add On Click Listeners
        mWhatsappIv.setOnClickListener(this);
        mSolveLogoIv.setOnClickListener(this);
        // The remove-letters button gets no listener once that help has been used for this logo,
        // so it stays inert even after a reopen, because the flag is saved to the database.
        if (!mLogo.ismIsUsedUnnecessaryRemovalLettersHelp())
            mRemoveLettersIv.setOnClickListener(this);
        mSolveLetterIv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);
        mFreeCoinsLayout.setOnClickListener(this);
        mNextCv.setOnClickListener(this);
        mSolveQuestionExtraCoinsCv.setOnClickListener(this);
        mNoExtraCoinsTv.setOnClickListener(this);
        // Show the clear icon only if a letter is already selected
        if (mLogo.isRandomLetterSelected())
            mClearIv.setVisibility(View.VISIBLE);
        else
            mClearIv.setVisibility(View.GONE);

        // The sizing calls come before the letter layouts are built: the clear icon's margin uses
        // the solution layout's height, so setClearIvSize runs after mSolutionLayout.init.
        mBackgroundLayout.setBackground(MyUtils.getBackground());
        setLogoContainerLayout();
        setHelpsLayoutsSize();
        mSolutionLayout.init(mLogo, this);
        setBottomLayoutHeight();
        setClearIvSize();
        // Status 2 means solved, as onLogoSolved sets it. A solved logo gets the dark solved
        // layout and the next button; no RandomLettersLayout is created, so mRandomLayout stays
        // null in that case.
        if (mLogo.getmStatus() == 2) {
            mNextCv.setVisibility(View.VISIBLE);
            setLogoSolvedLayout();
        } else {
            mNextCv.setVisibility(View.GONE);
            // The random letters view is built in code and added to the bottom frame, then passed
            // to the solution layout so the two can move letters between them.
            mRandomLayout = new RandomLettersLayout(getActivity(), this, mLogo);
            mBottomLayout.addView(mRandomLayout);
            mSolutionLayout.setRandomLayout(mRandomLayout);
        }

        // Slide free coins bar
        YoYo.with(Techniques.SlideInRight).duration(2000).playOn(mFreeCoinsLayout);

        // Ask the user to rate the app or not
        if (DataManager.getInstance().shouldShowRatingDialogQuestion() && UserAccountManager.getInstance().getLogoSolveCount() >= 2) {
            // The flag is cleared before the dialog opens, so this check won't offer the dialog
            // again even if the user dismisses it.
            DataManager.getInstance().setShouldShowRatingDialogQuestion(false);
            DialogUtils.showRatingDialog(getBaseActivity(), () -> {
                // Accepting the rating also turns off the review reward dialog, so the user isn't
                // asked twice to review.
                mIsReturnFromRateUs = true;
                DataManager.getInstance().setShouldShowReviewRewardDialog(false);
                NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(), "com.quateren.logotestworld2");
            });
        } else if (DataManager.getInstance().getReviewRewardDialogLevel() > 0 && mLogo.getmLevel() == DataManager.getInstance().getReviewRewardDialogLevel()
                && DataManager.getInstance().shouldShowReviewRewardDialog()) {
            DataManager.getInstance().setShouldShowReviewRewardDialog(false);
            // Accepting the review reward grants 10000 coins and turns off the rating question,
            // then opens the store page.
            DialogUtils.showReviewRewardDialog(getBaseActivity(), () -> {
                mIsReturnFromRateUs = true;
                DataManager.getInstance().setShouldShowRatingDialogQuestion(false);
                DataManager.getInstance().increaseCoinsByAmount(10000);
                NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(), "com.quateren.logotestworld2");
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is kept only if the host activity implements that interface; otherwise the
        // field stays null.
        if (context instanceof ILogoSolvedListener)
            mILogoSolvedListener = (ILogoSolvedListener) context;
        if (context instanceof IOnAdListener)
            mIOnAdListener = (IOnAdListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hide icons that animate from right or left
        mWhatsappIv.setVisibility(View.GONE);
        mSolveLogoIv.setVisibility(View.GONE);
        mSolveLetterIv.setVisibility(View.GONE);
        mRemoveLettersIv.setVisibility(View.GONE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mWhatsappIv.setVisibility(View.VISIBLE);
                    mSolveLogoIv.setVisibility(View.VISIBLE);
                    mSolveLetterIv.setVisibility(View.VISIBLE);
                    mRemoveLettersIv.setVisibility(View.VISIBLE);
                    animateViewsToScreen();
                } catch (Exception ex) {
                    Logger.e(TAG, ex.getMessage(), ex);
                }
            }
        }, 100);

    }

    /**
     * Slides the share icon in from the right and the three help icons in from the left. It
     * returns early when the fragment is detached, because the animations need the activity's
     * context.
     */
    private void animateViewsToScreen() {
        if (getActivity() == null)
            return;
        MyUtils.SlideRightToScreen(mWhatsappIv, getActivity().getApplicationContext());
        MyUtils.SlideLeftToScreen(mSolveLogoIv, getActivity().getApplicationContext());
        MyUtils.SlideLeftToScreen(mRemoveLettersIv, getActivity().getApplicationContext());
        MyUtils.SlideLeftToScreen(mSolveLetterIv, getActivity().getApplicationContext());
    }


    /**
     * Makes the clear icon a square of one twentieth of the screen height, e.g. 1920 px tall gives
     * 96 px. It aligns to the solution layout's bottom, then lifts it by that layout's height
     * minus half the icon, so the icon's centre sits one layout height above that bottom edge.
     */
    private void setClearIvSize() {
        try {
            int cornerSize = MyUtils.getScreenHeight() / 20;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.FragmentLogoSolutionLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, MyUtils.dpToPx(5), mSolutionLayout.getLayoutHeight() - cornerSize / 2);
            mClearIv.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Bottom frame height is 3.5 times the random-letter size, e.g. a 100 px letter gives a 350 px
     * frame pinned to the bottom of the parent.
     */
    private void setBottomLayoutHeight() {
        try {
            int bottomLayoutHeight = (int) (RandomLettersLayout.getLetterTvSize() * 3.5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomLayoutHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomLayout.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Builds a two-tone square background behind the logo. With a screen 1080 px wide, the
     * container is 540 px; the first layer fills it with a rounded, black-stroked rectangle, and
     * the second layer is inset 1 dp on the top, left and bottom and 270 px on the right, so it
     * paints only the left half in the other colour.
     */
    private void setLogoContainerLayout() {
        try {
            float radius = MyUtils.dpToPx(15);
            mLogoImgLength = (int) (MyUtils.getScreenWidth() * 0.5);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLogoContainer.getLayoutParams();
            layoutParams.width = mLogoImgLength;
            layoutParams.height = mLogoImgLength;

            // First drawable for the Right side of logotest container
            GradientDrawable rightSideDrawable = new GradientDrawable();
            rightSideDrawable.setShape(GradientDrawable.RECTANGLE);
            rightSideDrawable.setSize((mLogoImgLength / 2) - MyUtils.dpToPx(2), mLogoImgLength);
            rightSideDrawable.setColor(getResources().getColor(R.color.background_right_logo_iv));
            rightSideDrawable.setStroke(MyUtils.dpToPx(1), Color.BLACK);
            rightSideDrawable.setCornerRadius(radius);

            // Second drawable for the Left side of logotest container
            GradientDrawable leftSideDrawable = new GradientDrawable();
            leftSideDrawable.setShape(GradientDrawable.RECTANGLE);
            leftSideDrawable.setSize(mLogoImgLength / 2, mLogoImgLength);
            leftSideDrawable.setColor(getResources().getColor(R.color.background_left_logo_iv));
            // Radii go in pairs: top-left, top-right, bottom-right, bottom-left. Only the left
            // corners are rounded, so the middle edge of the left half stays straight.
            leftSideDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});


            Drawable[] drawables = {rightSideDrawable, leftSideDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setLayerInset(1, MyUtils.dpToPx(1), MyUtils.dpToPx(1), (mLogoImgLength / 2), MyUtils.dpToPx(1));
            mLogoContainer.setBackground(layerDrawable);
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    private void setHelpsLayoutsSize() {
        try {
            // Help icons are 14% of the screen width
            int helpImgLength = (int) (MyUtils.getScreenWidth() * 0.14);
            mSolveLogoIv.getLayoutParams().height = helpImgLength;
            mSolveLogoIv.getLayoutParams().width = helpImgLength;
            mRemoveLettersIv.getLayoutParams().height = helpImgLength;
            mRemoveLettersIv.getLayoutParams().width = helpImgLength;
            mSolveLetterIv.getLayoutParams().height = helpImgLength;
            mSolveLetterIv.getLayoutParams().width = helpImgLength;
            mWhatsappIv.getLayoutParams().height = helpImgLength;
            mWhatsappIv.getLayoutParams().width = helpImgLength;
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    private void loadLogoImg() {
        try {
            // Glide loads the logo URL with a cross-fade and rounded corners; the corner radius
            // matches the 15 dp used for the container background.
            Glide.with(getActivity()).
                    load(mLogo.getmImgUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getActivity(), MyUtils.dpToPx(15), MyUtils.dpToPx(1)))).into(mLogoIv);
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Locks the screen into its solved state: it hides the clear icon and random letters, makes
     * the three paid helps unclickable and shows the dark overlay. It is used both when opening an
     * already solved logo and right after solving one.
     */
    private void setLogoSolvedLayout() {
        try {
            mClearIv.setVisibility(View.GONE);
            mSolveLogoIv.setClickable(false);
            mRemoveLettersIv.setClickable(false);
            mSolveLetterIv.setClickable(false);
            if (mRandomLayout != null)
                mRandomLayout.setVisibility(View.GONE);
            mDisplayDarkLayout.setVisibility(View.VISIBLE);
            mSolutionLayout.setBackgroundColor(Color.parseColor("#4C1F00"));
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    /**
     * Runs once the solution layout reports a full answer, whether from a typed letter or a help.
     * It marks the logo solved in the database and in memory, and that state is what lets onPause
     * skip its time write.
     */
    private void onLogoSolved() {
        try {
            // Set status to solved in the database and on the shown logo
            MyDatabase.getInstance().setStatusSolved(getRealm(), mLogo.getmId());
            mLogo.setmStatus(2);
            // Save how much time user took to solve the logotest
            long totalLogoSolvingTime = MyDatabase.getInstance().getTimeForLogo(getRealm(), mLogo.getmId());
            long endTime = Calendar.getInstance().getTimeInMillis();

            long timeSpentOnLogoScreen = TimeUnit.MILLISECONDS.toSeconds(endTime - startTime);
            totalLogoSolvingTime += timeSpentOnLogoScreen;
            // onPause stores no time once the logo is solved, so this screen's share is saved here
            MyDatabase.getInstance().addTimeForLogo(getRealm(), mLogo.getmId(), timeSpentOnLogoScreen);
            // Send Firebase event with the total solving time
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(mLogo.getmId()));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, mLogo.getmLogoName());
            params.putString(FirebaseAnalytics.Param.LEVEL, getString(R.string.stage) + " " + String.valueOf(mLogo.getmLevel()));
            params.putLong(FirebaseAnalytics.Param.VALUE, totalLogoSolvingTime);
            mFirebaseAnalytics.logEvent("TimeTookToSolveLogo", params);

            // Play correct sound
            SoundManager.getInstance().playSound(R.raw.correct_answer);
            // Increase coins the user got after solving 1 logotest
            GeneralData2 general = UserAccountManager.getInstance().getGeneral();
            // The solve reward of 200 coins is added through the account's general data and
            // written back with updateGeneral.
            general.increaseCoinsBy(200);
            UserAccountManager.getInstance().updateGeneral(general);
            // Switch to the solved layout
            setLogoSolvedLayout();
            mSolutionLayout.onLogoSolvedChangeLayout();

            UserAccountManager.getInstance().increaseLogoSolveCount();
            // The ad counter goes up on every solve; when the rewarded-ad offer is shown, the
            // counter is reset and the ad cycle counter goes up instead.
            SharedPreferencesHelper.increaseAdCounter();
            // Offer extra coins for a rewarded ad if needed, otherwise show next screen button
            if (ActionManager.getInstance().shouldShowQuestionFragmentRewardedAdButton()) {
                // Offering the extra coins also arms the interstitial for the next back press; a
                // later successful reward turns it off in onSolveQuestionExtraCoinsRewarded.
                shouldShowInterstitialOnBack = true;
                ActionManager.getInstance().increaseAdCycleCounter();
                SharedPreferencesHelper.resetAdCounter();
                mSolveQuestionExtraCoinsLayout.setVisibility(View.VISIBLE);
                mSolveQuestionExtraCoinsTv.setText("+1500");
                MyUtils.slideUp(mSolveQuestionExtraCoinsLayout, getActivity());
            } else {
                mNextCv.setVisibility(View.VISIBLE);
                MyUtils.slideUp(mNextCv, getActivity());
            }
            // The flying coins animation starts after the layout switch; when it ends, it
            // refreshes the coins shown.
            addCoinsAnimation();

            // The host hears about the solve last, after the database, coins and layout are
            // already updated.
            if (mILogoSolvedListener != null)
                mILogoSolvedListener.onLogoSolved(mLogo.getmLevel());
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    private void updateCoinsLayout() {
        // Besides refreshing the coins display, this runs the whole of onResume, which restarts
        // startTime. It is put back, so the solving time still counts from the screen's resume.
        long resumedAt = startTime;
        onResume();
        startTime = resumedAt;
    }

    /**
     * Hides the clear icon and empties the answer through the solution layout.
     */
    private void clearSolution() {
        mClearIv.setVisibility(View.GONE);
        mSolutionLayout.clearSolution();
    }

    /**
     * Paid help costing 1200 coins. onClick checks the balance first, because this method
     * subtracts without checking. The used flag is set in memory and saved to the database, so the
     * button stays disabled for this logo.
     */
    private void clearUnnecessaryLettersByHelp() {
        // Clear previous chosen solution
        clearSolution();
        mLogo.setmIsUsedUnnecessaryRemovalLettersHelp(true);
        mRandomLayout.clearUnnecessaryLetters();
        // Update current coins
        MyUtils.decreaseCoinsBy(1200);
        // Disable help for future uses
        mRemoveLettersIv.setClickable(false);
        updateCoinsLayout();
        MyDatabase.getInstance().useUnnecessaryRemovalLettersHelp(getRealm(), mLogo.getmId());
    }

    /**
     * Costs 3000 coins, then onLogoSolved adds the usual 200, so the net cost is 2800. The
     * solution layout fills in the answer before onLogoSolved runs.
     */
    private void solveLogoByHelp() {
        mSolutionLayout.solveLogoByHelp();
        MyUtils.decreaseCoinsBy(3000);
        updateCoinsLayout();
        onLogoSolved();
    }

    /**
     * Costs 400 coins for one letter; if that letter completes the answer, the logo is solved here
     * just as with a typed letter.
     */
    private void solveLetterByHelp() {
        mSolutionLayout.solveLetterByHelp();
        MyUtils.decreaseCoinsBy(400);
        updateCoinsLayout();
        if (mSolutionLayout.isLogoSolvedNow())
            onLogoSolved();
    }

    @Override
    public void onClick(View v) {
        try {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            switch (v.getId()) {
                case R.id.FragmentLogoClearIv:
                    clearSolution();
                    break;
                case R.id.FragmentLogoRemoveLettersIv:
                    if (!mLogo.ismIsUsedUnnecessaryRemovalLettersHelp())
                        if (MyUtils.getCoins() >= 1200)
                            clearUnnecessaryLettersByHelp();
                        else
                            notEnoughMoneyDialog();
                    break;
                case R.id.FragmentLogoSolveLetterIv:
                    // Asking for a letter on a solved logo goes to the coins screen, just as a low
                    // balance does.
                    if (MyUtils.getCoins() >= 400 && mLogo.getmStatus() != 2)
                        solveLetterByHelp();
                    else
                        notEnoughMoneyDialog();
                    break;
                case R.id.FragmentLogoSolveLogoIv:
                    if (MyUtils.getCoins() >= 3000)
                        solveLogoByHelp();
                    else
                        notEnoughMoneyDialog();
                    break;
                case R.id.FragmentLogoWhatsappIv:
                    shareOnWhatsapp();
                    break;
                case R.id.cv_next:
                    // The next button and the decline option both leave through the activity's
                    // back press; the decline also arms the interstitial first.
                    Objects.requireNonNull(getActivity()).onBackPressed();
                    break;
                case R.id.cv_solve_question_extra_coins:
                    // The rewarded ad is worth 1500 coins here, matching the "+1500" label set in
                    // onLogoSolved; the free coins dialog asks for a 1000-coin ad.
                    mIOnAdListener.showRewardedAd(Consts.RewardedAdType.QUESTION_EXTRA_COINS, 1500);
                    break;
                case R.id.layout_free_coins:
                    DialogUtils.showFreeCoinsDialog(getBaseActivity(), () -> {
                        mIOnAdListener.showRewardedAd(Consts.RewardedAdType.EXTRA_COINS, 1000);
                    });
                    break;
                case R.id.tv_no_extra_coins:
                    shouldShowInterstitialOnBack = true;
                    Objects.requireNonNull(getActivity()).onBackPressed();
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Despite its name, this opens the coins screen instead of showing a dialog.
     */
    private void notEnoughMoneyDialog() {
        try {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Draws the logo view's drawing cache onto a new bitmap of the same size that has first been
     * filled with the badge colour, so transparent areas such as the rounded corners come out
     * filled. Returns null if the view has no drawing cache.
     */
    private Bitmap getBitmapFromImageViewWithNeededBackgroundColor() {
        mLogoIv.buildDrawingCache();
        if (mLogoIv.getDrawingCache() != null) {
            Bitmap bitmap = mLogoIv.getDrawingCache();
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(R.color.background_badge_color));
            canvas.drawBitmap(bitmap, 0, 0, null);
            return newBitmap;
        }
        return null;
    }

    /**
     * Shares the logo picture and a message through a send intent aimed at one package. It stops
     * quietly if no bitmap or file URI can be made. The message names the logo only once it is
     * solved.
     */
    private void shareOnWhatsapp() {
        try {
            Bitmap bitmap = getBitmapFromImageViewWithNeededBackgroundColor();
            if (bitmap == null)
                return;
            Uri bmpUri = MyUtils.saveBitmapAndGetUri(requireContext(), bitmap);
            if (bmpUri == null)
                return;
            // Chooses the right text to show for the user to send it
            String textToShare = mLogo.getmStatus() == 2 ?
                    getString(R.string.share_after_solved_message, mLogoName)
                    : getString(R.string.share_before_solved_message);
            // If Whatsapp exists
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_TEXT, textToShare + " \n\n\nhttps://logotest.example/ask_whatsapp");
                // setDataAndType replaces the earlier "text/plain" type with the file URI's type
                // as reported by the content resolver.
                share.setDataAndType(bmpUri, requireContext().getContentResolver().getType(bmpUri));
                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // The read grant lets the receiving app open the saved image through the URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager packageManager = requireContext().getPackageManager();
                // The activity is started only when a handler for the targeted package resolves;
                // the analytics event below is logged either way.
                if (packageManager.resolveActivity(share, 0) != null)
                    startActivity(share);
                // Send Firebase event for sharing logotest on Whatsapp
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(mLogo.getmId()));
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, String.valueOf(mLogo.getmLogoName()));
                params.putString(FirebaseAnalytics.Param.LEVEL, getString(R.string.stage) + " " + mLogo.getmLevel());
                params.putString("ShareLogoOn", Consts.SHARE_LOGO_EVENT_SHARE_LOGO_ON_PARAMETER_VALUES.get(Consts.ShareLogoOn.WHATSAPP));
                mFirebaseAnalytics.logEvent("ShareLogo", params);
            } catch (Exception ex) {
                Logger.d(TAG, getSimpleName(), "Couldn't share on Whatsapp");
                Toast.makeText(getActivity(), getString(R.string.whatsapp_app_no_installed_on_device), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Moves the coins badge to the target view's position while fading it to fully transparent
     * over 1500 ms, using a hardware layer only for the length of the animation.
     */
    private void translateSolvingLogoRewardCoins(View viewToMove, View viewToMoveTo) {
        try {
            viewToMove.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            viewToMove.animate()
                    .x(viewToMoveTo.getX())
                    .y(viewToMoveTo.getY())
                    .alpha(0f)
                    .setDuration(1500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                viewToMove.setLayerType(View.LAYER_TYPE_NONE, null);
                                mAddedCoinsLayout.setVisibility(View.GONE);
                                // Coins are refreshed only while the fragment still has a context,
                                // since the animation can end after it is detached.
                                if (getContext() != null)
                                    updateCoinsLayout();
                            } catch (Exception ex) {
                                Logger.e(TAG, ex.getMessage(), ex);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    /**
     * Runs only when the host is a BaseActivity, because the flight target is that activity's
     * action bar coins text. The badge starts at the solution layout's height, halfway across the
     * screen.
     */
    private void addCoinsAnimation() {
        try {
            // Show added coins image
            if (getActivity() instanceof BaseActivity) {
                mAddedCoinsLayout.setY(mSolutionLayout.getY());
                mAddedCoinsLayout.setX(MyUtils.getScreenWidth() / 2F);
                mAddedCoinsLayout.bringToFront();
                mAddedCoinsLayout.setVisibility(View.VISIBLE);
                translateSolvingLogoRewardCoins(mAddedCoinsLayout, getBaseActivity().getActionBarCoinsTv());
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume restarts the timing, so the seconds saved later cover only the current
            // stay on the screen.
            startTime = Calendar.getInstance().getTimeInMillis();
            // The return sound plays once; the flag is cleared before playing.
            if (mIsReturnFromRateUs) {
                mIsReturnFromRateUs = false;
                SoundManager.getInstance().playSound(R.raw.got_cash);
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    // A reason why the time wouldn't be saved is if the application got killed
    // while the user was inside the Logo Fragment
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Time is saved only while the logo is unsolved; after solving, onLogoSolved has
            // already saved the last share. The letter state and last try are saved on every
            // pause, so reopening the logo restores them.
            if (mLogo.getmStatus() != 2) {
                long endTime = Calendar.getInstance().getTimeInMillis();
                long timeSpentOnLogoScreen = TimeUnit.MILLISECONDS.toSeconds(endTime - startTime);
                MyDatabase.getInstance().addTimeForLogo(getRealm(), mLogo.getmId(), timeSpentOnLogoScreen);
            }
            MyDatabase.getInstance().setEditedRandomLetters(getRealm(), mLogo.getmId(), mLogo.getmEditedRandomLetters());
            MyDatabase.getInstance().setOriginalRandomLetters(getRealm(), mLogo.getmId(), mLogo.getmOriginalRandomLetters());
            MyDatabase.getInstance().setLastTry(getRealm(), mLogo.getmId(), mLogo.getmLastTry());
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Factory that puts the logo in the arguments under the same key initBundle reads, so the logo
     * is restored when the fragment is recreated.
     */
    public static LogoFragment newInstance(AppLogo logo) {
        Bundle args = new Bundle();
        args.putParcelable(LOGO_PARAMS, logo);
        LogoFragment fragment = new LogoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex){
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Callback from the random letters layout: it shows the clear icon, passes the letter to the
     * solution layout and solves the logo if that letter completed it.
     */
    @Override
    public void onRandomLetterSelected(String letter) {
        mClearIv.setVisibility(View.VISIBLE);
        mSolutionLayout.onRandomLetterSelected(letter);
        if (mSolutionLayout.isLogoSolvedNow())
            onLogoSolved();
    }

    /**
     * Callback from the solution layout after a placed letter is tapped; the random layout decides
     * whether anything is still placed, and the clear icon follows.
     */
    @Override
    public void onSolutionLetterClicked() {
        if (mRandomLayout.toShowClearIv())
            mClearIv.setVisibility(View.VISIBLE);
        else
            mClearIv.setVisibility(View.GONE);
    }

    /**
     * Called with the result of the question extra-coins ad; on success the offer disappears, the
     * next button shows and no interstitial is shown on back. A failed reward changes nothing.
     */
    public void onSolveQuestionExtraCoinsRewarded(boolean rewarded) {
        if (rewarded) {
            shouldShowInterstitialOnBack = false;
            mNextCv.setVisibility(View.VISIBLE);
            mSolveQuestionExtraCoinsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isFragmentHandleBackPress() {
        // The interstitial shows only under the cycle-counter ads mechanism and only when armed.
        // The method always returns false.
        if (RemoteConfigManager.getInstance().getAdsMechanism().equals(RemoteConfigManager.AdsMechanism.CYCLE_COUNTER)) {
            if (shouldShowInterstitialOnBack)
                mIOnAdListener.showInterstitialAd();
        }
        return false;
    }

    @Override
    protected int getFragmentLayout() {
        // Layout inflated for this fragment; it must contain every id bound in initFragmentView.
        return R.layout.fragment_logo;
    }
}
