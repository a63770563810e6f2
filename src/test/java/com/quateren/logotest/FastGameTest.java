/*
 * Plays the timed fast game on Robolectric's virtual clock: the player subscribes, opens the fast
 * game from the levels list, and each test then moves time only through advance and advanceTo. The
 * logo on show is read from GameFragment's private field by reflection, so tests check by object
 * identity whether it changed. Letters are placed by taps on the letter board, while skip and
 * reset are pressed through the views' own touch dispatch. Score and clock are read from the
 * fragment's text views, and the end is seen as the fragment the activity swaps in.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.logotest.activities.FastGameActivity;
import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.fragments.GameFinishedFragment;
import com.quateren.logotest.fragments.GameFragment;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.PurchasesManager;
import com.quateren.logotest.views.RandomLettersLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The fast game, reached as a subscriber does: main menu, play, the fast-game row.
 */
public class FastGameTest extends AppTestBase {
    /**
     * Both are set by openFastGame; the view helpers below look up views inside game.
     */
    private FastGameActivity activity;
    private GameFragment game;

    @Test
    public void twoSolvesAddTimeAndTheRunOutShowsAndStoresTheScore() throws Exception {
        openFastGame();
        // The uptime at the start tap is the reference point for the end times checked below.
        long start = tapStart();
        advance(10_100);
        // 10.1 s into a 60 s game, 49.9 s remain and show as 00:49, so the display drops the
        // fraction of a second.
        assertEquals("00:49", text(R.id.clockTv));

        AppLogo first = logo();
        solveByTaps();
        // A solve replaces the logo with a different object and raises the score by one.
        assertNotSame(first, logo());
        assertEquals("1", text(R.id.scoreTv));
        solveByTaps();
        assertEquals("2", text(R.id.scoreTv));

        // 4 s per solve: the 60 s game now ends 68 s after start.
        advanceTo(start + 67_700);
        // At 67.7 s the game fragment is still current; by 68.7 s the finished screen shows score
        // 2, which is also stored as the speed record.
        assertSame(game, currentFragment(activity));
        advanceTo(start + 68_700);
        assertFinishedWith("the run-out", "2");
        assertEquals(2, DataManager.getInstance().getSpeedGameRecord());
    }

    @Test
    public void skipOnlyAboveThreeSecondsCostsThemAndResetStopsAtOneMinute() throws Exception {
        openFastGame();
        tapStart();
        solveByTaps();
        // The solve added 4 s to the 60 s game; after about 61.1 s (including the solve's 100 ms)
        // 2.9 s remain, shown as 00:02.
        advance(61_000);
        assertEquals("00:02", text(R.id.clockTv));
        AppLogo kept = logo();
        // advance(500) gives any delayed logo change time to happen before the identity check.
        press(view(R.id.skipLogoIv));
        advance(500);
        assertSame("a skip at 3 s or less is ignored", kept, logo());

        // Reset sets the clock back to 01:00 and the score to 0, shows the start view again and
        // picks a new logo.
        press(view(R.id.resetGameIv));
        assertEquals("01:00", text(R.id.clockTv));
        assertEquals("0", text(R.id.scoreTv));
        assertEquals(View.VISIBLE, view(R.id.startTv).getVisibility());
        AppLogo afterReset = logo();
        assertNotSame(kept, afterReset);
        // Five seconds pass with the clock unchanged, because the game does not run again until
        // start is tapped.
        advance(5_000);
        press(view(R.id.skipLogoIv));
        advance(500);
        assertEquals("01:00", text(R.id.clockTv));
        assertSame("skip waits for start after a reset", afterReset, logo());

        long start = tapStart();
        advance(10_100);
        assertEquals("00:49", text(R.id.clockTv));
        // A skip first shows the whole answer in the solution row (compared by letters only) while
        // the logo is still the same; the next logo arrives within 500 ms.
        press(view(R.id.skipLogoIv));
        assertEquals(letters(afterReset.getmLogoName()), letters(solutionText(view(R.id.solutionLayout))));
        assertSame(afterReset, logo());
        advance(500);
        assertNotSame(afterReset, logo());
        // The game would end 60 s after start; a skip taking 3 s ends it 57 s after start.
        advanceTo(start + 57_500);
        assertFinishedWith("a skip takes 3 s: the game ends by 57.5 s after start", "0");
    }

    private void openFastGame() {
        MainActivity main = launchToMainMenu();
        // The subscription is bought on the main menu before play is tapped, which is the route
        // this class takes into the fast game.
        PurchasesManager.getInstance().onProductPurchased(PurchasesManager.SKU_KING_USER_SUBSCRIPTION, null);
        main.findViewById(R.id.btn_play).performClick();
        LogosActivity logos = followStartedActivity(LogosActivity.class);
        RecyclerView levels = logos.findViewById(R.id.FragmentLevelsRecyclerView);
        // The first row of the levels list is tapped; followStartedActivity fails the test if
        // anything other than FastGameActivity starts.
        levels.getChildAt(0).performClick();
        activity = followStartedActivity(FastGameActivity.class);
        game = (GameFragment) currentFragment(activity);
        // Frames (animations, layout) no longer move the clock by themselves: the game clock
        // moves only by advance(), so it reads exactly.
        ShadowChoreographer.setPaused(true);
    }

    private void assertFinishedWith(String why, String score) {
        assertTrue(why, currentFragment(activity) instanceof GameFinishedFragment);
        assertEquals(score, ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
    }

    private View view(int id) {
        return game.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private long tapStart() {
        view(R.id.startTv).performClick();
        return SystemClock.uptimeMillis();
    }

    /**
     * Moves to an absolute uptime by idling for its difference from now; with Robolectric's paused
     * looper, uptime moves only as the looper is idled.
     */
    private static void advanceTo(long uptimeMillis) {
        advance(uptimeMillis - SystemClock.uptimeMillis());
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads GameFragment's mLogo, so checks compare the exact object on show rather than its name.
     */
    private AppLogo logo() throws Exception {
        Field field = GameFragment.class.getDeclaredField("mLogo");
        field.setAccessible(true);
        return (AppLogo) field.get(game);
    }

    /** Taps the shown logo's letters in order, each on a tile showing it. */
    private void solveByTaps() throws Exception {
        advance(50); // a frame: the board is laid out
        // The letter board is the first child of bottomLayout.
        placeLetters((RandomLettersLayout) ((ViewGroup) view(R.id.bottomLayout)).getChildAt(0), logo().getmLogoName());
        advance(50);
    }

    /** A finger down and up in the view's middle, through its own touch handling (so a view set unclickable ignores it). */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Concatenates the text of every TextView under the view, depth first and in child order.
     */
    private static String solutionText(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(solutionText(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /**
     * Keeps only ASCII letters and digits, so spaces and separators in the name or in the solution
     * row do not affect the comparison.
     */
    private static String letters(String text) {
        return text.replaceAll("[^A-Za-z0-9]", "");
    }
}
