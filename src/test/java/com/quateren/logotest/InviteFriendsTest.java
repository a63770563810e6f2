package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.quateren.logotest.activities.InviteFriendActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.app.MyApplication;

import org.junit.Test;

/**
 * Inviting friends: the link made and shared, a friend started from it, the inviter paid once;
 * with no link the network error.
 */
public class InviteFriendsTest extends AppTestBase {

    /**
     * Moves to another device: its own id and its own app storage (the stored GeneralData2, null
     * for a fresh install). Returns the storage of the device left. The Firestore and Dynamic
     * Links stand-ins are the server side and stay shared.
     */
    private static String switchDevice(String deviceId, String storedGeneralData) {
        // The stored game data lives under the key generalData in the private preferences file
        // MyPrefs; commit writes it at once, before the next launch reads it.
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String left = prefs.getString("generalData", null);
        prefs.edit().putString("generalData", storedGeneralData).commit();
        setDeviceId(deviceId);
        return left;
    }

    @Test
    public void inviteLinkSharedFriendJoinsAndInviterIsPaidOnce() {
        setDeviceId("inviter-1");
        MainActivity main = launchToMainMenu();
        clickDialogButton(R.id.btn_dialog_positive);
        main.findViewById(R.id.btn_invite_friends).performClick();
        InviteFriendActivity invite = followStartedActivity(InviteFriendActivity.class);
        currentFragment(invite);
        String link = ((TextView) invite.findViewById(R.id.FragmentInviteFriendLinkTv)).getText().toString();
        assertTrue(link, link.matches("https://links\\.example/\\w+"));

        invite.findViewById(R.id.FragmentInviteFriendShareBtn).performClick();
        Intent chooser = nextStartedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser wrapping an ACTION_SEND intent whose text ends with the
        // link on its own last line.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));

        String inviterStorage = switchDevice("friend-1", null);
        // The friend's fresh install is started by an ACTION_VIEW intent carrying the link, as
        // opening the link would.
        launchSplash(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        MainActivity friend = followStartedActivity(MainActivity.class);
        // The friend starts with 25000 coins, 5000 more than the 20000 of a fresh install.
        assertEquals("25000", headerCoins(friend));
        clickDialogButton(R.id.btn_dialog_positive);

        switchDevice("inviter-1", inviterStorage);
        launchSplash(new Intent(Intent.ACTION_MAIN));
        MainActivity inviter = followStartedActivity(MainActivity.class);
        // Back on the inviter's device the referral is paid: one friend and 20,000 coins, so 20000
        // becomes 40000.
        assertEquals(inviter.getString(R.string.reward_for_referring_users_dialog_message, 1, "20,000"), shownDialogMessage());
        assertEquals("40000", headerCoins(inviter));
        clickDialogButton(R.id.btn_dialog_positive);

        // A further launch shows no referral dialog and the balance stays 40000, so the inviter is
        // paid only once.
        launchSplash(new Intent(Intent.ACTION_MAIN));
        MainActivity again = followStartedActivity(MainActivity.class);
        assertNull(shownDialogMessage());
        assertEquals("40000", headerCoins(again));
    }

    @Test
    public void noLinkMadeAndNoneCachedShowsTheNetworkErrorDialog() {
        MainActivity main = launchToMainMenu();
        clickDialogButton(R.id.btn_dialog_positive);
        setOnline(false);
        main.findViewById(R.id.btn_invite_friends).performClick();
        waitUntil("the network error dialog", () -> main.getString(R.string.network_failure_dialog_message).equals(shownDialogMessage()));
        // Reads Robolectric's start queue directly: no activity, including the share chooser, was
        // started.
        assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
    }
}
