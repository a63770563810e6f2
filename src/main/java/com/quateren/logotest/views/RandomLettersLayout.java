/*
 * Builds a two-row grid of letter tiles from the logo's edited random-letters string and lets the
 * player drag across the tiles and release on one to pick it. That string is state shared with the
 * logo: each character maps by index to one tile, '#' marks a letter moved out to the solution,
 * and '@' marks a letter removed by a hint. init sizes the grid, then setRandomLettersLayout
 * creates the tiles, and the layout handles its own touches, reporting the picked letter to
 * RandomLettersListener. The hint methods write '@' into the same string and hide tiles, while
 * showLetter and animateAllLettersBackToScreen make hidden tiles visible again.
 */
package com.quateren.logotest.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.managers.ExceptionManager;
import com.quateren.logotest.managers.SoundManager;
import com.quateren.logotest.textviews.AutoResizeTextView;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/***********************************************************
 * this class handles the bottom game screen random letters layout.
 * generates the random letters layout.
 */
public class RandomLettersLayout extends LinearLayout implements View.OnTouchListener{

    /**
     * Filled from a dimension resource in init; used both as the top padding of each row and as
     * the extra vertical offset for second-row tiles in the touch hit test.
     */
    public static int ROW_PADDING = 0;

    private static final int NUM_OF_ROWS = 2;
    private static final int LETTERS_PADDING = 2;
    /**
     * At 100, every surplus tile beyond the logo's letter count is cleared by
     * clearUnnecessaryLetters.
     */
    private static final int CLEAR_UNNECESSARY_LETTERS_PERCENT = 100;
    /**
     * Static, so each init call overwrites it for all instances: 8 when the logo has more than 14
     * letters, otherwise 7.
     */
    private static int LETTERS_IN_ROW;
    /**
     * NUM_OF_ROWS times LETTERS_IN_ROW, so 14 or 16; setRandomLettersLayout reads this many
     * characters of the edited string.
     */
    private static int LETTERS_COUNT;
    private static int LETTERS_MARGIN;
    private static float MAX_TEXT_SIZE;

    public RandomLettersListener mListener;
    /**
     * Tiles in row-major order, so a list index is also the character index in the edited
     * random-letters string.
     */
    private List<AutoResizeTextView> mArrayOfLettersTvs;
    /**
     * Side length in pixels of each square tile, taken from getLetterTvSize.
     */
    private int mLetterTvSize;
    private AppLogo mLogo;
    /**
     * Index of the tile currently drawn as pressed, or -1 when none is.
     */
    private int mLastPositionTouched = -1;


    public RandomLettersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * C'tor
     * @param context
     * @param listener
     * @param logo
     */
    public RandomLettersLayout(Context context, RandomLettersListener listener, AppLogo logo) {
        // The logo must be set before init, which reads its letter count to size the rows.
        super(context);
        this.mListener = listener;
        this.mLogo = logo;
        init();
    }


    /**
     * initialize the screen
     */
    public void init() {
        try {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            this.setGravity(Gravity.CENTER);
            // Example: a 15-letter logo gives 8 tiles per row, 16 in all; a 14-letter logo gives 7
            // per row, 14 in all.
            if (mLogo.getLettersCount() > 14)
                LETTERS_IN_ROW = 8;
            else
                LETTERS_IN_ROW = 7;
            LETTERS_COUNT = LETTERS_IN_ROW * NUM_OF_ROWS;
            // These dimensions are read before any tile exists, because tile margins, row padding
            // and text size all use them.
            ROW_PADDING = (int) getResources().getDimension(R.dimen.random_row_padding);
            LETTERS_MARGIN = ((int) getResources().getDimension(R.dimen.random_letters_margin));
            MAX_TEXT_SIZE = getResources().getDimension(R.dimen.random_and_solution_max_text_size);
            mLetterTvSize = getLetterTvSize();
            mArrayOfLettersTvs = new ArrayList<>();
            // One listener on the whole layout instead of one per tile, so a finger sliding
            // between tiles keeps producing events here.
            this.setOnTouchListener(this);
            setRandomLettersLayout();
        } catch ( Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e );
            // Any failure while building is reported as a navigation error; the context is cast to
            // FragmentActivity for that report.
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext());
        }
    }


    /**
     * Sets the main layout of the random letters
     */
    private void setRandomLettersLayout() {
        // Keeps counting across both rows, so the second row starts at index LETTERS_IN_ROW.
        int currentCharPosition = 0;
        try {
            for (int i = 0; i < NUM_OF_ROWS; i ++) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout llRow = new LinearLayout(getContext());
                llRow.setLayoutParams(linearLayoutParams);
                llRow.setOrientation(LinearLayout.HORIZONTAL);
                llRow.setPadding(0, ROW_PADDING, 0,0);
                llRow.setGravity(Gravity.CENTER_HORIZONTAL);
                for (int z = 0; z < LETTERS_IN_ROW; z ++) {
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(mLetterTvSize, mLetterTvSize);
                    tvParams.setMargins(0, 0, LETTERS_MARGIN ,0);
                    AutoResizeTextView tvLetter = new AutoResizeTextView(new ContextThemeWrapper(getContext(),
                            R.style.game_letter_font));
                    tvLetter.setLayoutParams(tvParams);
                    tvLetter.setTextColor(getResources().getColor(R.color.random_letter_text_color));
                    tvLetter.setBackgroundResource(R.drawable.background_letter_random);
                    tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAX_TEXT_SIZE);
                    tvLetter.setPadding(LETTERS_PADDING, LETTERS_PADDING, LETTERS_PADDING, LETTERS_PADDING);
                    tvLetter.setGravity(Gravity.CENTER);
                    // A '#' tile is hidden but given its letter from the original string, so it
                    // can be made visible later without resetting text.
                    if (mLogo.getmEditedRandomLetters().charAt(currentCharPosition) == '#') {
                        tvLetter.setVisibility(INVISIBLE);
                        tvLetter.setText(String.valueOf(mLogo.getmOriginalRandomLetters().charAt(currentCharPosition)));
                    } else if (mLogo.getmEditedRandomLetters().charAt(currentCharPosition) == '@') {
                        // An '@' tile is hidden and left without text.
                        tvLetter.setVisibility(INVISIBLE);
                    } else {
                        tvLetter.setText(String.valueOf(mLogo.getmEditedRandomLetters().charAt(currentCharPosition)));
                    }

                    mArrayOfLettersTvs.add(tvLetter);
                    llRow.addView(tvLetter);
                    currentCharPosition ++;
                }
                addView(llRow);
            }

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e );
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext());
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and MOVE only move the pressed highlight; a letter is picked on UP, and returning
        // true keeps MOVE and UP events coming.
        try {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    markRandomLetter(x,y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    markRandomLetter(x,y);
                    break;
                case MotionEvent.ACTION_UP:
                    if (mLastPositionTouched != -1) {
                        mArrayOfLettersTvs.get(mLastPositionTouched).setBackgroundResource(R.drawable.background_letter_random);
                        // The pick is ignored when the solution is already full or the tile under
                        // the finger is hidden.
                        if (!mLogo.isSolutionLayoutFull() &&
                                mArrayOfLettersTvs.get(mLastPositionTouched).getVisibility() == VISIBLE) {
                            onRandomLetterSelected(mLastPositionTouched);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e );
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.TERMINAL, getName(), (FragmentActivity) getContext());
        }

        return true;

    }

    /**
     * Hit test: finds the tile under (x, y), moves the pressed background to it, and records its
     * index in mLastPositionTouched.
     */
    private void markRandomLetter(float x, float y) {
        int pos = 0;
        int touchedPosition = -1;
        for(TextView tv:mArrayOfLettersTvs)
        {
            // Tile top and bottom are relative to its row, so the vertical band is shifted down by
            // three quarters of a tile. Example: size 120, top 20, bottom 140 gives a band of 110
            // to 230.
            int yTopMargin = (int) (tv.getTop() + mLetterTvSize * 0.75);
            int yBottomMargin = (int) (tv.getBottom() + mLetterTvSize * 0.75);
            // Second-row tiles are pushed down one more tile height plus ROW_PADDING; with the
            // numbers above and ROW_PADDING 20, the band becomes 250 to 370.
            if (pos >= LETTERS_IN_ROW) {
                yTopMargin += (tv.getBottom()) + ROW_PADDING - tv.getTop();
                yBottomMargin += (tv.getBottom()) + ROW_PADDING - tv.getTop();
            }
            if((x>=tv.getLeft() && x<=tv.getRight()) && (y>=yTopMargin && y<=yBottomMargin)) {

                // No break, so if bands overlap the last matching tile wins.
                touchedPosition = pos;
            }
            pos ++;
        }
        // The old highlight is always cleared first; the new tile is highlighted if one was hit,
        // otherwise nothing is left pressed.
        if (mLastPositionTouched != -1) {
            mArrayOfLettersTvs.get(mLastPositionTouched).setBackgroundResource(R.drawable.background_letter_random);
            if (touchedPosition != -1) {
                mArrayOfLettersTvs.get(touchedPosition).setBackgroundResource(R.drawable.background_letter_random_pressed);
                mLastPositionTouched = touchedPosition;
            } else {
                mLastPositionTouched = -1;
            }

        } else if (touchedPosition != -1) {
            mArrayOfLettersTvs.get(touchedPosition).setBackgroundResource(R.drawable.background_letter_random_pressed);
            mLastPositionTouched = touchedPosition;
        }
        }

    /**
     * Hides the tile, marks its slot '#' in the edited string, and passes the tile's text to the
     * listener.
     */
    private void onRandomLetterSelected(int position) {
        try {
            SoundManager.getInstance().playSound(R.raw.sound_letter_click);
            String letter = mArrayOfLettersTvs.get(position).getText().toString();
            mArrayOfLettersTvs.get(position).setVisibility(INVISIBLE);
            // substring(position + 1) returns an empty string for the last index, so no special
            // case is needed here.
            mLogo.setmEditedRandomLetters(mLogo.getmEditedRandomLetters().substring
                    (0, position) + "#" + mLogo.getmEditedRandomLetters().substring(position + 1));
            mListener.onRandomLetterSelected(letter);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e );
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.TERMINAL, getName(), (FragmentActivity) getContext());
        }

    }

    /**
     * shows the given letter in random letters
     * @param i
     */
    public void showLetter(int i) {
        // Plays the pop animation and makes the tile visible again; the edited string is not
        // changed here.
        MyUtils.popLetter(mArrayOfLettersTvs.get(i), getContext());
        mArrayOfLettersTvs.get(i).setVisibility(VISIBLE);

    }

    /**
     * solve one letter in the logo name in the random letters
     */
    public void solveOneLetter(int gameRandomPosition) {
        // Writes '@' at the hinted index and hides that tile. Example: position 3 of "ABCDE" gives
        // "ABC@E".
        if (gameRandomPosition == mLogo.getmEditedRandomLetters().length() -1){
            mLogo.setmEditedRandomLetters(mLogo.getmEditedRandomLetters().substring
                    (0, gameRandomPosition) + "@");
        } else{
            mLogo.setmEditedRandomLetters(mLogo.getmEditedRandomLetters().substring
                    (0, gameRandomPosition) + "@" + mLogo.getmEditedRandomLetters().substring(gameRandomPosition + 1));

        }
        mArrayOfLettersTvs.get(gameRandomPosition).setVisibility(INVISIBLE);
    }



    /**
     * indicates whether to show the clear button or not
     */
    public boolean toShowClearIv() {
        // A '#' means at least one tile is currently placed in the solution.
        return mLogo.getmEditedRandomLetters().contains("#");
    }


    /**
     * clears the extra letters which are unnecessary for solving the logo name
     */
    public void clearUnnecessaryLetters() {
        try {
            // First pass: for each logo-name character whose last-try slot isn't '@', reserve one
            // tile index holding that character so it is never cleared; separators reserve -1.
            List<Integer> taken = new ArrayList<>();
            for (int i = 0; i < mLogo.getmLogoName().length(); i++) {
                if (mLogo.getmLastTry().charAt(i) != '@') {
                    char c = mLogo.getmLogoName().charAt(i);
                    if (!MyUtils.isSeparator(c)) {
                        int position = 0;
                        String editedRandomLetters = mLogo.getmEditedRandomLetters();
                        boolean isTaken = true;
                        // Each found index is overwritten with '$' in a local copy, so the next
                        // indexOf moves on to a later occurrence until one not yet in taken turns
                        // up.
                        while(isTaken) {
                            isTaken = false;
                            position = editedRandomLetters.indexOf(String.valueOf(c));
                            for (Integer takenPosition : taken) {
                                if (position == takenPosition) {
                                    isTaken = true;
                                }
                            }
                            if (position == editedRandomLetters.length() - 1) {
                                editedRandomLetters = editedRandomLetters.substring(0, position) + "$";
                            } else {
                                editedRandomLetters = editedRandomLetters.substring
                                        (0, position) + "$" + editedRandomLetters.substring(position + 1);

                            }
                        }
                        // One entry is added per character reached, so a letter appearing twice in
                        // the name reserves two different tiles.
                        taken.add(position);

                    } else {
                        taken.add(-1);
                    }
                }
            }

            Random rand = new Random();
            // Example: 16 tiles and a 12-letter logo give (16 - 12) * 100 / 100 = 4 tiles to
            // clear.
            int numOfClearedLetters = ((LETTERS_COUNT - mLogo.getLettersCount()) * CLEAR_UNNECESSARY_LETTERS_PERCENT) / 100;
            for (int i = 0; i < numOfClearedLetters; i++) {
                // Second pass: draws random indices and steps i back whenever the index is
                // reserved or already '@', so the loop ends only after numOfClearedLetters new '@'
                // marks have been written.
                int j = rand.nextInt(LETTERS_COUNT);
                boolean canClear = true;
                for (int z =0; z < taken.size(); z ++) {
                    if (taken.get(z) == j) {
                        canClear = false;
                    }
                }

                if (!canClear || mLogo.getmEditedRandomLetters().charAt(j) == '@') {
                    i--;
                } else {
                    if (j == mLogo.getmEditedRandomLetters().length() -1){
                        mLogo.setmEditedRandomLetters(mLogo.getmEditedRandomLetters().substring
                                (0, j) + "@");
                    } else {
                        mLogo.setmEditedRandomLetters(mLogo.getmEditedRandomLetters().substring
                                (0, j) + "@" + mLogo.getmEditedRandomLetters().substring(j + 1));
                    }
                    mArrayOfLettersTvs.get(j).setVisibility(INVISIBLE);
                }
            }
            // Records on the logo that this hint has been used.
            mLogo.setmIsUsedUnnecessaryRemovalLettersHelp(true);

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e );
            ExceptionManager.getInstance().handleError(ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext());
        }

    }

    /**
     * returns the size of the letter relative to the screen width
     */
    public static int getLetterTvSize() {
        // A ninth of the screen width leaves space for up to 8 tiles plus margins in one row; e.g.
        // 1080 / 9 = 120 px.
        return MyUtils.getScreenWidth() / 9;
    }


    /**
     * animates all the letters back to the screen
     */
    public void animateAllLettersBackToScreen() {
        // Shows every hidden tile except '@' ones, each with the pop animation; the edited string
        // is left as it is, and failures are only logged.
        try {
            for (int i = 0; i < mArrayOfLettersTvs.size(); i++) {
                if (mArrayOfLettersTvs.get(i).getVisibility() == INVISIBLE &&
                        mLogo.getmEditedRandomLetters().charAt(i) != '@') {
                    MyUtils.popLetter(mArrayOfLettersTvs.get(i), getContext());
                    mArrayOfLettersTvs.get(i).setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e );
        }
    }


    /***********************************************************
     * the interface that connects this layout with its listener.
     */
    public interface RandomLettersListener {

        /**
         * Receives the selected tile's displayed text.
         */
        void onRandomLetterSelected(String letter);

    }

    private String getName() {
        // Fully qualified class name passed to ExceptionManager as the error source.
        return getClass().getName();
    }
}
