package com.quateren.logotest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.activities.SplashActivity;
import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.database.Logo;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.utils.MyUtils;
import com.quateren.logotest.views.RandomLettersLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Realm;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app as its host would: activities started from the intents the app sends, the main
 * looper idled while the app's background work goes on. Each test starts from a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    public static final String DATABASE_FILE_PROPERTY = "logotest.database.file";
    public static final String DEFAULT_DATABASE = "stubs/content/database.json";

    /** The app's singletons and the stand-ins' process-wide state, dropped as a new process would. */
    private static final String[] SINGLETONS = {"managers.DataManager", "managers.NavigationManager",
            "managers.GeneralManager", "managers.PurchasesManager", "managers.SoundManager", "managers.FastGameManager",
            "managers.UserAccountManager", "managers.ActionManager", "managers.RemoteConfigManager",
            "managers.ExceptionManager", "managers.AdsManager", "database.MyDatabase"};

    private static final Deque<Intent> STARTED = new ArrayDeque<>();

    @Before
    public void freshProcess() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.quateren.logotest." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field store = Class.forName("com.google.firebase.firestore.FirebaseFirestore").getDeclaredField("STORE");
        store.setAccessible(true);
        ((Map<?, ?>) store.get(null)).clear();
        System.setProperty(DATABASE_FILE_PROPERTY, DEFAULT_DATABASE);
        ads.AdNetwork.setSource(null);
        setDeviceId("device-a");
        STARTED.clear();
    }

    public static void setDeviceId(String deviceId) {
        Settings.Secure.putString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Serves the game's content changed by edit (the version node and the levels array) from now on. */
    public static void serveDatabase(Consumer<JsonObject> edit) throws Exception {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DEFAULT_DATABASE)), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(root.getAsJsonObject("general"));
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(DATABASE_FILE_PROPERTY, file.getPath());
    }

    /** The logo stored under id, read from a Realm of the test's own. */
    public static Logo storedLogo(int id) {
        return MyDatabase.getInstance().getLogoById(Realm.getDefaultInstance(), id);
    }

    /** Idles the main looper until the condition holds, letting background threads run between. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The next intent the app started, oldest first (Robolectric hands out the newest first, so
     * every start seen is queued in the order it was made).
     */
    public static Intent nextStartedIntent() {
        waitUntil("an activity start", () -> {
            List<Intent> newestFirst = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity()) != null; )
                newestFirst.add(0, intent);
            STARTED.addAll(newestFirst);
            return !STARTED.isEmpty();
        });
        return STARTED.poll();
    }

    /** The next activity the app started, launched from the intent it sent. */
    public static <T extends Activity> T followStartedActivity(Class<T> expected) {
        Intent next = nextStartedIntent();
        if (next.getComponent() == null || !next.getComponent().getClassName().equals(expected.getName()))
            fail("started " + next + " instead of " + expected.getName());
        return launch(expected, next);
    }

    public static SplashActivity launchSplash(Intent intent) {
        return launch(SplashActivity.class, intent.setClass(MyApplication.getInstance(), SplashActivity.class));
    }

    /** A first launch through the start-up chain, up to the main menu. */
    public static MainActivity launchToMainMenu() {
        launchSplash(new Intent(Intent.ACTION_MAIN));
        return followStartedActivity(MainActivity.class);
    }

    public static Fragment currentFragment(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The message of the dialog on top, or null when none is showing. */
    public static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(R.id.tv_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    public static void clickDialogButton(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String headerCoins(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_coins)).getText().toString();
    }

    /** The letter tiles of a board, row by row. */
    public static List<TextView> tileViews(RandomLettersLayout layout) {
        List<TextView> tiles = new ArrayList<>();
        for (int row = 0; row < layout.getChildCount(); row++)
            for (int i = 0; i < ((ViewGroup) layout.getChildAt(row)).getChildCount(); i++)
                tiles.add((TextView) ((ViewGroup) layout.getChildAt(row)).getChildAt(i));
        return tiles;
    }

    /**
     * Taps, for each letter (separators passed over), a visible tile holding it, in the middle of
     * the tile's touch band as RandomLettersLayout.markRandomLetter computes it.
     */
    public static void placeLetters(RandomLettersLayout layout, String letters) {
        for (char c : letters.toCharArray()) {
            if (MyUtils.isSeparator(c))
                continue;
            List<TextView> tiles = tileViews(layout);
            int index = 0;
            while (tiles.get(index).getVisibility() != View.VISIBLE || !tiles.get(index).getText().toString().equals(String.valueOf(c)))
                assertTrue("a visible tile " + c, ++index < tiles.size());
            TextView tile = tiles.get(index);
            assertTrue("tiles laid out", tile.getWidth() > 0);
            float y = (tile.getTop() + tile.getBottom()) / 2f + RandomLettersLayout.getLetterTvSize() * 0.75f;
            if (index >= ((ViewGroup) layout.getChildAt(0)).getChildCount())
                y += tile.getBottom() + RandomLettersLayout.ROW_PADDING - tile.getTop();
            touch(layout, layout, (tile.getLeft() + tile.getRight()) / 2f, y);
        }
    }

    /** A finger put down and lifted at (x, y) of the view, as its touch listener gets it. */
    public static void touch(View view, View.OnTouchListener listener, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        listener.onTouch(view, down);
        listener.onTouch(view, up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
