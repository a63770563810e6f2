/*
 * Builds two lists of rows in code: purchase rows from the PurchasesManager listings and app rows
 * from MyDatabase through this fragment's Realm. A tap starts a billing flow or, for an app,
 * rewards and launches it or opens it in the store. Billing results arrive through the listener
 * methods inherited from BasePurchasesFragment and rebuild the purchase rows and the header.
 * onBillingError and onOpenLockedLevelPurchased keep the inherited empty bodies.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.database.OurApp;
import com.quateren.logotest.managers.DataManager;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.managers.PurchasesManager;
import com.quateren.logotest.type_obj.GetCoinsInAppBilling;
import com.quateren.logotest.type_obj.GetCoinsSubscription;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.Logger;

/**
 * The coins shop: the subscription and the in-app products that are visible, then our available
 * apps, each worth a one-time reward once installed.
 */
public class CoinsFragment extends BasePurchasesFragment {
    /**
     * Holds the subscription row and the product rows; rebuilt after each billing result.
     */
    private LinearLayout mPurchasesLayout;
    private TextView mAppsTitleTv;
    /**
     * Holds the app rows; rebuilt after an app reward.
     */
    private LinearLayout mAppsLayout;

    public static CoinsFragment newInstance() {
        Bundle args = new Bundle();
        CoinsFragment fragment = new CoinsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_coins;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.screens_coins_title));
    }

    @Override
    protected void initFragmentView(View rootView) {
        mPurchasesLayout = rootView.findViewById(R.id.FragmentCoinsPurchasesLayout);
        mAppsTitleTv = rootView.findViewById(R.id.FragmentCoinsAppsTitleTv);
        mAppsLayout = rootView.findViewById(R.id.FragmentCoinsAppsLayout);
    }

    @Override
    protected void initFragmentContent() {
        showPurchases();
        showOurApps();
    }

    /**
     * Rebuilds the purchase rows; PurchasesManager decides which of them are visible.
     */
    private void showPurchases() {
        // Clearing first stops rows from doubling when refreshPurchases calls this again.
        mPurchasesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        final GetCoinsSubscription subscription = PurchasesManager.getInstance().getSubscriptionListing(getContext());
        // The subscription row, when visible, always comes before the products.
        if (subscription.isVisible()) {
            View row = inflater.inflate(R.layout.item_coins_subscription, mPurchasesLayout, false);
            ((TextView) row.findViewById(R.id.ItemCoinsSubscriptionTitleTv)).setText(subscription.getTitle());
            ((TextView) row.findViewById(R.id.ItemCoinsSubscriptionDescTv)).setText(subscription.getDesc());
            ((TextView) row.findViewById(R.id.ItemCoinsSubscriptionPriceTv)).setText(subscription.getPrice());
            row.setOnClickListener(v -> onSubscriptionClicked());
            mPurchasesLayout.addView(row);
        }

        // Products keep the listing order; hidden ones are skipped rather than added as gone
        // views.
        for (final GetCoinsInAppBilling item : PurchasesManager.getInstance().getPurchasesListingsDetails()) {
            if (!item.isVisible())
                continue;
            View row = inflater.inflate(R.layout.item_coins_product, mPurchasesLayout, false);
            ((ImageView) row.findViewById(R.id.ItemCoinsProductIv)).setImageResource(item.getImgRes());
            ((TextView) row.findViewById(R.id.ItemCoinsProductDescTv)).setText(item.getDesc());
            ((TextView) row.findViewById(R.id.ItemCoinsProductPriceTv)).setText(item.getPrice());
            // The product id is captured per row, so each row buys its own item.
            row.setOnClickListener(v -> onProductClicked(item.getProductId()));
            mPurchasesLayout.addView(row);
        }
    }

    /**
     * Rebuilds the rows of our available apps; the reward label is hidden once it was paid.
     */
    private void showOurApps() {
        mAppsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only apps marked available get a row.
        for (final OurApp app : MyDatabase.getInstance().getAllOurApps(getRealm())) {
            if (!app.isAvailable())
                continue;
            View row = inflater.inflate(R.layout.item_coins_app, mAppsLayout, false);
            ImageView appIv = row.findViewById(R.id.ItemCoinsAppIv);
            TextView rewardTv = row.findViewById(R.id.ItemCoinsAppRewardTv);
            ((TextView) row.findViewById(R.id.ItemCoinsAppNameTv)).setText(app.getName());
            // Passing this to Glide binds the load to the fragment's lifecycle; the placeholder
            // shows until the image arrives.
            Glide.with(this).load(app.getImageUrl()).placeholder(R.drawable.screens_app_placeholder).into(appIv);
            rewardTv.setText(getString(R.string.screens_app_reward, app.getRewardAmount()));
            // A rewarded app keeps its row but hides the reward label.
            rewardTv.setVisibility(app.isRewarded() ? View.GONE : View.VISIBLE);
            row.setOnClickListener(v -> onOurAppClicked(app));
            mAppsLayout.addView(row);
        }
        // The title follows the rows actually added. For example, three apps with none available
        // leave zero children, which hides the title.
        mAppsTitleTv.setVisibility(mAppsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onSubscriptionClicked() {
        try {
            PurchasesManager.getInstance().purchaseSubscription(getActivity(), Consts.PurchaseSubscriptionFrom.COINS_VIEW);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void onProductClicked(String productId) {
        try {
            // Remove-ads goes through its own purchase call; every other product id is handed to
            // consumeProduct.
            if (PurchasesManager.SKU_REMOVE_ADS.equals(productId)) {
                PurchasesManager.getInstance().purchaseRemoveAds(getBaseActivity());
            } else {
                PurchasesManager.getInstance().consumeProduct(getBaseActivity(), productId);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * An installed app not yet rewarded pays its reward once and opens; an installed app opens; any
     * other opens in the store.
     */
    private void onOurAppClicked(OurApp app) {
        try {
            String androidPackage = app.getAndroidPackage();
            // An app counts as installed when the package manager has a launch intent for its
            // package.
            boolean installed = getActivity().getPackageManager().getLaunchIntentForPackage(androidPackage) != null;
            if (installed && !app.isRewarded()) {
                // Order matters: coins are added and the app is marked rewarded before the header
                // and the list are refreshed, so both show the new state. The app is opened last.
                DataManager.getInstance().increaseCoinsByAmount(app.getRewardAmount());
                MyDatabase.getInstance().setRewardedForDownloadOurApp(getRealm(), app.getId());
                // Sends the header again so the coin count it shows is current.
                getBaseActivity().onActionBarStateChange(getActionBarItem());
                showOurApps();
                NavigationManager.getInstance().navigateToApp(getBaseActivity(), androidPackage);
            } else if (installed) {
                NavigationManager.getInstance().navigateToApp(getBaseActivity(), androidPackage);
            } else {
                NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(), androidPackage);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the purchase rows and the header coins after a purchase result.
     */
    private void refreshPurchases() {
        try {
            // Skips results that arrive when the layout was never bound, or after the fragment was
            // removed, when getString would throw.
            if (mPurchasesLayout == null || !isAdded())
                return;
            showPurchases();
            getBaseActivity().onActionBarStateChange(getActionBarItem());
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * All three billing successes take the same path: rebuild the rows and the header.
     */
    @Override
    public void onRemoveAdsPurchased() {
        refreshPurchases();
    }

    @Override
    public void onSubscriptionPurchased() {
        refreshPurchases();
    }

    @Override
    public void onSubscriptionCanceled() {
        refreshPurchases();
    }
}
