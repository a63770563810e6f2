/*
 * Follows the start-up chain from SplashActivity with launcher-style intents and checks what ends
 * up stored and which screen or dialog follows. Before a launch a test may change its conditions:
 * serveDatabase edits the game data served, setOnline switches the network, and the intent can
 * carry an invite link or push extras. The stock data holds 18 logos, six in each of three levels,
 * and a new game starts with 20000 coins.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.quateren.logotest.activities.CoinsActivity;
import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.activities.SplashActivity;
import com.quateren.logotest.database.Logo;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.UserAccountManager;

import io.realm.Realm;

import org.junit.Test;

import java.util.Map;

/**
 * The start-up chain from SplashActivity, as the launcher starts it.
 */
public class StartupTest extends AppTestBase {

    private static int storedLogos() {
        return MyDatabase.getInstance().getTotalLogosCount(Realm.getDefaultInstance());
    }

    @Test
    public void firstLaunchStoresTheGameAndOpensTheMainMenu() {
        MainActivity main = launchToMainMenu();

        Realm realm = Realm.getDefaultInstance();
        assertEquals(18, storedLogos());
        for (int level = 1; level <= 3; level++)
            assertEquals(6, MyDatabase.getInstance().getLogosInLevelCount(realm, level));
        assertEquals(3, DataManager.getInstance().getNumberOfLevelsToDisplay());
        assertEquals("20000", headerCoins(main));
        assertTrue(UserAccountManager.getInstance().getGeneral().isEnteredApp());
        assertEquals(main.getString(R.string.welcome_dialog_message), shownDialogMessage());
    }

    @Test
    public void offlineFirstLaunchWaitsForTheNetworkAndRetries() {
        setOnline(false);
        SplashActivity splash = launchSplash(new Intent(Intent.ACTION_MAIN));
        String needsInternet = splash.getString(R.string.app_need_internet_connection_at_first_launch_dialog_message);
        // The dialog is awaited rather than asserted at once; until then nothing is started and no
        // logo is stored.
        waitUntil("the needs-internet dialog", () -> needsInternet.equals(shownDialogMessage()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, storedLogos());

        // The network returns before the retry button is pressed, so the retry stores the game and
        // opens the main menu.
        setOnline(true);
        clickDialogButton(R.id.btn_dialog_positive);
        followStartedActivity(MainActivity.class);
        assertEquals(18, storedLogos());
    }

    @Test
    public void laterLaunchWithNoNetworkKeepsTheStoredGame() {
        launchToMainMenu();
        // The first launch stored the game online; an offline later launch still reaches the main
        // menu with the 18 logos and the coins intact.
        setOnline(false);
        launchSplash(new Intent(Intent.ACTION_MAIN));
        followStartedActivity(MainActivity.class);
        assertEquals(18, storedLogos());
        assertEquals("20000", DataManager.getInstance().getCoinsAmountAsStr());
    }

    @Test
    public void tooOldAppMustUpdateAndKeepsNoDownloadedSetting() throws Exception {
        // 4.6.1 as the lowest allowed version brings the must-update dialog, and neither general
        // settings nor logos are kept from that launch.
        serveDatabase(general -> general.getAsJsonObject("version").addProperty("mMinAppVersion", "4.6.1"));
        SplashActivity splash = launchSplash(new Intent(Intent.ACTION_MAIN));
        String mustUpdate = splash.getString(R.string.app_must_update_dialog_message);
        waitUntil("the must-update dialog", () -> mustUpdate.equals(shownDialogMessage()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(UserAccountManager.getInstance().getGeneral());
        assertEquals(0, storedLogos());
    }

    @Test
    public void aWriteForALogoIdNotStoredLeavesLaterWritesWorking() {
        launchToMainMenu();
        Realm realm = Realm.getDefaultInstance();
        MyDatabase db = MyDatabase.getInstance();
        // Six writes aimed at id 999, which no stored logo has.
        Runnable[] writesForAMissingLogo = {
                () -> db.setEditedRandomLetters(realm, 999, "AB"),
                () -> db.setOriginalRandomLetters(realm, 999, "AB"),
                () -> db.setLastTry(realm, 999, "A#"),
                () -> db.useUnnecessaryRemovalLettersHelp(realm, 999),
                () -> db.setStatusSolved(realm, 999),
                () -> db.addTimeForLogo(realm, 999, 5)};
        for (int i = 0; i < writesForAMissingLogo.length; i++) {
            writesForAMissingLogo[i].run();
            // After each one a write to logo 101 must still land: its time grows by one second per
            // round, so after round i it is i + 1.
            db.addTimeForLogo(realm, 101, 1);
            assertEquals(i + 1, storedLogo(101).getmTimeSolvedInSeconds());
        }
    }

    @Test
    public void newerDbVersionRefreshesLogosAndEqualOneStoresNothing() throws Exception {
        launchToMainMenu();
        Realm realm = Realm.getDefaultInstance();
        // Player progress on logos 101 and 102 before a newer database version arrives.
        MyDatabase.getInstance().setStatusSolved(realm, 101);
        MyDatabase.getInstance().setLastTry(realm, 101, "RED FOX");
        MyDatabase.getInstance().useUnnecessaryRemovalLettersHelp(realm, 102);

        serveDatabase(general -> {
            // Version 2 renames logo 101 and gives logo 102 a new image.
            general.getAsJsonObject("version").addProperty("mDbVersion", "2");
            JsonObject firstLevel = general.getAsJsonArray("levels").get(0).getAsJsonObject();
            firstLevel.getAsJsonArray("mLogos").get(0).getAsJsonObject().addProperty("mLogoName", "RED WOLF");
            firstLevel.getAsJsonArray("mLogos").get(1).getAsJsonObject().addProperty("mImageUrl", "stubs/content/logos/301.png");
        });
        launchSplash(new Intent(Intent.ACTION_MAIN));
        followStartedActivity(MainActivity.class);
        Logo renamed = storedLogo(101);
        assertEquals("RED WOLF", renamed.getmLogoName());
        // The solved logo's last try follows its new name and its original letters are cleared,
        // while logo 102 keeps its used removal help.
        assertEquals("RED WOLF", renamed.getmLastTry());
        assertNull(renamed.getmOriginalRandomLetters());
        Logo kept = storedLogo(102);
        assertEquals("stubs/content/logos/301.png", kept.getmImgUrl());
        assertTrue(kept.ismIsUsedUnnecessaryRemovalLettersHelp());

        // The same version 2 again with another name stores nothing, so 101 stays RED WOLF.
        serveDatabase(general -> {
            general.getAsJsonObject("version").addProperty("mDbVersion", "2");
            general.getAsJsonArray("levels").get(0).getAsJsonObject().getAsJsonArray("mLogos").get(0).getAsJsonObject().addProperty("mLogoName", "RED BEAR");
        });
        launchSplash(new Intent(Intent.ACTION_MAIN));
        followStartedActivity(MainActivity.class);
        assertEquals("RED WOLF", storedLogo(101).getmLogoName());
    }

    @Test
    public void launchFromAnInviteLinkCreatesTheUserWithItsInviterAndPaysThe5000() {
        // The link's invitedby value becomes referred_by in the user's Firestore document, and the
        // launch pays 5000, making 20000 into 25000.
        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?invitedby=inviter-x"));
        launchSplash(invite);
        MainActivity main = followStartedActivity(MainActivity.class);

        DocumentSnapshot user = FirebaseFirestore.getInstance().collection("users").document("device-a").get().getResult();
        assertTrue(user.exists());
        assertEquals("inviter-x", user.toObject(Map.class).get("referred_by"));
        assertEquals("25000", headerCoins(main));
    }

    @Test
    public void pushExtrasPayTheRewardAndOpenTheScreenOrUrl() {
        // Extra 1 with 500 adds 500 coins, 20000 to 20500, and this extra 2 makes the launch end
        // on CoinsActivity.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("1", "500").putExtra("2", "13");
        launchSplash(push);
        CoinsActivity coins = followStartedActivity(CoinsActivity.class);
        assertEquals("20500", headerCoins(coins));

        // Extra 3 opens the main menu and then a VIEW intent for the given address.
        launchSplash(new Intent(Intent.ACTION_MAIN).putExtra("3", "https://logotest.example/news"));
        followStartedActivity(MainActivity.class);
        Intent url = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://logotest.example/news", url.getDataString());
    }

    @Test
    public void backFromAPushOpenedLevelsListStartsTheMainMenuAndClosesItself() {
        launchSplash(new Intent(Intent.ACTION_MAIN).putExtra("2", "12"));
        LogosActivity levels = followStartedActivity(LogosActivity.class);
        levels.findViewById(R.id.iv_back).performClick();
        // Back from a levels list opened by a push start starts the main menu and finishes the
        // list.
        assertEquals(MainActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
        assertTrue(levels.isFinishing());
    }
}
