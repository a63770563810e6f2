/*
 * Drives the coins screen from the main menu and calls PurchasesManager's billing callbacks
 * directly, with null purchase details, checking the rows shown, the coin balance and the flags
 * DataManager keeps. Balances are read as strings, from the header view or from DataManager; the
 * fresh install each test starts from shows 20000 coins. The third test registers a package
 * through Robolectric's package manager, so the same app row first opens the store page and then
 * launches the installed app.
 */
package com.quateren.logotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateren.logotest.activities.CoinsActivity;
import com.quateren.logotest.activities.MainActivity;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.PurchasesManager;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The coins screen and PurchasesManager's answers to the billing callbacks.
 */
public class CoinsPurchasesTest extends AppTestBase {
    /**
     * Package name of the single promoted app row; the expected store URL and the installed
     * launcher component are both built from it.
     */
    private static final String APP = "com.example.tilepuzzle";

    /**
     * Goes through the start-up chain and the main menu's coins button, so the screen is reached
     * from the intent the app itself sends.
     */
    private static CoinsActivity openCoinsScreen() {
        MainActivity main = launchToMainMenu();
        main.findViewById(R.id.btn_coins).performClick();
        return followStartedActivity(CoinsActivity.class);
    }

    /** The shown purchase rows as "description price" (the subscription row as "title price"). */
    private static List<String> purchaseRows(CoinsActivity coins) {
        ViewGroup layout = coins.findViewById(R.id.FragmentCoinsPurchasesLayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            TextView desc = row.findViewById(R.id.ItemCoinsProductDescTv);
            // A row without a product description view is taken to be the subscription row, which
            // keeps its title and price in other views.
            if (desc == null)
                rows.add(text(row, R.id.ItemCoinsSubscriptionTitleTv) + " " + text(row, R.id.ItemCoinsSubscriptionPriceTv));
            else
                rows.add(desc.getText() + " " + text(row, R.id.ItemCoinsProductPriceTv));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds an expected row in the same "description price" form that purchaseRows produces, from
     * the app's string resources.
     */
    private static String product(CoinsActivity coins, int desc, int price) {
        return coins.getString(desc) + " " + coins.getString(price);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coinsScreenListsTheProductsAndHidesRemoveAdsForASubscriber() {
        CoinsActivity coins = openCoinsScreen();
        // Before subscribing the order is fixed: the subscription row, then remove-ads, then the
        // four coin packs.
        assertEquals(Arrays.asList(
                coins.getString(R.string.screens_subscription_title) + " " + coins.getString(R.string.subscription_default_price),
                product(coins, R.string.remove_ads, R.string.remove_ads_price),
                product(coins, R.string.purchase1_reward, R.string.purchase1_price),
                product(coins, R.string.purchase2_reward, R.string.purchase2_price),
                product(coins, R.string.purchase3_reward, R.string.purchase3_price),
                product(coins, R.string.purchase4_reward, R.string.purchase4_price)), purchaseRows(coins));
        // The promoted-apps list holds a single row, for the app named by APP, with its name and
        // reward label.
        ViewGroup apps = coins.findViewById(R.id.FragmentCoinsAppsLayout);
        assertEquals(1, apps.getChildCount());
        assertEquals("Tile Puzzle Sample", text(apps.getChildAt(0), R.id.ItemCoinsAppNameTv));
        assertEquals("+5000 coins", text(apps.getChildAt(0), R.id.ItemCoinsAppRewardTv));

        // Subscribing while the screen is open removes both the subscription and the remove-ads
        // rows; idle runs the work posted to the main looper before the rows are read again.
        PurchasesManager.getInstance().onProductPurchased(PurchasesManager.SKU_KING_USER_SUBSCRIPTION, null);
        idle();
        assertEquals(Arrays.asList(
                product(coins, R.string.purchase1_reward, R.string.purchase1_price),
                product(coins, R.string.purchase2_reward, R.string.purchase2_price),
                product(coins, R.string.purchase3_reward, R.string.purchase3_price),
                product(coins, R.string.purchase4_reward, R.string.purchase4_price)), purchaseRows(coins));
        // The subscription pays 20000 coins: the 20000 of a fresh install becomes 40000.
        assertEquals("40000", headerCoins(coins));
    }

    @Test
    public void billingCallbacksGrantWhatWasBoughtAndALostSubscriptionIsCancelled() {
        MainActivity main = launchToMainMenu();
        PurchasesManager purchases = PurchasesManager.getInstance();
        DataManager data = DataManager.getInstance();

        // Pack 1 pays 6000 coins: 20000 becomes 26000.
        purchases.onProductPurchased(PurchasesManager.SKU_PURCHASE1, null);
        assertEquals("26000", data.getCoinsAmountAsStr());

        assertFalse(data.isLevelOpened(3));
        // The level is chosen by purchaseOpenLockedLevel; the later callback for the open-level
        // product is what opens level 3.
        purchases.purchaseOpenLockedLevel(main, 3);
        purchases.onProductPurchased(PurchasesManager.SKU_OPEN_LOCKED_LEVEL, null);
        assertTrue(data.isLevelOpened(3));

        assertFalse(data.isAdsRemoved());
        purchases.onProductPurchased(PurchasesManager.SKU_REMOVE_ADS, null);
        assertTrue(data.isAdsRemoved());

        purchases.onProductPurchased(PurchasesManager.SKU_KING_USER_SUBSCRIPTION, null);
        assertTrue(data.isUserSubscribed());
        // Neither the level nor remove-ads changes the balance: 26000 plus the 20000 subscription
        // reward gives 46000.
        assertEquals("46000", data.getCoinsAmountAsStr());

        // billing starts again and no longer finds the subscription owned
        purchases.onBillingInitialized();
        // A lost subscription clears only the subscribed flag: remove-ads, bought as its own
        // product, stays, and the 20000 coins already paid are kept.
        assertFalse(data.isUserSubscribed());
        assertTrue(data.isAdsRemoved());
        assertEquals("46000", data.getCoinsAmountAsStr());
    }

    @Test
    public void installedAppPaysItsRewardOnceElseItsStorePageOpens() throws Exception {
        CoinsActivity coins = openCoinsScreen();
        ViewGroup apps = coins.findViewById(R.id.FragmentCoinsAppsLayout);

        // With the app not installed, a tap starts its store details page and pays nothing.
        apps.getChildAt(0).performClick();
        idle();
        Intent store = nextStartedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=" + APP, store.getDataString());
        assertEquals("20000", headerCoins(coins));

        // Registers the package with a launcher activity and a MAIN/LAUNCHER intent filter, so a
        // launch intent for the package resolves to that component.
        ShadowPackageManager packages = shadowOf(coins.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(APP, APP + ".MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        // Once installed, a tap launches the app and pays its 5000 reward: 20000 becomes 25000,
        // the reward label is hidden and the app's stored record (id 1) is marked rewarded.
        apps.getChildAt(0).performClick();
        idle();
        assertEquals(launcher, nextStartedIntent().getComponent());
        assertEquals("25000", headerCoins(coins));
        assertEquals(View.GONE, apps.getChildAt(0).findViewById(R.id.ItemCoinsAppRewardTv).getVisibility());
        assertTrue(MyDatabase.getInstance().getOurAppById(Realm.getDefaultInstance(), 1).isRewarded());

        // A further tap still launches the app but pays nothing, checked both in the header and in
        // DataManager.
        apps.getChildAt(0).performClick();
        idle();
        assertEquals(launcher, nextStartedIntent().getComponent());
        assertEquals("25000", headerCoins(coins));
        assertEquals("25000", DataManager.getInstance().getCoinsAmountAsStr());
    }
}
