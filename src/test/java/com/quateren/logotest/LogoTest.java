/*
 * Plays single logos on LogoFragment, reached as a player reaches them: main menu, then stage 1's
 * row in the levels list, then a cell of the stage grid. openLogo walks that path and records in
 * name and id the logo MyDatabase lists at that position; tests then place tiles, use the paid
 * helps, or leave and reopen the logo. Results are read from the screen as text built by board and
 * slots, from the stored Logo, and from the coin total, which starts at 20000.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.logotest.activities.CoinsActivity;
import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.database.Logo;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.fragments.LogoFragment;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.views.RandomLettersLayout;
import com.quateren.logotest.views.SolutionLettersLayout;

import io.realm.Realm;

import org.junit.Test;

/**
 * Solving a logo on LogoFragment, reached from the main menu through the levels and the stage grid.
 */
public class LogoTest extends AppTestBase {
    /**
     * Set by openLogo and used by reopen and tapRow, so openLogo must run before either.
     */
    private LogosActivity logos;
    private String name;
    private int id;

    /** Opens stage 1's logo at grid position from the main menu, as a player does. */
    private LogoFragment openLogo(int position) {
        launchToMainMenu().findViewById(R.id.btn_play).performClick();
        logos = followStartedActivity(LogosActivity.class);
        tapRow(R.id.FragmentLevelsRecyclerView, 1);
        return reopen(position);
    }

    private LogoFragment reopen(int position) {
        tapRow(R.id.FragmentAllLogosRecyclerView, position);
        // Relies on the grid listing stage 1's logos in the same order as getLogosByLevel, so name
        // and id match the logo just opened.
        Logo shown = MyDatabase.getInstance().getLogosByLevel(Realm.getDefaultInstance(), 1).get(position);
        name = shown.getmLogoName();
        id = shown.getmId();
        return (LogoFragment) currentFragment(logos);
    }

    private void tapRow(int listId, int position) {
        // Idling before the tap lets a freshly shown list bind its view holders; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = logos.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RandomLettersLayout tiles(LogoFragment logo) {
        ViewGroup bottom = logo.getView().findViewById(R.id.FragmentLogoBottomLayout);
        for (int i = 0; i < bottom.getChildCount(); i++)
            if (bottom.getChildAt(i) instanceof RandomLettersLayout)
                return (RandomLettersLayout) bottom.getChildAt(i);
        // Fails the test plainly when the bottom layout holds no RandomLettersLayout.
        throw new AssertionError("no letter tiles");
    }

    /** The slots' letters, then the visible tiles ('_' for a hidden one). */
    private static String board(LogoFragment logo) {
        StringBuilder board = new StringBuilder(slots(logo));
        board.append('|');
        for (TextView tile : tileViews(tiles(logo)))
            board.append(tile.getVisibility() == View.VISIBLE ? tile.getText() : "_");
        return board.toString();
    }

    /** The slots' letters, '#' for an empty one. */
    private static String slots(LogoFragment logo) {
        StringBuilder board = new StringBuilder();
        ViewGroup solution = logo.getView().findViewById(R.id.FragmentLogoSolutionLayout);
        // Each ViewGroup child of the solution layout is a row of slots, and every child of a row
        // is cast to TextView; a three-slot answer with two letters placed reads AB#.
        for (int row = 0; row < solution.getChildCount(); row++)
            if (solution.getChildAt(row) instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) solution.getChildAt(row)).getChildCount(); i++) {
                    CharSequence slot = ((TextView) ((ViewGroup) solution.getChildAt(row)).getChildAt(i)).getText();
                    board.append(slot.length() == 0 ? "#" : slot);
                }
        return board.toString();
    }

    private static String coins() {
        return DataManager.getInstance().getCoinsAmountAsStr();
    }

    @Test
    public void tappingTheNamesTilesSolvesTheLogoAndPays200() {
        LogoFragment logo = openLogo(0);
        placeLetters(tiles(logo), name);
        // A tile-by-tile solve stores status 2 and pays 200, so 20000 becomes 20200.
        assertEquals(2, storedLogo(id).getmStatus());
        assertEquals("20200", coins());
        assertEquals(View.VISIBLE, logo.getView().findViewById(R.id.cv_next).getVisibility());

        SolutionLettersLayout solution = logo.getView().findViewById(R.id.FragmentLogoSolutionLayout);
        View first = ((ViewGroup) solution.getChildAt(0)).getChildAt(0);
        // Touches the centre of the first slot, halfway between its edges; after a solve this must
        // not empty it.
        touch(solution, solution, (first.getLeft() + first.getRight()) / 2f, (first.getTop() + first.getBottom()) / 2f);
        assertEquals("the solved answer stays whole", name, slots(logo));
    }

    @Test
    public void wrongLettersInEverySlotDoNotSolve() {
        LogoFragment logo = openLogo(0);
        placeLetters(tiles(logo), new StringBuilder(name).reverse().toString());
        String board = board(logo);
        // Passes when no '#' comes before the '|', meaning every slot holds a letter; a '#' after
        // it could only be tile text.
        assertTrue(board, board.indexOf('#') < 0 || board.indexOf('#') > board.indexOf('|'));
        assertNotEquals(2, storedLogo(id).getmStatus());
        assertEquals("20000", coins());
        assertEquals(View.GONE, logo.getView().findViewById(R.id.cv_next).getVisibility());
    }

    @Test
    public void eachHelpWithTooFewCoinsOpensTheCoinsScreenAndSpendsNothing() {
        LogoFragment logo = openLogo(0);
        // Leaves 399 coins (20000 minus 19601), which the loop shows is too few for each of the
        // three helps.
        DataManager.getInstance().decreaseCoinsByAmount(20000 - 399);
        String before = board(logo);
        for (int help : new int[]{R.id.FragmentLogoSolveLetterIv, R.id.FragmentLogoRemoveLettersIv, R.id.FragmentLogoSolveLogoIv}) {
            logo.getView().findViewById(help).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(CoinsActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
            assertEquals("399", coins());
            // Each refused help must leave coins and board exactly as they were.
            assertEquals(before, board(logo));
        }
        assertNotEquals(2, storedLogo(id).getmStatus());
    }

    @Test
    public void removeLettersCosts1200OnceAndLeavesEveryLetterTheNameNeeds() {
        LogoFragment logo = openLogo(2);
        placeLetters(tiles(logo), name.substring(0, 1));
        logo.getView().findViewById(R.id.FragmentLogoRemoveLettersIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing letters costs 1200: 20000 becomes 18800.
        assertEquals("18800", coins());
        String tilesLeft = board(logo).substring(board(logo).indexOf('|') + 1).replace("_", "");
        // The visible tiles then number only the name's letters and digits; a name like RED FOX
        // gives 6, the space not counted.
        assertEquals(name.replaceAll("[^A-Z0-9]", "").length(), tilesLeft.length());

        logo.getView().findViewById(R.id.FragmentLogoRemoveLettersIv).performClick();
        // A second use charges nothing, and the name can still be placed in full.
        assertEquals("18800", coins());
        placeLetters(tiles(logo), name);
        assertEquals(2, storedLogo(id).getmStatus());
    }

    @Test
    public void aHalfDoneBoardComesBackWhenTheLogoIsReopened() {
        LogoFragment logo = openLogo(1);
        placeLetters(tiles(logo), name.substring(0, 2));
        String left = board(logo);
        // With two letters in, the first empty slot follows them as '#'.
        assertTrue(left, left.startsWith(name.substring(0, 2) + "#"));

        logos.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back to the grid and opening the same cell must give the same slots and the same
        // visible and hidden tiles.
        assertEquals(left, board(reopen(1)));
    }

    @Test
    public void theLogoHandedToTheScreenKeepsItsSolveTimeThroughAParcel() {
        openLogo(0);
        // Adds 42 seconds to the stored time while the logo is open, then leaves and reopens it so
        // the screen receives a fresh AppLogo.
        MyDatabase.getInstance().addTimeForLogo(Realm.getDefaultInstance(), id, 42);
        logos.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppLogo handed = reopen(0).getArguments().getParcelable("logo");
        Parcel parcel = Parcel.obtain();
        handed.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read what writeToParcel wrote; the solve
        // time must survive the round trip unchanged.
        parcel.setDataPosition(0);
        assertTrue(handed.getmTimeSolvedInSeconds() >= 42);
        assertEquals(handed.getmTimeSolvedInSeconds(), AppLogo.CREATOR.createFromParcel(parcel).getmTimeSolvedInSeconds());
    }

    @Test
    public void aLogoSolvedByTheSolveLogoHelpShowsItsWholeNameWhenReopened() {
        LogoFragment logo = openLogo(0);
        placeLetters(tiles(logo), name.substring(0, 1));
        logo.getView().findViewById(R.id.FragmentLogoSolveLogoIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The solve-logo help, used after one letter is placed, stores the solve; reopening must
        // show the whole name in the slots.
        assertEquals(2, storedLogo(id).getmStatus());

        logos.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, slots(reopen(0)));
    }

    @Test
    public void solvingTheLastLogoOfTheLevelBringsTheLevelCompletedDialog() {
        LogoFragment logo = openLogo(0);
        // Marks stage 1's other five logos solved, so placing the name of logo 101 in cell 0
        // completes the level; the dialog message carries stage number 1.
        for (int other = 102; other <= 106; other++)
            MyDatabase.getInstance().setStatusSolved(Realm.getDefaultInstance(), other);
        placeLetters(tiles(logo), name);
        assertEquals(logos.getString(R.string.level_finished_dialog_message, "1"), shownDialogMessage());
    }
}
