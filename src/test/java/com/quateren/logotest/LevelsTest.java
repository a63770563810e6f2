/*
 * Checks the levels list of LogosActivity: which rows are open, what each row's subtitle says, and
 * where a tapped row leads. Progress is set up by marking logos solved straight in the Realm
 * database or through PurchasesManager callbacks. It is then read back by returning to or
 * relaunching the list, since the helpers read only the rows currently bound. The stock game has
 * three playable stages of six logos each, hence the fast game's first count of 18.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quateren.logotest.activities.FastGameActivity;
import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.dialogs.SubscriptionDialog;
import com.quateren.logotest.fragments.AllLogosFragment;
import com.quateren.logotest.fragments.LevelsFragment;
import com.quateren.logotest.fragments.LogoFragment;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.PurchasesManager;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The levels list of LogosActivity and a level's logos.
 */
public class LevelsTest extends AppTestBase {

    /**
     * Launches the list directly with an empty intent; each test here calls launchToMainMenu
     * first, so the game is already stored when the list loads.
     */
    private static LogosActivity visitLevels() {
        return launch(LogosActivity.class, new Intent());
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound view holder,
        // so this throws for a row that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row of the levels list as "title: subtitle". */
    private static List<String> rows(LogosActivity activity) {
        RecyclerView list = activity.findViewById(R.id.FragmentLevelsRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.ItemLevelTitleTextView)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.ItemLevelSubtitleTextView)).getText());
        }
        return rows;
    }

    /**
     * Writes the solved status with no screen involved, so its effect shows only once the list is
     * rebuilt.
     */
    private static void solve(int... ids) {
        for (int id : ids)
            MyDatabase.getInstance().setStatusSolved(Realm.getDefaultInstance(), id);
    }

    private static void tapRow(LogosActivity activity, int position) {
        row(activity.findViewById(R.id.FragmentLevelsRecyclerView), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long subscriptionOffersShown() {
        // Counts every SubscriptionDialog shown so far in the test, dismissed ones included, so
        // the count never drops; that lets the restart check prove no second offer appeared.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SubscriptionDialog).count();
    }

    @Test
    public void levelsListOpensALevelItsLogosAndALogo() {
        MainActivity main = launchToMainMenu();
        main.findViewById(R.id.btn_play).performClick();
        LogosActivity logos = followStartedActivity(LogosActivity.class);

        assertTrue(currentFragment(logos) instanceof LevelsFragment);
        // With all 18 logos unsolved the fast game needs 18 more, stage 3 needs 4 solved logos
        // before it opens, and stages 4 and 5 only say Coming soon.
        assertEquals(Arrays.asList("Fast game: Solve 18 more logos to open", "Stage 1: 0/6", "Stage 2: 0/6",
                "Stage 3: Solve 4 more logos to open", "Stage 4: Coming soon", "Stage 5: Coming soon"), rows(logos));

        // Row 1 is Stage 1 because row 0 is the fast game; the title bar then names the stage and
        // the grid holds its six logos.
        tapRow(logos, 1);
        AllLogosFragment level = (AllLogosFragment) currentFragment(logos);
        assertEquals("Stage 1", ((TextView) logos.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = level.getView().findViewById(R.id.FragmentAllLogosRecyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LogoFragment logo = (LogoFragment) currentFragment(logos);
        assertEquals(101, ((AppLogo) logo.getArguments().getParcelable("logo")).getmId());

        // 80 % of stage 2's 6 logos, solved anywhere, opens stage 3; back to the list shows it
        solve(101, 201, 202, 203);
        // The first back press leaves the logo for the stage grid, the second leaves the grid for
        // the levels list.
        logos.onBackPressed();
        logos.onBackPressed();
        assertTrue(currentFragment(logos) instanceof LevelsFragment);
        // Rows 1 to 3: logo 101 gives stage 1 one of six, 201 to 203 give stage 2 three of six,
        // and four solves in all meet the 4 stage 3 needed, so it shows 0/6.
        assertEquals(Arrays.asList("Stage 1: 1/6", "Stage 2: 3/6", "Stage 3: 0/6"), rows(logos).subList(1, 4));
    }

    @Test
    public void boughtLevelOpensAndFastGameOpensOnlyForSubscribersOrWhenAllIsSolved() {
        launchToMainMenu();
        DataManager.getInstance().setLevelOpened(3);
        LogosActivity logos = visitLevels();
        assertEquals("Stage 3: 0/6", rows(logos).get(3));

        // subscribing while the list shows rebuilds it with the open fast game
        PurchasesManager.getInstance().onProductPurchased("vip_user", null);
        // Idling lets the purchase reach the shown list; row 0 then shows the fast game's record
        // instead of the logos still needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fast game: Record: 0", rows(logos).get(0));
        tapRow(logos, 0);
        assertEquals(FastGameActivity.class.getName(), nextStartedIntent().getComponent().getClassName());

        // a subscription no longer owned locks it again, until every logo is solved
        PurchasesManager.getInstance().onBillingInitialized();
        // Seventeen ids, every logo but 306, so with the subscription gone the fast game is one
        // solve short; solving 306 makes 18 of 18 and opens it again.
        solve(101, 102, 103, 104, 105, 106, 201, 202, 203, 204, 205, 206, 301, 302, 303, 304, 305);
        assertEquals("Fast game: Solve 1 more logos to open", rows(visitLevels()).get(0));
        solve(306);
        assertEquals("Fast game: Record: 0", rows(visitLevels()).get(0));
    }

    @Test
    public void openFastGameWithNoLogosStoredGivesTheErrorDialog() throws Exception {
        // Empties the logo array of every level in the served game data, so the database ends up
        // with no logos.
        serveDatabase(general -> {
            for (JsonElement level : general.getAsJsonArray("levels"))
                level.getAsJsonObject().add("mLogos", new JsonArray());
        });
        launchToMainMenu();
        assertEquals(0, MyDatabase.getInstance().getTotalLogosCount(Realm.getDefaultInstance()));
        LogosActivity logos = visitLevels();
        // With zero logos nothing is left to solve, so the fast game row shows as open with its
        // record.
        assertEquals("Fast game: Record: 0", rows(logos).get(0));

        tapRow(logos, 0);
        assertEquals(logos.getString(R.string.fast_game_error_dialog_message), shownDialogMessage());
        assertNull(shadowOf(logos).getNextStartedActivity());
    }

    @Test
    public void promotionOfferShowsOnceAtFiftySolvedAlsoAfterARestart() throws Exception {
        // Level 1 gets 60 generated logos, ids 1001 to 1060, all reusing one stub image, so 50
        // solves fit in one level.
        serveDatabase(general -> {
            JsonArray logos = new JsonArray();
            for (int id = 1001; id <= 1060; id++) {
                JsonObject logo = new JsonObject();
                logo.addProperty("mId", id);
                logo.addProperty("mCategory", 1);
                logo.addProperty("mLanguage", 1);
                logo.addProperty("mLogoName", "LOGO " + id);
                logo.addProperty("mImageUrl", "stubs/content/logos/101.png");
                logo.addProperty("mBadgeUrl", "stubs/content/logos/101.png");
                logos.add(logo);
            }
            general.getAsJsonArray("levels").get(0).getAsJsonObject().add("mLogos", logos);
        });
        launchToMainMenu();
        PurchasesManager.getInstance().onProductPurchased("vip_user", null);
        // Solves ids 1001 to 1049, 49 logos, one short of 50, so the visit shows no offer yet.
        for (int id = 1001; id < 1050; id++)
            solve(id);
        visitLevels();
        assertEquals(0, subscriptionOffersShown());

        solve(1050);
        visitLevels();
        assertEquals(1, subscriptionOffersShown());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SubscriptionDialog && offer.isShowing());
        offer.dismiss();
        visitLevels(); // no second offer in this run

        freshProcess(); // the app restarts: singletons dropped, preferences and logos kept
        visitLevels();
        // The count stays 1 and the latest dialog is the dismissed one, so the offer is not shown
        // again after the restart; what marks it as shown outlives freshProcess.
        assertEquals(1, subscriptionOffersShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
