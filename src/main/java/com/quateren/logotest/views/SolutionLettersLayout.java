/*
 * Shows the player's current answer for a logo as one-character cells, one per character of the
 * logo name, in one or two centred rows. It keeps those cells in step with the logo's saved
 * attempt string and with a RandomLettersLayout that holds the pool of letters to pick from. init
 * must run first, because it builds the cells and every other method indexes mArrayOfLettersTvs by
 * name position; setRandomLayout is needed before the clear and help methods. In the attempt
 * string '#' is an empty slot, '@' a letter revealed by help, and other characters are placed
 * letters or separators. Touches pick a cell and send its letter back to the pool, help methods
 * reveal one letter or the whole name, and the listener is told after each removal.
 */
package com.quateren.logotest.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Listens to its own touches (set in init), so one handler can follow a finger across all cells by
 * comparing the touch point with each cell's bounds.
 */
public class SolutionLettersLayout extends LinearLayout implements View.OnTouchListener {


    /**
     * Callback the host implements to hear that a letter was taken out of the answer, by touch or
     * by help.
     */
    public static interface SolutionLettersListener {
        void onSolutionLetterClicked();
    }

    /**
     * Stored by init and called after every letter removal; anything thrown from it is logged and
     * passed to ExceptionManager.
     */
    public SolutionLettersListener mListener;

    private String mLogoName;
    /**
     * Pool that removed letters go back to; used by the clear and help methods, not by init.
     */
    private RandomLettersLayout mRandomLayout;

    /**
     * These colors and sizes are static but reloaded from resources on every init call, so all
     * instances share the latest values.
     */
    private static int SEPARATOR_TEXT_COLOR;
    private static int LETTER_TEXT_COLOR;
    private static int REMOVED_SOLUTION_LETTER_TEXT_COLOR;

    /**
     * Cell side in pixels for the two-row case only; markLetter uses it to find the first row, and
     * the single-row branch never sets it.
     */
    private int mLetterSize;
    private static float MAX_TEXT_SIZE;

    /**
     * Index of the last cell kept in the first row (the separator where the name wraps), or -1
     * while all cells sit in one row; cells after it are in the second row.
     */
    private int rowSpacePos = -1;
    public static int ROWS_MARGIN;
    private static int LETTERS_MARGIN;

    /**
     * Computed once when the class loads as one thirteenth of the screen width: 1080 px gives 83
     * px cells and, in setLayoutProperties, a 249 px tall layout.
     */
    private static final int DEFAULT_LETTER_SIZE = MyUtils.getScreenWidth() / 13;

    /**
     * One cell per character of the logo name, in name order, so index i matches character i of
     * the name and of the attempt string.
     */
    private ArrayList<AutoResizeTextView> mArrayOfLettersTvs;
    /**
     * Index of the cell under the finger after the last DOWN or MOVE, or -1 if none; read on UP.
     */
    private int lastPosition = -1;
    private int mHeight;

    private AppLogo mLogo;

    private int mScreenWidth;

    public SolutionLettersLayout(Context context) {
        super(context);

        mScreenWidth = MyUtils.getScreenWidth();
    }

    public SolutionLettersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScreenWidth = MyUtils.getScreenWidth();
    }

    public void setRandomLayout(RandomLettersLayout randomLayout) {
        mRandomLayout = randomLayout;
    }

    /**
     * Starts over for a new logo: drops the old views and cells, reloads the shared resources,
     * then builds the rows from the logo's attempt string.
     */
    public void init(AppLogo logo, SolutionLettersListener listener) {

        mLogo = logo;
        mListener = listener;

        removeAllViews();

        mArrayOfLettersTvs = new ArrayList<AutoResizeTextView>();

        LETTERS_MARGIN = (int) getResources().getDimension(R.dimen.solution_letters_margin);
        ROWS_MARGIN = LETTERS_MARGIN * 2;
        LETTER_TEXT_COLOR = getResources().getColor(R.color.gray_letters_background);
        REMOVED_SOLUTION_LETTER_TEXT_COLOR = getResources()
                .getColor(R.color.green_logo_sub_category_background);
        MAX_TEXT_SIZE = getResources().getDimension(R.dimen.random_and_solution_max_text_size);
        SEPARATOR_TEXT_COLOR = getResources().getColor(R.color.white);

        mLogoName = mLogo.getmLogoName();

        setOnTouchListener(this);
        setLayoutProperties();

        buildSolutionLettersLayout();
    }

    /**
     * Sets a fixed height of three default cells. getLayoutParams returns null when the view has
     * no params yet, in which case the exception is only logged and gravity, orientation and
     * background are skipped too.
     */
    private void setLayoutProperties() {
        try {
            mHeight = DEFAULT_LETTER_SIZE * 3;

            getLayoutParams().height = mHeight;

            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(getResources().getColor(R.color.orange_letters_background));
        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);
        }
    }

    /**
     * Swaps every cell's background to the solved look; text and colors stay as they are.
     */
    public void onLogoSolvedOnFastGame() {
        for (TextView letterTV : mArrayOfLettersTvs) {
            letterTV.setBackgroundResource(R.drawable.background_letter_solution_solved);
        }
    }

    /**
     * Creates one cell per name character and adds it to the first row until a word would overflow
     * maxRowLetters, then puts every remaining cell in the second row, so there are at most two
     * rows. A row of more than 11 cells then gets smaller cells so it fits the screen width.
     */
    private void buildSolutionLettersLayout() {
        try {
            // Names of 14 or more characters allow 13 cells in the first row, shorter names 11.
            int maxRowLetters = (mLogoName.length() >= 14) ? 13 : 11;
            int letterSize = DEFAULT_LETTER_SIZE;

            LinearLayout firstRowOfLetters = new LinearLayout(getContext());
            LinearLayout secondRowOfLetters = new LinearLayout(getContext());

            firstRowOfLetters.setOrientation(LinearLayout.HORIZONTAL);
            secondRowOfLetters.setOrientation(LinearLayout.HORIZONTAL);
            // Letter order matches string order even in right-to-left locales.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            int numOfFirstRowLetters = 0;
            boolean isFirstRowOfLetters = true;
            boolean shouldFindRowSpacePos = false;
            // Reset so a rebuild for a new logo does not keep the previous wrap point or touched
            // cell.
            rowSpacePos = -1;
            lastPosition = -1;

            for (int letterIndex = 0; letterIndex < mLogoName.length(); letterIndex++) {
                boolean wasSeparator = false;
                LayoutParams letterViewLayoutParams = new LayoutParams(
                        letterSize, letterSize
                );

                letterViewLayoutParams.setMargins(LETTERS_MARGIN, 0, LETTERS_MARGIN, 0);

                AutoResizeTextView letterTV = new AutoResizeTextView(new ContextThemeWrapper(
                        getContext(), R.style.game_letter_font)
                );

                letterTV.setLayoutParams(letterViewLayoutParams);
                letterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAX_TEXT_SIZE);
                letterTV.setEms(1);
                letterTV.setGravity(Gravity.CENTER);
                letterTV.setTextColor(LETTER_TEXT_COLOR);
                // Tag false marks a letter cell; separators set it to true below, and markLetter
                // and onLogoSolvedChangeLayout read it as a Boolean.
                letterTV.setTag(false);
                letterTV.setVisibility(VISIBLE);

                // '@' cells show the real name letter in the revealed color; '#' cells are empty
                // slots.
                if (mLogo.getmLastTry().charAt(letterIndex) == '@') {
                    letterTV.setTextColor(REMOVED_SOLUTION_LETTER_TEXT_COLOR);
                    letterTV.setText(String.valueOf(mLogoName.charAt(letterIndex)));
                    letterTV.setBackgroundResource(R.drawable.background_letter_solution);
                } else if (mLogo.getmLastTry().charAt(letterIndex) == '#') {
                    letterTV.setText("");
                    letterTV.setBackgroundResource(R.drawable.background_letter_solution);
                } else if (MyUtils.isSeparator(mLogo.getmLastTry().charAt(letterIndex))) {
                    letterTV.bringToFront();
                    letterTV.setTag(true);
                    letterTV.setText(String.valueOf(mLogo.getmLastTry().charAt(letterIndex)));
                    letterTV.setTextColor(SEPARATOR_TEXT_COLOR);

                    if (mLogo.getmLastTry().charAt(letterIndex) != '\'') {
                        wasSeparator = true;
                        if (mLogo.getmLastTry().charAt(letterIndex) == ' ') {
                            letterTV.setVisibility(INVISIBLE);
                        }
                    }
                } else {
                    letterTV.setText(String.valueOf(mLogo.getmLastTry().charAt(letterIndex)));
                    letterTV.setBackgroundResource(R.drawable.background_letter_solution);
                }

                // Status 2 outside the fast game shows the full logo name in the normal color,
                // whatever the attempt holds; onTouch ignores input in this state.
                if (mLogo.getmStatus() == 2 && !mLogo
                        .ismIsForFastGame() && !MyUtils
                        .isSeparator(mLogo.getmLastTry().charAt(letterIndex))) {

                    letterTV.setTextColor(LETTER_TEXT_COLOR);
                    letterTV.setText(String.valueOf(mLogoName.charAt(letterIndex)));
                }

                // Runs only on the character right after a breaking separator, while still in the
                // first row. For the 15-character name 'hello wonderful' (limit 13): at 'w' the
                // word length is 9 and the first row holds 6 cells, 9 + 1 + 6 = 16 > 13, so the
                // space at index 5 is hidden, rowSpacePos becomes 5 and 'wonderful' goes to the
                // second row.
                if (isFirstRowOfLetters && shouldFindRowSpacePos) {
                    int wordLength = 0;

                    // length of the word starting at this letter
                    for (int i = letterIndex; i < mLogoName.length(); i++) {
                        // An apostrophe does not end the word, in line with it never setting
                        // wasSeparator.
                        if (MyUtils.isSeparator(mLogoName.charAt(i))
                                && mLogoName.charAt(i) != '\'') {
                            break;
                        }

                        wordLength++;
                    }

                    if (wordLength + 1 + numOfFirstRowLetters > maxRowLetters) {
                        // The previous cell is the separator that set shouldFindRowSpacePos, so it
                        // has text; a space is set GONE so it takes no width at the end of the
                        // first row.
                        if (mArrayOfLettersTvs.get(letterIndex - 1).getText().charAt(0) == ' ') {

                            mArrayOfLettersTvs.get(letterIndex - 1).setVisibility(GONE);
                        }

                        rowSpacePos = letterIndex - 1;
                        isFirstRowOfLetters = false;
                    }

                    // Only the first character after a separator is checked; no break is
                    // considered inside a word.
                    shouldFindRowSpacePos = false;
                }

                // Set after the check above, so the decision is made on the next character rather
                // than on the separator itself.
                if (wasSeparator) {
                    shouldFindRowSpacePos = true;
                }

                if (isFirstRowOfLetters) {
                    numOfFirstRowLetters++;
                    firstRowOfLetters.addView(letterTV);
                } else {
                    secondRowOfLetters.addView(letterTV);
                }

                mArrayOfLettersTvs.add(letterTV);
            }

            // Single row: the row fills this layout and is centred, so markLetter needs no
            // vertical shift for its cells.
            if (secondRowOfLetters.getChildCount() == 0) {
                firstRowOfLetters.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                ));

                firstRowOfLetters.setGravity(Gravity.CENTER);

                addView(firstRowOfLetters);


                // A 12-character single row on a 1080 px screen gets 1080 / 14 = 77 px cells.
                if (mLogoName.length() > 11) {
                    for (TextView letter : mArrayOfLettersTvs) {
                        int newLetterSize = mScreenWidth / (mLogoName.length() + 2);
                        LayoutParams letterParams = new LayoutParams(
                                newLetterSize, newLetterSize
                        );
                        letterParams.setMargins(LETTERS_MARGIN, 0, LETTERS_MARGIN, 0);
                        letter.setLayoutParams(letterParams);
                    }
                }
            } else {
                LayoutParams twoRowOfLettersParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
                firstRowOfLetters.setGravity(Gravity.CENTER);
                secondRowOfLetters.setGravity(Gravity.CENTER);

                firstRowOfLetters.setLayoutParams(twoRowOfLettersParams);
                secondRowOfLetters.setLayoutParams(twoRowOfLettersParams);


                int firstRowLettersNum = firstRowOfLetters.getChildCount();
                int secondRowLettersNum = secondRowOfLetters.getChildCount();

                boolean shouldChangeSize = false;

                // Two rows are sized by the longer row plus two cells of slack;
                // firstRowLettersNum equals numOfFirstRowLetters.
                if (firstRowLettersNum > 11 || secondRowLettersNum > 11) {
                    shouldChangeSize = true;

                    if (numOfFirstRowLetters > secondRowLettersNum) {
                        // Rows of 13 and 8 cells on a 1080 px screen give 1080 / 15 = 72 px cells
                        // in both rows.
                        letterSize = mScreenWidth / (numOfFirstRowLetters + 2);
                    } else {
                        letterSize = mScreenWidth / (secondRowLettersNum + 2);
                    }
                }

                if (shouldChangeSize) {
                    for (int i = 0; i < firstRowOfLetters.getChildCount(); i++) {
                        AutoResizeTextView tv = (AutoResizeTextView) firstRowOfLetters
                                .getChildAt(i);

                        LayoutParams letterParams = new LayoutParams(
                                letterSize, letterSize
                        );
                        letterParams.setMargins(LETTERS_MARGIN, 0, LETTERS_MARGIN, 0);

                        tv.setLayoutParams(letterParams);
                    }

                    for (int i = 0; i < secondRowOfLetters.getChildCount(); i++) {
                        AutoResizeTextView tv = (AutoResizeTextView) secondRowOfLetters
                                .getChildAt(i);

                        LayoutParams letterParams = new LayoutParams(
                                letterSize, letterSize
                        );
                        letterParams.setMargins(LETTERS_MARGIN, 0, LETTERS_MARGIN, 0);

                        tv.setLayoutParams(letterParams);
                    }
                }

                // Gap of ROWS_MARGIN between the rows; markLetter subtracts the same amount for
                // second-row cells.
                View spaceView = new View(getContext());
                spaceView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ROWS_MARGIN
                ));

                addView(firstRowOfLetters);
                addView(spaceView); //add space between the first and second rows of letters
                addView(secondRowOfLetters);

                // Set only here, for the two-row offset in markLetter.
                mLetterSize = letterSize;
            }

        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);

            // getContext() has to be a FragmentActivity for this cast to succeed.
            ExceptionManager.getInstance().handleError(
                    ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext()
            );
        }
    }

    /**
     * Brings each cell forward and resets letter cells to the normal color, so help-revealed
     * letters lose the revealed color while separators stay white.
     */
    public void onLogoSolvedChangeLayout() {
        for (AutoResizeTextView tv : mArrayOfLettersTvs) {
            if (tv != null) {

                tv.bringToFront();

                if (!((boolean) tv.getTag())) {
                    tv.setTextColor(LETTER_TEXT_COLOR);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A solved logo outside the fast game takes no input, but the event is still consumed.
        if (mLogo.getmStatus() == 2 && !mLogo.ismIsForFastGame()) {
            return true;
        }

        int xCoor = (int) event.getX();
        int yCoor = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                markLetter(xCoor, yCoor);
                break;
            case MotionEvent.ACTION_MOVE:
                markLetter(xCoor, yCoor);
                break;
            case MotionEvent.ACTION_UP:
                // Releasing over a cell resets its pressed look, and a cell with text then has its
                // letter sent back to the pool. Releasing outside every cell does nothing, because
                // markLetter left lastPosition at -1.
                if (lastPosition != -1) {
                    mArrayOfLettersTvs.get(lastPosition)
                            .setBackgroundResource(R.drawable.background_letter_solution);

                    if (!mArrayOfLettersTvs.get(lastPosition).getText().toString().isEmpty()
                            && mArrayOfLettersTvs.get(lastPosition).getText().toString()
                            .charAt(0) != '@') {
                        SoundManager.getInstance().playSound(R.raw
                                .sound_letter_click);

                        onSolutionLetterClicked(lastPosition, false);
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Highlights the letter cell containing the touch point and records its index. Cell bounds are
     * relative to their row, so y is shifted into row space: for two rows by a fixed offset built
     * from the cell sizes, and for second-row cells also by the first row's height plus the gap. x
     * is used as is because rows span the full width. Separator cells are skipped but still
     * counted in position.
     */
    private void markLetter(int xCoor, int yCoor) {

        int position = 0, foundLetter = -1;
        for (AutoResizeTextView tv : mArrayOfLettersTvs) {
            if (!((boolean) tv.getTag())) {
                int adjustedY = yCoor;
                if (rowSpacePos != -1) {
                    // With 83 px default cells, mLetterSize 72 and ROWS_MARGIN 10, the shift is 36
                    // + 11 - 10 = 37 px.
                    adjustedY = yCoor - (mLetterSize / 2 + (DEFAULT_LETTER_SIZE - mLetterSize)
                            - ROWS_MARGIN);
                }

                if ((rowSpacePos != -1) && position > rowSpacePos) {
                    adjustedY -= getChildAt(0).getHeight() + ROWS_MARGIN;
                }

                if (!isPointWithin(
                        xCoor, adjustedY, tv.getLeft(), tv.getRight(), tv.getTop(),
                        tv.getBottom()
                )) {
                    tv.setBackgroundResource(R.drawable.background_letter_solution);
                }

                if (isPointWithin(
                        xCoor, adjustedY, tv.getLeft(), tv.getRight(), tv.getTop(),
                        tv.getBottom()
                )) {
                    tv.setBackgroundResource(R.drawable.background_letter_solution_pressed);
                    foundLetter = position;
                }
            }

            position++;
        }

        // A point in no cell stores -1, so a later UP does nothing.
        lastPosition = foundLetter;
    }

    /**
     * Removes the letter before notifying, so the listener sees the updated attempt string.
     */
    private void onSolutionLetterClicked(int position, boolean isForMoveOneLetter) {
        clearLetterFromSolution(position, isForMoveOneLetter, true);

        try {
            mListener.onSolutionLetterClicked();
        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);

            ExceptionManager.getInstance().handleError(
                    ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext()
            );
        }
    }

    /**
     * Returns the letter at position to the first used pool slot whose original letter matches.
     * Used slots are '#' in the edited random letters; in a local copy each non-matching '#'
     * becomes '?' so indexOf moves on to the next. With original 'abcd' and edited '#b##',
     * clearing 'd' skips slots 0 and 2 and restores slot 3, giving '#b#d', and the solution slot
     * becomes '#'. If no used slot matches, nothing changes.
     */
    private void clearLetterFromSolution(
            int position, boolean isForMoveOneLetter, boolean isFromClick
    ) {
        try {
            String letterToClear = String.valueOf(mLogo.getmLastTry().charAt(position));
            String editedRandomLetters = mLogo.getmEditedRandomLetters();

            boolean wasMoved = false;
            int indexToShow = -1;
            while (!wasMoved) {
                int index = editedRandomLetters.indexOf("#");

                if (index == -1) { //no empty slot left among the random letters
                    break;
                }

                if (String.valueOf(mLogo.getmOriginalRandomLetters().charAt(index))
                        .equals(letterToClear)) {
                    mArrayOfLettersTvs.get(position).setText("");
                    mLogo.setmLastTry(
                            mLogo.getmLastTry().substring(0, position) + "#" + mLogo.getmLastTry()
                                    .substring(position + 1)
                    );

                    // When moving one letter for help, the pool slot is refilled in data but not
                    // shown, because solveLetterByHelp then hands that slot to solveOneLetter.
                    if (!isForMoveOneLetter) {
                        indexToShow = index;
                    }

                    mLogo.setmEditedRandomLetters(
                            mLogo.getmEditedRandomLetters().substring(0, index) +
                                    letterToClear + mLogo.getmEditedRandomLetters().substring(
                                    index + 1
                            )
                    );

                    wasMoved = true;
                } else {
                    editedRandomLetters = editedRandomLetters.substring(0, index) + "?"
                            + editedRandomLetters.substring(index + 1);
                }
            }

            // Only touch removals animate a single letter back; clearSolution passes false and
            // animates the whole pool afterwards.
            if (indexToShow != -1) {
                if (isFromClick) {
                    mRandomLayout.showLetter(indexToShow);
                }
            }
        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);

            ExceptionManager.getInstance().handleError(
                    ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext()
            );
        }
    }

    /**
     * Empties every non-'#' slot in data and views. Separators and '@' slots go through the same
     * call but stay unchanged when no used pool slot holds that character.
     */
    public void clearSolution() {
        try {
            for (int position = 0; position < mLogo.getmLastTry().length(); position++) {
                if (mLogo.getmLastTry().charAt(position) != '#') {
                    clearLetterFromSolution(position, false, false);
                }
            }
            mRandomLayout.animateAllLettersBackToScreen();
        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);

            ExceptionManager.getInstance().handleError(
                    ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext()
            );
        }
    }

    /**
     * Reveals one random position that is not a separator, not yet revealed and not already
     * correct. A wrong letter there goes back to the pool first; the slot then becomes '@' and
     * shows the correct letter. The pool slot for that letter is passed to solveOneLetter: a free
     * one if any, otherwise one freed by taking back a copy placed at a wrong position.
     */
    public void solveLetterByHelp() {
        try {
            char solution;
            int indexOfNewLetter;

            Random rand = new Random();
            List<Integer> remainingNumbers = new ArrayList<Integer>();
            for (int i = 0; i < mLogoName.length(); i++) {
                remainingNumbers.add(i);
            }

            int newRandIdx = rand.nextInt(remainingNumbers.size());
            indexOfNewLetter = remainingNumbers.get(newRandIdx);
            solution = mLogoName.charAt(indexOfNewLetter);

            // Each rejected candidate is dropped so it is not drawn again. If every position is
            // rejected the list empties, nextInt(0) throws IllegalArgumentException, and the catch
            // below reports it.
            while (MyUtils.isSeparator(solution) || mLogo.getmLastTry().charAt(indexOfNewLetter) == '@'
                    || mLogo.getmLastTry().charAt(indexOfNewLetter) == mLogoName.charAt(indexOfNewLetter)) {
                remainingNumbers.remove(newRandIdx);
                newRandIdx = rand.nextInt(remainingNumbers.size());
                indexOfNewLetter = remainingNumbers.get(newRandIdx);
                solution = mLogoName.charAt(indexOfNewLetter);
            }

            if (!mArrayOfLettersTvs.get(indexOfNewLetter).getText().toString().equals("")) {
                onSolutionLetterClicked(
                        indexOfNewLetter, false
                );
            }

            // Both branches write '@' at the index; for the last index the tail substring is
            // empty.
            if (indexOfNewLetter == mLogo.getmLastTry().length() - 1) {
                mLogo.setmLastTry(
                        mLogo.getmLastTry().substring(0, indexOfNewLetter) + "@"
                );
            } else {
                mLogo.setmLastTry(
                        mLogo.getmLastTry().substring(0, indexOfNewLetter) + "@"
                                + (mLogo.getmLastTry().substring(indexOfNewLetter + 1))
                );
            }

            mArrayOfLettersTvs.get(indexOfNewLetter).setText(String.valueOf(solution));
            mArrayOfLettersTvs.get(indexOfNewLetter).setTextColor(REMOVED_SOLUTION_LETTER_TEXT_COLOR);

            // A pool slot that still shows the letter, which solveOneLetter then uses.
            int pos = mLogo.getmEditedRandomLetters().indexOf(solution);
            if (pos == -1) {
                // No free copy: find the letter in the attempt at a position where the name has a
                // different letter, skipping copies already in their correct place, and return
                // that copy to the pool without showing it.
                pos = mLogo.getmLastTry().indexOf(solution);

                while (mLogoName.charAt(pos) == solution) {
                    pos++;
                    pos = mLogo.getmLastTry().indexOf(solution, pos);

                }

                onSolutionLetterClicked(pos, true);

                pos = mLogo.getmEditedRandomLetters().indexOf(solution);
            }

            mRandomLayout.solveOneLetter(pos);

        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);

            ExceptionManager.getInstance().handleError(
                    ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext()
            );
        }
    }

    /**
     * Copies the attempt with each '@' replaced by the name's letter at that index; other
     * characters come from mLogo's current attempt, the same string its caller isLogoSolvedNow
     * passes in.
     */
    private String getLastTryWithSolvedLetters(String lastTry) {
        String newLastTry = "";
        for (int i = 0; i < lastTry.length(); i++) {
            if (lastTry.charAt(i) == '@') {
                newLastTry += String.valueOf(mLogoName.charAt(i));
            } else {
                newLastTry += String.valueOf(mLogo.getmLastTry().charAt(i));
            }
        }

        return newLastTry;
    }

    /**
     * Shows the whole name in the normal color; only the views change, and mLogo's attempt string
     * stays as it is.
     */
    public void solveLogoByHelp() {
        try {
            int i = 0;

            for (AutoResizeTextView tv : mArrayOfLettersTvs) {
                if (tv != null) {
                    tv.setTextColor(LETTER_TEXT_COLOR);
                    tv.setText(String.valueOf(mLogoName.charAt(i)));
                }
                i++;
            }
        } catch (final Exception e) {
            Logger.e("AppDebugger", e.getMessage() + ", Logo: " + mLogoName, e);

            ExceptionManager.getInstance().handleError(
                    ExceptionManager.errorTypes.NAVIGATION, getName(), (FragmentActivity) getContext()
            );
        }
    }

    /**
     * Fills the leftmost '#' slot with letter, in the cell and in the attempt string. At least one
     * '#' is required: with none, indexOf gives -1 and get(-1) throws outside any catch. letter
     * should be one character so the attempt stays aligned with the cells.
     */
    public void onRandomLetterSelected(String letter) {
        int blankLetterPosition = mLogo.getmLastTry().indexOf('#');

        mArrayOfLettersTvs.get(blankLetterPosition).setText(letter);

        mLogo.setmLastTry(
                mLogo.getmLastTry().substring(0, blankLetterPosition) +
                        letter + mLogo.getmLastTry().substring(blankLetterPosition + 1)
        );
    }

    /**
     * Solved when the attempt, with revealed letters filled in, equals the name exactly; for the
     * name 'cat', the attempt 'c@t' counts as solved.
     */
    public boolean isLogoSolvedNow() {
        String newLastTry = getLastTryWithSolvedLetters(mLogo.getmLastTry());
        return !newLastTry.contains("#") && newLastTry.equals(mLogoName);
    }

    public int getLayoutHeight() {
        return mHeight;
    }

    private String getName() {
        return getClass().getName();
    }

    /**
     * Inclusive on all four edges; the point and the bounds must be in the same coordinate space,
     * which markLetter arranges by shifting y.
     */
    static boolean isPointWithin(int x, int y, int left, int right, int top, int bottom) {
        return x <= right && x >= left && y <= bottom && y >= top;
    }
}
