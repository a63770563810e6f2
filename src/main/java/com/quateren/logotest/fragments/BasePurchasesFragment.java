package com.quateren.logotest.fragments;

import com.quateren.logotest.managers.PurchasesManager;

/**
 * A fragment that hears the billing results from its first resume until it is destroyed, so a
 * result that arrives while the store's screen covers it still reaches it.
 */
public abstract class BasePurchasesFragment extends BaseFragment implements PurchasesManager.RemoveAdsAndSubscriptionListener {

    @Override
    public void onResume() {
        super.onResume();
        PurchasesManager.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchasesManager.getInstance().setListener(null);
    }

    @Override
    public void onRemoveAdsPurchased() {
    }

    @Override
    public void onOpenLockedLevelPurchased(int levelNum) {
    }

    @Override
    public void onBillingError(int errorCode) {
    }

    @Override
    public void onSubscriptionPurchased() {
    }

    @Override
    public void onSubscriptionCanceled() {
    }
}
