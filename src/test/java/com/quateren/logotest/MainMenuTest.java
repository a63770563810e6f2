/*
 * Covers MainActivity's menu: the coins in its header, the screen or outside intent each button
 * starts, the DataManager flags the social buttons set, and which dialog greets the player on
 * entry. A second start is made by launching SplashActivity again with an ACTION_MAIN intent and
 * following it to MainActivity, so a first launch can be compared with a later one.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quateren.logotest.activities.CoinsActivity;
import com.quateren.logotest.activities.InviteFriendActivity;
import com.quateren.logotest.activities.LogosActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.activities.RecordsTableActivity;
import com.quateren.logotest.activities.SettingActivity;
import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.fragments.MainFragment;
import com.quateren.logotest.managers.DataManager;

import org.junit.Test;

/**
 * The main menu: its header, its buttons, and the dialogs shown on entering it.
 */
public class MainMenuTest extends AppTestBase {

    /**
     * Clicks a view and returns the intent that click started, read through nextStartedIntent.
     */
    private static Intent tap(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        return nextStartedIntent();
    }

    /**
     * Compares class names, since the started intent names its target component.
     */
    private static void assertStarts(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuShowsTheCoinsAndEachButtonStartsItsScreen() {
        MainActivity main = launchToMainMenu();
        assertTrue(currentFragment(main) instanceof MainFragment);
        // A new game holds 20000 coins.
        assertEquals("20000", headerCoins(main));
        DataManager data = DataManager.getInstance();

        assertStarts(CoinsActivity.class, tap(main, R.id.tv_coins));
        assertStarts(LogosActivity.class, tap(main, R.id.btn_play));
        assertStarts(CoinsActivity.class, tap(main, R.id.btn_coins));
        assertStarts(SettingActivity.class, tap(main, R.id.btn_settings));
        assertStarts(RecordsTableActivity.class, tap(main, R.id.btn_records));
        assertStarts(InviteFriendActivity.class, tap(main, R.id.btn_invite_friends));

        // Each social button sets its DataManager flag when tapped, false before and true after;
        // the share button sends an ACTION_SEND aimed at one package, the page button a link.
        assertFalse(data.isSharedOnWhatsapp());
        Intent whatsapp = tap(main, R.id.btn_whatsapp);
        assertTrue(data.isSharedOnWhatsapp());
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());

        assertFalse(data.isFollowedInstagramPage());
        Intent instagram = tap(main, R.id.btn_instagram);
        assertTrue(data.isFollowedInstagramPage());
        assertEquals("http://www.instagram.com/_u/logotest.game", instagram.getDataString());

        // No Facebook app on the device: the page opens on the web (the start is synchronous).
        assertFalse(data.isLikedFacebookPage());
        main.findViewById(R.id.btn_facebook).performClick();
        assertTrue(data.isLikedFacebookPage());
        Intent facebook = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertNotNull("Facebook button with no Facebook app started nothing", facebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/logotest.game", facebook.getDataString());
    }

    @Test
    public void welcomeDialogShowsOnTheFirstLaunchOnly() {
        MainActivity main = launchToMainMenu();
        assertEquals(main.getString(R.string.welcome_dialog_message), shownDialogMessage());
        clickDialogButton(R.id.btn_dialog_positive);

        // The second start shows no dialog, since the welcome was already seen.
        launchSplash(new Intent(Intent.ACTION_MAIN));
        followStartedActivity(MainActivity.class);
        assertNull(shownDialogMessage());
    }

    @Test
    public void updateDialogShowsOnlyForANewerLastAppVersion() throws Exception {
        // Served as the last version, 4.6.0 yields only the welcome dialog, while 4.7.0 on the
        // next start yields the update dialog.
        serveDatabase(general -> general.getAsJsonObject("version").addProperty("mLastAppVersion", "4.6.0"));
        MainActivity main = launchToMainMenu();
        assertEquals(main.getString(R.string.welcome_dialog_message), shownDialogMessage());
        clickDialogButton(R.id.btn_dialog_positive);

        serveDatabase(general -> general.getAsJsonObject("version").addProperty("mLastAppVersion", "4.7.0"));
        launchSplash(new Intent(Intent.ACTION_MAIN));
        followStartedActivity(MainActivity.class);
        assertEquals(main.getString(R.string.app_has_new_update_dialog_message), shownDialogMessage());
    }
}
