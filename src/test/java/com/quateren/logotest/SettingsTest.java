/*
 * Opens SettingActivity from the main menu and drives its screens by tapping buttons: resetting
 * the game, viewing statistics and changing the records-table name. Setup writes straight to
 * MyDatabase and DataManager. The effects are read back from stored data, from UserAccountManager
 * and from the views of SettingActivity and RecordsTableActivity.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.activities.RecordsTableActivity;
import com.quateren.logotest.activities.SettingActivity;
import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.fragments.SettingFragment;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.UserAccountManager;

import io.realm.Realm;

import org.junit.Test;

/**
 * Settings, statistics, the user name and the records table, from the main menu.
 */
public class SettingsTest extends AppTestBase {

    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.btn_settings).performClick();
        return followStartedActivity(SettingActivity.class);
    }

    private static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // The result is discarded; the cast means tap works only on a SettingActivity.
        currentFragment((SettingActivity) activity);
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void resetClearsSolvedLogosAndTheTimePlayed() {
        MainActivity main = launchToMainMenu();
        MyDatabase.getInstance().setStatusSolved(Realm.getDefaultInstance(), 101);
        DataManager.getInstance().addGameTime(90);

        SettingActivity settings = openSettings(main);
        tap(settings, R.id.FragmentSettingResetGameBtn);
        assertEquals(settings.getString(R.string.reset_game_dialog_message), shownDialogMessage());
        clickDialogButton(R.id.btn_dialog_positive);

        // After confirming, logo 101 is back to status 1 and the 90 seconds played are gone, with
        // the dialog closed.
        assertEquals(1, storedLogo(101).getmStatus());
        assertEquals(0, DataManager.getInstance().getGameTime());
        assertNull(shownDialogMessage());
    }

    @Test
    public void statisticsShowTheStoredCountsAndTime() {
        MainActivity main = launchToMainMenu();
        Realm realm = Realm.getDefaultInstance();
        MyDatabase.getInstance().setStatusSolved(realm, 101);
        MyDatabase.getInstance().setStatusSolved(realm, 205);
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
        DataManager.getInstance().addGameTime(3725);

        SettingActivity settings = openSettings(main);
        tap(settings, R.id.FragmentSettingStatisticsBtn);
        // Logos 101 and 205 solved out of 18 leave 16 unsolved.
        assertEquals("2", text(settings, R.id.FragmentStatisticsSolvedTv));
        assertEquals("16", text(settings, R.id.FragmentStatisticsUnsolvedTv));
        assertEquals("18", text(settings, R.id.FragmentStatisticsTotalTv));
        assertEquals("1:02:05", text(settings, R.id.FragmentStatisticsTimeTv));
        assertEquals("0", text(settings, R.id.FragmentStatisticsFastGameRecordTv));
    }

    @Test
    public void validUserNameIsSavedAndShownInTheRecordsTableTooShortOneIsRefused() {
        MainActivity main = launchToMainMenu();
        MyDatabase.getInstance().setStatusSolved(Realm.getDefaultInstance(), 101);
        SettingActivity settings = openSettings(main);
        tap(settings, R.id.FragmentSettingUserNameBtn);
        EditText name = settings.findViewById(R.id.FragmentChangeUsernameEt);

        // Spaces are trimmed, as the saved name below shows, leaving two characters, which is
        // refused and leaves the stored name empty.
        name.setText(" ab ");
        tap(settings, R.id.FragmentChangeUsernameSaveBtn);
        assertEquals(settings.getString(R.string.username_length_is_not_valid_dialog_message), shownDialogMessage());
        assertEquals("", UserAccountManager.getInstance().getGeneral().getmRecordsTableUserName());
        clickDialogButton(R.id.btn_dialog_positive);

        // A padded four-letter name is saved trimmed, and the settings screen comes back.
        name.setText(" Dana ");
        tap(settings, R.id.FragmentChangeUsernameSaveBtn);
        assertEquals("Dana", UserAccountManager.getInstance().getGeneral().getmRecordsTableUserName());
        assertTrue(currentFragment(settings) instanceof SettingFragment);

        // MainActivity is still live, so its records button opens the table, showing the saved
        // name and one solved logo, 101.
        main.findViewById(R.id.btn_records).performClick();
        RecordsTableActivity records = followStartedActivity(RecordsTableActivity.class);
        assertEquals("Dana", text(records, R.id.RecordsTableUserNameTv));
        assertEquals("1", text(records, R.id.RecordsTableSolvedTv));
    }

    @Test
    public void cupWithTheUsersTableUnavailableShowsTheDialogAndStartsNothing() throws Exception {
        // With mIsUsersAvailable 0 in the served data, the records button shows a dialog instead
        // of opening the table.
        serveDatabase(general -> general.getAsJsonObject("version").addProperty("mIsUsersAvailable", 0));
        MainActivity main = launchToMainMenu();
        main.findViewById(R.id.btn_records).performClick();
        assertEquals(main.getString(R.string.records_table_not_available_dialog_message), shownDialogMessage());
        assertNull(shadowOf(MyApplication.getInstance()).getNextStartedActivity());
    }
}
