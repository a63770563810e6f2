/*
 * Runs a timed logo-guessing round. Each logo gets fresh letter rows, and the player taps Start to
 * begin a one-minute countdown. Every solved logo raises the score, adds seconds taken from the
 * general settings and loads the next logo; a skip reveals the answer and costs time. The
 * remaining time lives in mTimeLeftInMillis: each tick overwrites it, and the skip check, every
 * restart and the reset all read it, so each new timer is built from it after the old one is
 * cancelled. When the countdown finishes, or the extra-time video is declined, the score goes to
 * FastGameManager and the screen switches to GameFinishedFragment.
 */
package com.quateren.logotest.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quateren.logotest.R;
import com.quateren.logotest.activities.FastGameActivity;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.interfaces.IOnAdListener;
import com.quateren.logotest.interfaces.MoreTimeFastGameRewardVideoListener;
import com.quateren.logotest.managers.ExceptionManager;
import com.quateren.logotest.managers.FastGameManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.managers.UserAccountManager;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;
import com.quateren.logotest.views.RandomLettersLayout;
import com.quateren.logotest.views.SolutionLettersLayout;
import com.quateren.logotest.widgets.RoundedCornersTransformation;

import java.util.Locale;
import java.util.Random;

/**
 * Serves as click handler for the four controls, listener for both letter layouts and receiver of
 * the reward-video callbacks, so every game event lands in this class.
 */
public class GameFragment extends BaseFragment implements
        View.OnClickListener,
        SolutionLettersLayout.SolutionLettersListener,
        RandomLettersLayout.RandomLettersListener,
        MoreTimeFastGameRewardVideoListener {

    /**
     * One minute; the starting value of the remaining time and the value a reset restores.
     */
    private static final long START_TIME_IN_MILLIS = 60000;
    /**
     * Static but not final. initFragmentContent sets it to the settings' seconds times 1000, so 5
     * seconds gives 5000 ms, and the value is shared by every instance.
     */
    private static long ADD_TIME_WHEN_LOGO_SOLVED;
    private static final long REMOVE_TIME_WHEN_LOGO_SKIPPED = 3000;
    /**
     * Matches the full minute on the bar's scale of 100 units per second, because
     * setProgressAnimate multiplies whole seconds by 100: 60 s gives 6000.
     */
    private static final int MAX_PROGRESS = 6000;
    /**
     * Gap between a skip tap and the actual skip; the revealed answer stays visible and both
     * buttons are disabled during it.
     */
    private static final long RESET_AND_SKIP_BTNS_DELAY = 500;
    /**
     * A granted reward sets the clock to this value instead of adding to it.
     */
    private static final long REWARD_EXTRA_TIME = 11000;

    private FrameLayout mBottomLayout;
    private RelativeLayout mLogoDisplayLayout;
    private ImageView mClearIv;
    private ImageView mLogoIv;
    private SolutionLettersLayout mSolutionLayout;
    private RandomLettersLayout mRandomLayout;
    private TextView mCountDownTimerTv;
    private ProgressBar mProgressBar;
    private CountDownTimer mCountDownTimer;
    private ObjectAnimator mProgressAnimation;
    private ImageView mSkipIv;
    private ImageView mResetIv;
    private FrameLayout mLogoContainer;
    private AppLogo mLogo;
    private GeneralData2 mGeneral;
    private TextView mLogosCountTv;
    private RelativeLayout mRootLayout;
    private TextView mStartTv;
    private int mLogoImgLength;

    private View view;
    /**
     * True only from a timer start until the next pause; ticks are ignored while it is false.
     */
    private boolean mTimerRunning = false;
    /**
     * Overwritten on every tick, set to zero on finish, and used as the base for each restart.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private int mLogosSolvedCount;
    private IOnAdListener mIinterstitialAdListener;
    private boolean mIsWatchedAlready = false;

    /**
     * Runs the delayed skip on the main thread; its pending callbacks are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Read from the arguments. When false, the first logo shows an interstitial in fillData
     * instead of loading its image there.
     */
    boolean mIsFromMenu = true;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_game;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.fast_game_header));
    }

    @Override
    protected void initBundle(Bundle arguments) {
        // Key written by newInstance.
        mIsFromMenu = arguments.getBoolean("isFromMenu");
    }

    @Override
    protected void initFragmentView(View view) {
        mClearIv = (ImageView) view.findViewById(R.id.clearIv);
        mLogoIv = (ImageView) view.findViewById(R.id.logoIv);
        mSolutionLayout = (SolutionLettersLayout) view.findViewById(R.id.solutionLayout);
        mBottomLayout = (FrameLayout) view.findViewById(R.id.bottomLayout);
        mLogoDisplayLayout = (RelativeLayout) view.findViewById(R.id.FragmentGameDisplayLayout);
        mCountDownTimerTv = (TextView) view.findViewById(R.id.clockTv);
        mSkipIv = (ImageView) view.findViewById(R.id.skipLogoIv);
        mResetIv = (ImageView) view.findViewById(R.id.resetGameIv);
        mLogoContainer = (FrameLayout) view.findViewById(R.id.logoContainerLayout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.timerProgressBar);
        mLogosCountTv = (TextView) view.findViewById(R.id.scoreTv);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.FragmentGameRootLayout);
        mStartTv = (TextView) view.findViewById(R.id.startTv);
    }

    @Override
    protected void initFragmentContent() {
        // The settings object is kept so the solve label can show the same seconds value that is
        // converted to milliseconds here.
        mGeneral = UserAccountManager.getInstance().getGeneral();
        ADD_TIME_WHEN_LOGO_SOLVED = mGeneral.getmFastGameOnLogoSolvedAddedSecs() * 1000L;
        mProgressBar.setMax(MAX_PROGRESS);
        mProgressBar.setProgress(MAX_PROGRESS);
        mSkipIv.setOnClickListener(this);
        mResetIv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);
        mStartTv.setOnClickListener(this);
        // Skip and reset stay inert until Start is tapped, since no timer exists yet.
        mSkipIv.setClickable(false);
        mResetIv.setClickable(false);
        setLogoContainerLayout();
        setBottomLayoutHeight();
        // First logo; passing true lets fillData show the interstitial when the game was not
        // opened from the menu.
        fillData(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ad listener is taken only from a FastGameActivity host; with any other host it stays
        // null and no interstitial is requested.
        if (context instanceof FastGameActivity) {
            mIinterstitialAdListener = (IOnAdListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Requests the logo image here as well, which covers the first logo when fillData
            // showed an interstitial instead; failures here are only logged.
            mStartTv.bringToFront();
            loadLogoImg();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void fillData(boolean isFirstTime) {
        try {
            // Each call takes the next logo from FastGameManager and builds a new random-letters
            // layout tied to the solution layout, because letter layouts are made per logo.
            mLogo = FastGameManager.getInstance().getLogo();
            mClearIv.setVisibility(View.GONE);
            mSolutionLayout.init(mLogo, this);
            // Drops the previous logo's letters; on the first call nothing has been added yet.
            mBottomLayout.removeView(mRandomLayout);
            mRandomLayout = new RandomLettersLayout(getActivity(), this, mLogo);
            mBottomLayout.addView(mRandomLayout);
            mSolutionLayout.setRandomLayout(mRandomLayout);
            setClearIvSize();
            mLogoDisplayLayout.setBackground(MyUtils.getBackground());
            // Only the first logo of a game not opened from the menu takes the interstitial
            // branch; solved, skipped and reset logos all load the image here.
            if (isFirstTime && !mIsFromMenu) {
                if (mIinterstitialAdListener != null) {
                    mIinterstitialAdListener.showInterstitialAd();
                }
            } else {
                loadLogoImg();
                mStartTv.bringToFront();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            // A failure while building a logo is reported to the exception manager as a navigation
            // error, not only logged.
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    /**
     * Animates the bar over 500 ms from its current value to progressTo seconds on the
     * 100-per-second scale, so 45 s left animates to 4500. The field keeps the last animator so
     * resetTimer can cancel it. Above 60 s the target exceeds MAX_PROGRESS, and ProgressBar clamps
     * it, so the bar stays full.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo) {
        try {
            mProgressAnimation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo * 100);
            mProgressAnimation.setDuration(500);
            mProgressAnimation.setInterpolator(new DecelerateInterpolator());
            mProgressAnimation.start();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Does nothing without a context, for example after detach. The image is cross-faded into
     * mLogoIv through RoundedCornersTransformation.
     */
    private void loadLogoImg() {
        try {
            if (getContext() != null) {
                Glide.with(getContext())
                        .load(mLogo.getmImgUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getActivity(), MyUtils.dpToPx(15), MyUtils.dpToPx(1))))
                        .into(mLogoIv);
            }

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Makes the logo container a centred square half the screen width, so 540 px on a 1080 px
     * screen, and keeps that length for the two-tone background built below.
     */
    private void setLogoContainerLayout() {
        try {
            int screenWidth = MyUtils.getScreenWidth();
            mLogoImgLength = (int) (screenWidth * 0.5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mLogoImgLength, mLogoImgLength);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mLogoContainer.setLayoutParams(layoutParams);

            float radius = MyUtils.dpToPx(15);
            //Create left and right background for Logo imageView

            GradientDrawable backShape = new GradientDrawable();
            backShape.setShape(GradientDrawable.RECTANGLE);
            backShape.setSize(mLogoImgLength / 2, mLogoImgLength);
            backShape.setStroke(MyUtils.dpToPx(1), Color.BLACK);
            backShape.setColor(getResources().getColor(R.color.background_right_logo_iv));
            backShape.setCornerRadius(radius);

            // The front layer rounds only its left corners, because the radii pairs run top-left,
            // top-right, bottom-right, bottom-left.
            GradientDrawable frontShape = new GradientDrawable();
            frontShape.setShape(GradientDrawable.RECTANGLE);
            frontShape.setSize(mLogoImgLength / 2, mLogoImgLength);
            frontShape.setColor(getResources().getColor(R.color.background_left_logo_iv));
            frontShape.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});

            Drawable[] layers = new Drawable[2];
            layers[0] = backShape;
            layers[1] = frontShape;
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // The insets keep the front layer inside the back shape's 1 dp stroke. The right inset
            // of half the length limits it to the left side, so a 540 px square gets a 270 px
            // right inset.
            layerDrawable.setLayerInset(1,
                    MyUtils.dpToPx(1),
                    MyUtils.dpToPx(1),
                    mLogoImgLength / 2,
                    MyUtils.dpToPx(2));
            mLogoContainer.setBackground(layerDrawable);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Sets the bottom area to three and a half letter tiles high, pinned to the parent bottom; 100
     * px letters give 350 px.
     */
    private void setBottomLayoutHeight() {
        try {
            int letterSize = RandomLettersLayout.getLetterTvSize();
            int height = (int) (letterSize * 3.5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mBottomLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Sizes the clear button to a twentieth of the screen height and pins it right. Its bottom
     * margin, the solution layout's height minus half the button, lifts it from that layout's
     * bottom edge. For example, a 1920 px screen gives 96 px, and a 200 px layout then gives a 152
     * px margin.
     */
    private void setClearIvSize() {
        try {
            int size = MyUtils.getScreenHeight() / 20;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.solutionLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            int margin = MyUtils.dpToPx(5);
            layoutParams.setMargins(0, 0, margin, mSolutionLayout.getLayoutHeight() - size / 2);
            mClearIv.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Runs in this order: the bonus label starts, the score rises, the timer restarts with the
     * bonus, then the next logo is built. With 20000 ms left and a 5 s bonus, the timer restarts
     * at 25000 ms.
     */
    private void onLogoSolved() {
        try {
            onLogoSolvedAddTimeAnimation();
            mLogosSolvedCount++;
            mLogosCountTv.setText(String.valueOf(mLogosSolvedCount));
            SoundManager.getInstance().playSound(R.raw.correct_answer);
            startTimer(mTimeLeftInMillis + ADD_TIME_WHEN_LOGO_SOLVED);
            getNewLogoAndReBuild();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    private void getNewLogoAndReBuild() {
        fillData(false);
    }

    /**
     * Hides the clear button as well, since the solution is empty afterwards.
     */
    private void clearSolution() {
        mClearIv.setVisibility(View.GONE);
        mSolutionLayout.clearSolution();
    }

    /**
     * Splits whole remaining seconds into minutes and seconds, dropping any fraction: 75500 ms
     * becomes 75 s and shows as 01:15.
     */
    private void updateCountDownText() {
        try {
            int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
            int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
            String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            mCountDownTimerTv.setText(timeLeftFormatted);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Replaces any running countdown, because pauseTimer cancels the old one first, so one timer
     * ticks at a time. Each one-second tick feeds both the bar and mTimeLeftInMillis.
     */
    private void startTimer(long time) {
        try {
            pauseTimer();
            mCountDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks count only while mTimerRunning is set, and pauseTimer clears it.
                    if (mTimerRunning) {
                        setProgressAnimate(mProgressBar, (int) (millisUntilFinished / 1000));
                        onTimeTicking(millisUntilFinished);
                    }
                }

                // The finish path does not check mTimerRunning; it zeroes the time, empties the
                // bar and ends the game.
                @Override
                public void onFinish() {
                    setProgressAnimate(mProgressBar, 0);
                    mTimeLeftInMillis = 0;
                    updateCountDownText();
                    onTimeFinished();
                }
            }.start();

            // Set only after the new timer is started, so its ticks are accepted.
            mTimerRunning = true;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    /**
     * Leaves mTimeLeftInMillis as the last tick set it, so a later start resumes from there.
     */
    private void pauseTimer() {
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mTimerRunning = false;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Cancels any running bar animation so it cannot overwrite the full bar, then restores the
     * minute, score and full bar. It does not start a timer; the next Start tap uses the restored
     * 60000 ms.
     */
    private void resetTimer() {
        try {
            if (mProgressAnimation != null) {
                mProgressAnimation.cancel();
            }
            mTimeLeftInMillis = START_TIME_IN_MILLIS;
            updateCountDownText();
            mLogosSolvedCount = 0;
            mLogosCountTv.setText(String.valueOf(0));
            mProgressBar.setProgress(MAX_PROGRESS);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void onTimeTicking(long millisUntilFinished) {
        mTimeLeftInMillis = millisUntilFinished;
        updateCountDownText();
    }

    /**
     * Adds a label with the bonus seconds at the solution row's height and floats it away. Its x
     * is screen centre plus nextInt(200 dp) minus 100 dp, from 100 dp left of centre to just under
     * 100 dp right.
     */
    private void onLogoSolvedAddTimeAnimation() {
        try {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            textView.setText("+" + mGeneral.getmFastGameOnLogoSolvedAddedSecs());
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            textView.setBackgroundResource(R.drawable.background_added_time);
            textView.setPadding(MyUtils.dpToPx(8), MyUtils.dpToPx(8), MyUtils.dpToPx(8), MyUtils.dpToPx(8));
            textView.setTypeface(Typeface.create("fbextrim.otf", Typeface.NORMAL));
            textView.setY(mSolutionLayout.getY());
            textView.setX(MyUtils.getScreenWidth() / 2 + (new Random().nextInt(MyUtils.dpToPx(200)) - MyUtils.dpToPx(100)));
            textView.bringToFront();
            textView.setVisibility(View.VISIBLE);
            mRootLayout.addView(textView);
            translateOnLogoSolvedAddedTime(textView, mLogoIv);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void translateOnLogoSolvedAddedTime(View view, View destination) {
        try {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The label floats up 200 dp and fades out over 1.5 s, then is removed.
            view.animate()
                    .y(view.getY() - MyUtils.dpToPx(200))
                    .x(view.getX())
                    .alpha(0)
                    .setDuration(1500)
                    .withEndAction(() -> mRootLayout.removeView(view))
                    .start();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Time running out goes straight to the finished screen.
     */
    private void onTimeFinished() {
        switchToGameFinishedView();
    }

    /**
     * Stores the score with FastGameManager before the transaction, so it is set before
     * GameFinishedFragment is created. commitAllowingStateLoss lets the swap proceed even after
     * the host's state has been saved.
     */
    private void switchToGameFinishedView() {
        try {
            FastGameManager.getInstance().setmSolvedLogosCount(mLogosSolvedCount);
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.fragment, GameFinishedFragment.newInstance(), GameFinishedFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    private void onSkipLogoClicked() {
        // This runs RESET_AND_SKIP_BTNS_DELAY after the tap, while the clock went on from the time
        // left at the tap, so that delay is taken too. For example, 20000 ms left restarts the
        // timer at 16500 ms, 3 s less than the 19500 ms it would show.
        startTimer(mTimeLeftInMillis - REMOVE_TIME_WHEN_LOGO_SKIPPED - RESET_AND_SKIP_BTNS_DELAY);
        getNewLogoAndReBuild();
    }

    /**
     * Returns to the pre-start state: buttons disabled, Start label shown, clock and score reset
     * and a new logo built. The timer runs again only after the next Start tap.
     */
    private void onResetGameClicked() {
        mSkipIv.setClickable(false);
        mResetIv.setClickable(false);
        mStartTv.setVisibility(View.VISIBLE);
        pauseTimer();
        resetTimer();
        getNewLogoAndReBuild();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.clearIv:
                    SoundManager.getInstance().playSound(R.raw.sound_letter_click);
                    clearSolution();
                    break;
                case R.id.skipLogoIv:
                    // Strict comparison, so with exactly 3000 ms or less left the tap is ignored.
                    if (REMOVE_TIME_WHEN_LOGO_SKIPPED < mTimeLeftInMillis) {
                        // in order to prevent from the time go to ZERO because of Skip
                        SoundManager.getInstance().playSound(R.raw.fast_game_skip);
                        mSkipIv.setClickable(false);
                        mResetIv.setClickable(false);
                        // Delays the skip so the answer revealed below stays on screen; both
                        // buttons are enabled again when it runs.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSkipIv.setClickable(true);
                                    mResetIv.setClickable(true);
                                    onSkipLogoClicked();
                                } catch (Exception e) {
                                    Logger.e("AppDebugger", e.getMessage(), e);
                                }
                            }
                        }, RESET_AND_SKIP_BTNS_DELAY);
                        // Detaches the random letters' touch listener before the answer is
                        // revealed; the skip then replaces this layout with a new one.
                        mRandomLayout.setOnTouchListener(null);
                        mSolutionLayout.solveLogoByHelp();
                    }
                    break;
                case R.id.startTv:
                    SoundManager.getInstance().playSound(R.raw.sound_letter_click);
                    onStartClicked();
                    break;
                case R.id.resetGameIv:
                    SoundManager.getInstance().playSound(R.raw.sound_letter_click);
                    onResetGameClicked();
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onSolutionLetterClicked() {
        try {
            // Shows the clear button only while the random layout reports it should after a
            // solution letter is tapped.
            if (mRandomLayout.toShowClearIv())
                mClearIv.setVisibility(View.VISIBLE);
            else
                mClearIv.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    /**
     * Starts from the stored time, which is 60000 ms at the first start and after a reset.
     */
    private void onStartClicked() {
        mSkipIv.setClickable(true);
        mResetIv.setClickable(true);
        MyUtils.fadeOutAnimation(mStartTv, getActivity());
        startTimer(mTimeLeftInMillis);
    }

    /**
     * Each chosen letter goes into the solution. When that letter completes the logo, onLogoSolved
     * restarts the timer and builds the next logo.
     */
    @Override
    public void onRandomLetterSelected(String letter) {
        try {
            mClearIv.setVisibility(View.VISIBLE);
            mSolutionLayout.onRandomLetterSelected(letter);
            if (mSolutionLayout.isLogoSolvedNow()) {
                onLogoSolved();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), getActivity());
        }
    }

    /**
     * Cancels the timer, drops the letter-layout references and clears pending handler callbacks,
     * so a delayed skip never runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            cancelTimer();
            clearMemory();
            pauseTimer();
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void clearMemory() {
        mRandomLayout = null;
        mSolutionLayout = null;
    }

    /**
     * Cancels the countdown but, unlike pauseTimer, leaves mTimerRunning unchanged.
     */
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Stores isFromMenu under the key that initBundle reads.
     */
    public static GameFragment newInstance(boolean isFromMenu) {
        Bundle args = new Bundle();
        args.putBoolean("isFromMenu", isFromMenu);
        GameFragment fragment = new GameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Declining the extra-time video ends the game with the current score.
     */
    @Override
    public void onCancel() {
        switchToGameFinishedView();
    }

    /**
     * The reward replaces the remaining time rather than adding to it: the clock shows 00:11 and
     * restarts from 11000 ms.
     */
    @Override
    public void onRewarded() {
        mTimeLeftInMillis = REWARD_EXTRA_TIME;
        updateCountDownText();
        startTimer(REWARD_EXTRA_TIME);
    }
}
