/*
 * Wraps a single BillingProcessor to sell coin packs, a remove-ads item, a locked-level unlock and
 * a subscription, then applies each outcome to DataManager and notifies one registered listener.
 * The purchase methods only start the store flow. Results come back through the IBillingHandler
 * callbacks, where onProductPurchased dispatches on the product id to a private handler that plays
 * a sound, updates stored state and, for some items, logs an analytics event. onBillingInitialized
 * syncs the stored subscription and ads flags with what the processor reports, and requests store
 * prices that arrive in onSkuDetailsResponse and replace the defaults seeded from the Product
 * enum. The levelNum and purchaseSubscriptionFrom fields carry context from a purchase call to its
 * later callback.
 */
package com.quateren.logotest.managers;

import android.app.Activity;
import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.quateren.logotest.R;
import com.quateren.logotest.activities.BaseActivity;
import com.quateren.logotest.app.MyApplication;
import com.quateren.logotest.type_obj.GetCoinsInAppBilling;
import com.quateren.logotest.type_obj.GetCoinsSubscription;
import com.quateren.logotest.utils.Consts;
import com.quateren.logotest.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * this manager class is responsible for handling all in app billing operations
 */
public class PurchasesManager implements BillingProcessor.IBillingHandler, BillingProcessor.IPurchasesResponseListener, BillingProcessor.ISkuDetailsResponseListener {

    /**
     * Coins granted per product; the default of 0 is used by products that grant no coins, and the
     * Product lookups fall back to it for an unknown id.
     */
    private static final int DEFAULT_REWARD_AMOUNT = 0;
    private static final int REWARD_AMOUNT_SKU_PURCHASE1 = 6000;
    private static final int REWARD_AMOUNT_SKU_PURCHASE2 = 50000;
    private static final int REWARD_AMOUNT_SKU_PURCHASE3 = 110000;
    private static final int REWARD_AMOUNT_SKU_PURCHASE4 = 1000000;
    private static final int REWARD_AMOUNT_SKU_KING_SUBSCRIPTION = 20000;
    /**
     * Image resource ids for the listing rows; 0 is used for products that have no image.
     */
    private static final int IMG_RES_DEFAULT = 0;
    private static final int IMG_RES_SKU_PURCHASE1 = R.drawable.ic_purchase1;
    private static final int IMG_RES_SKU_PURCHASE2 = R.drawable.ic_purchase2;
    private static final int IMG_RES_SKU_PURCHASE3 = R.drawable.ic_purchase3;
    private static final int IMG_RES_SKU_PURCHASE4 = R.drawable.ic_purchase4;
    private static final int IMG_RES_SKU_REMOVE_ADS = R.drawable.ic_remove_ads;
    /**
     * Lazily created by getInstance and shared app-wide, so the processor, the listener and the
     * pending purchase context below are shared by every caller.
     */
    private static PurchasesManager instance;
    /**
     * onProductPurchased switches on these exact strings, so each must equal the id the billing
     * processor reports back for that product.
     */
    public static final String SKU_REMOVE_ADS = "remove_ads";
    public static final String SKU_PURCHASE1 = "purchase1";
    public static final String SKU_PURCHASE2 = "purchase2";
    public static final String SKU_PURCHASE3 = "purchase3";
    public static final String SKU_PURCHASE4 = "purchase4";
    public static final String SKU_OPEN_LOCKED_LEVEL = "open_locked_level";
    public static final String SKU_KING_USER_SUBSCRIPTION = "vip_user";
    /**
     * Null until initBillingProcessor runs; before then the purchase methods throw inside their
     * try blocks, so the call is only logged and no purchase flow starts.
     */
    private BillingProcessor bp;
    /**
     * Only one listener is held; setListener replaces any earlier one, and every notification
     * checks for null, so having none set is allowed.
     */
    private RemoveAdsAndSubscriptionListener removeAdsAndSubscriptionListener;
    /**
     * Set by purchaseSubscription and read later in userPurchasedSubscription to pick the
     * analytics value, because the purchase callback carries only the product id.
     */
    private Consts.PurchaseSubscriptionFrom purchaseSubscriptionFrom;
    /**
     * Set by purchaseOpenLockedLevel and read in userOpenLockedLevel once the store reports
     * success; starting another unlock before then overwrites it.
     */
    private int levelNum;

    private PurchasesManager() {

    }

    public static PurchasesManager getInstance() {
        if (instance == null)
            instance = new PurchasesManager();
        return instance;
    }

    /**
     * Must run before any purchase or price call. The processor reports readiness through
     * onBillingInitialized, which then loads ownership and prices; the license key comes from a
     * string resource.
     */
    public void initBillingProcessor(Context context) {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "init billing processor");
        bp = new BillingProcessor(context, context.getString(R.string.in_app_billing_license_key), this);
        bp.initialize();
    }

    public void setListener(RemoveAdsAndSubscriptionListener removeAdsAndSubscriptionListener) {
        this.removeAdsAndSubscriptionListener = removeAdsAndSubscriptionListener;
    }

    /**
     * Starts the store purchase flow for any product id; consuming a coin pack and granting its
     * reward happen later in onProductPurchased, not here.
     */
    public void consumeProduct(BaseActivity activity, String productId) {
        try {
            bp.purchase(activity, productId);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Remembers the level before launching the flow, so the success callback knows which level to
     * open.
     */
    public void purchaseOpenLockedLevel(BaseActivity activity, int levelNum) {
        try {
            this.levelNum = levelNum;
            bp.purchase(activity, SKU_OPEN_LOCKED_LEVEL);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void purchaseRemoveAds(BaseActivity activity) {
        try {
            bp.purchase(activity, SKU_REMOVE_ADS);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Uses subscribe rather than purchase, and stores the entry point for the analytics event that
     * is sent on success.
     */
    public void purchaseSubscription(Activity activity, Consts.PurchaseSubscriptionFrom purchaseSubscriptionFrom) {
        try {
            this.purchaseSubscriptionFrom = purchaseSubscriptionFrom;
            bp.subscribe(activity, SKU_KING_USER_SUBSCRIPTION);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Restores a remove-ads purchase found in the purchase history; unlike userPurchasedRemoveAds,
     * it plays no sound and logs no analytics event.
     */
    private void userHasHistoryRemoveAdsPurchase() {
        try {
            DataManager.getInstance().setAdsRemoved();
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onRemoveAdsPurchased();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Handles a new remove-ads purchase; the analytics source is always MAIN_VIEW, whichever
     * screen started the flow.
     */
    private void userPurchasedRemoveAds() {
        try {
            SoundManager.getInstance().playSound(R.raw.got_cash);
            DataManager.getInstance().setAdsRemoved();
            FirebaseManager.getInstance().reportEvent("PurchaseRemoveAds", "PurchaseFrom",
                    Consts.PURCHASE_REMOVE_ADS_EVENT_PURCHASE_FROM_PARAMETER_VALUES.get(Consts.PurchaseRemoveAdsFrom.MAIN_VIEW));
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onRemoveAdsPurchased();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * A new subscription adds REWARD_AMOUNT_SKU_KING_SUBSCRIPTION (20000) coins once, as well as
     * setting the subscribed flag; restoring it from history adds no coins.
     */
    private void userPurchasedSubscription() {
        try {
            SoundManager.getInstance().playSound(R.raw.got_cash);
            DataManager.getInstance().increaseCoinsByAmount(REWARD_AMOUNT_SKU_KING_SUBSCRIPTION);
            DataManager.getInstance().setUserSubscribed(true);
            FirebaseManager.getInstance().reportEvent("PurchaseFrom", "PurchaseFrom",
                    Consts.PURCHASE_SUBSCRIPTION_EVENT_PURCHASE_FROM_PARAMETER_VALUES.get(purchaseSubscriptionFrom));
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onSubscriptionPurchased();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Marks the user subscribed without granting coins. It is used when the processor reports an
     * active subscription that the stored flag lacks, and for error code 110.
     */
    private void userHasHistorySubscription() {
        try {
            DataManager.getInstance().setUserSubscribed(true);
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onSubscriptionPurchased();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Clears the stored subscription flag when onBillingInitialized finds the flag set but the
     * processor no longer reports the subscription.
     */
    private void userCanceledSubscription() {
        try {
            DataManager.getInstance().setUserSubscribed(false);
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onSubscriptionCanceled();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Adds the given coin amount; for example, purchase2 maps through
     * Product.getRewardAmountForProductId to 50000 coins.
     */
    private void userConsumedProduct(int rewardAmount) {
        try {
            SoundManager.getInstance().playSound(R.raw.got_cash);
            DataManager.getInstance().increaseCoinsByAmount(rewardAmount);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Opens the level captured in levelNum and passes the same number to the listener.
     */
    private void userOpenLockedLevel() {
        try {
            SoundManager.getInstance().playSound(R.raw.got_cash);
            DataManager.getInstance().setLevelOpened(levelNum);
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onOpenLockedLevelPurchased(levelNum);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Builds one row per listing id in the order remove_ads, purchase1 to purchase4, using the
     * price last stored in DataManager, which is the store price once fetched and the default
     * otherwise. The remove-ads row stays in the list but is hidden once ads are removed or the
     * user is subscribed, so row positions do not shift.
     */
    public List<GetCoinsInAppBilling> getPurchasesListingsDetails() {
        List<GetCoinsInAppBilling> inAppBillingItemsList = new ArrayList<>();
        List<String> productsStringList = Product.getListOfProductListings();
        for (String productId : productsStringList) {
            GetCoinsInAppBilling getCoinsInAppBilling = new GetCoinsInAppBilling(Product.getImgResForProductId(productId), DataManager.getInstance().getPriceForProductId(productId), Product.getDescForProductId(productId), productId);
            if (productId.equals(Product.REMOVE_ADS.productId) && (DataManager.getInstance().isAdsRemoved() || DataManager.getInstance().isUserSubscribed())) {
                getCoinsInAppBilling.setVisible(false);
            }
            inAppBillingItemsList.add(getCoinsInAppBilling);
        }

        return inAppBillingItemsList;
    }

    /**
     * Builds the subscription card with its stored price, and hides it when the user is already
     * subscribed.
     */
    public GetCoinsSubscription getSubscriptionListing(Context context) {
        GetCoinsSubscription subscriptionItem = new GetCoinsSubscription(context);
        subscriptionItem.setPrice(DataManager.getInstance().getPriceForProductId(Product.KING_USER_SUBSCRIPTION.productId));
        if (DataManager.getInstance().isUserSubscribed())
            subscriptionItem.setVisible(false);
        return subscriptionItem;
    }

    /**
     * Seeds a default price only for ids with no stored value, so a price fetched in an earlier
     * session is kept until the new fetch returns. The open-locked-level id is added here because
     * it is not a listing row; the add works because the list is a fresh ArrayList.
     */
    private void updatePurchasePrices() {
        ArrayList<String> idsList = Product.getListOfProductListings();
        idsList.add(Product.OPEN_LOCKED_LEVEL.productId);
        for (String id : idsList) {
            if (!DataManager.getInstance().isProductExists(id)) {
                DataManager.getInstance().setPriceForProductId(id, Product.getPriceForProductId(id));
            }
        }
        // Both requests report to onSkuDetailsResponse on this object, which overwrites the stored
        // prices with the store's price text.
        bp.getPurchaseListingDetailsAsync(idsList, PurchasesManager.this);
        bp.getSubscriptionListingDetailsAsync(Product.KING_USER_SUBSCRIPTION.productId, PurchasesManager.this);
    }

    /**
     * A null list leaves the stored prices unchanged.
     */
    private void onListingsLoaded(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                DataManager.getInstance().setPriceForProductId(skuDetails.productId, skuDetails.priceText);
            }
        }
    }


    /**
     * Coin packs and the level unlock are consumed so that they can be bought again, and their
     * reward is applied as soon as the consume request is sent, without waiting for it to
     * complete. Remove-ads and the subscription are not consumed. An id that matches no case falls
     * through the switch with no effect.
     */
    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onProductPurchased");
        try {
            switch (productId) {
                case PurchasesManager.SKU_PURCHASE1:
                case PurchasesManager.SKU_PURCHASE2:
                case PurchasesManager.SKU_PURCHASE3:
                case PurchasesManager.SKU_PURCHASE4: {
                    bp.consumePurchaseAsync(productId, this);
                    userConsumedProduct(Product.getRewardAmountForProductId(productId));
                    break;
                }
                case PurchasesManager.SKU_OPEN_LOCKED_LEVEL: {
                    bp.consumePurchaseAsync(productId, this);
                    userOpenLockedLevel();
                    break;
                }
                case PurchasesManager.SKU_REMOVE_ADS: {
                    userPurchasedRemoveAds();
                    break;
                }
                case PurchasesManager.SKU_KING_USER_SUBSCRIPTION: {
                    userPurchasedSubscription();
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Left empty; ownership is instead checked in onBillingInitialized and onBillingError.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * For error 110 only, it checks ownership: remove-ads is restored first, and the subscription
     * is checked only when remove-ads is not owned. Every error code, 110 included, is then
     * forwarded to the listener.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onBillingError");
        try {
            // item may already be owned: restore it from purchase history
            if (errorCode == 110) {
                if (bp.isPurchased(SKU_REMOVE_ADS)) {
                    userHasHistoryRemoveAdsPurchase();
                } else if (bp.isSubscribed(SKU_KING_USER_SUBSCRIPTION)) {
                    userHasHistorySubscription();
                }
            }
            if (removeAdsAndSubscriptionListener != null)
                removeAdsAndSubscriptionListener.onBillingError(errorCode);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Sends the asynchronous ownership reload and then reads isSubscribed and isPurchased straight
     * away, so those checks see whatever ownership data the processor holds at that moment.
     */
    @Override
    public void onBillingInitialized() {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onBillingInitialized");
        try {
            if (bp == null)
                return;
            loadOwnedPurchasesFromGoogle();
            updatePurchasePrices();
            boolean currentSubscriptionStatus = DataManager.getInstance().isUserSubscribed();
            // Stored true but not subscribed cancels, and stored false but subscribed restores;
            // when the two agree, nothing changes and the listener is not called.
            if (currentSubscriptionStatus && !bp.isSubscribed(SKU_KING_USER_SUBSCRIPTION)) {
                //user canceled his subscription
                userCanceledSubscription();
            } else if (!currentSubscriptionStatus && bp.isSubscribed(SKU_KING_USER_SUBSCRIPTION)) {
                userHasHistorySubscription();
            }

            // Restores remove-ads only when it is not already stored, so the listener is not told
            // again on every start.
            if (!DataManager.getInstance().isAdsRemoved() && bp.isPurchased(SKU_REMOVE_ADS)) {
                userHasHistoryRemoveAdsPurchase();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }


    @Override
    public void onPurchasesSuccess() {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onPurchasesSuccess");
    }

    @Override
    public void onPurchasesError() {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onPurchasesError");
    }

    /**
     * Receives the results of both listing requests made in updatePurchasePrices.
     */
    @Override
    public void onSkuDetailsResponse(List<SkuDetails> products) {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onSkuDetailsResponse");
        onListingsLoaded(products);
    }

    /**
     * A failed price fetch is only logged; the seeded or previously stored prices stay in use.
     */
    @Override
    public void onSkuDetailsError(String error) {
        Logger.d("AppDebugger", this.getClass().getSimpleName(), "onSkuDetailsError");
    }


    /**
     * Does nothing before initBillingProcessor; its results arrive in onPurchasesSuccess or
     * onPurchasesError, which only log.
     */
    public void loadOwnedPurchasesFromGoogle() {
        if (bp != null)
            bp.loadOwnedPurchasesFromGoogleAsync(this);
    }

    /**
     * Releases the processor if one was created; the bp field is not cleared.
     */
    public void releaseBillingProcessor() {
        try {
            if (bp != null) {
                Logger.d("AppDebugger", this.getClass().getSimpleName(), "Release billing processor");
                bp.release();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }


    /**
     * Exposes the shared processor, which is null before initBillingProcessor.
     */
    public BillingProcessor getBp() {
        return bp;
    }


    /**
     * Static catalogue of each product's id, image, coin reward, default price string and
     * description string. Each lookup scans values() and falls back to DEFAULT_PRODUCT when no id
     * matches.
     */
    public enum Product {
        DEFAULT_PRODUCT("", IMG_RES_DEFAULT, DEFAULT_REWARD_AMOUNT, R.string.default_purchase_price, R.string.default_desc),
        KING_USER_SUBSCRIPTION(SKU_KING_USER_SUBSCRIPTION, IMG_RES_DEFAULT, REWARD_AMOUNT_SKU_KING_SUBSCRIPTION, R.string.subscription_default_price, IMG_RES_DEFAULT),
        REMOVE_ADS(SKU_REMOVE_ADS, IMG_RES_SKU_REMOVE_ADS, DEFAULT_REWARD_AMOUNT, R.string.remove_ads_price, R.string.remove_ads),
        PURCHASE1(SKU_PURCHASE1, IMG_RES_SKU_PURCHASE1, REWARD_AMOUNT_SKU_PURCHASE1, R.string.purchase1_price, R.string.purchase1_reward),
        PURCHASE2(SKU_PURCHASE2, IMG_RES_SKU_PURCHASE2, REWARD_AMOUNT_SKU_PURCHASE2, R.string.purchase2_price, R.string.purchase2_reward),
        PURCHASE3(SKU_PURCHASE3, IMG_RES_SKU_PURCHASE3, REWARD_AMOUNT_SKU_PURCHASE3, R.string.purchase3_price, R.string.purchase3_reward),
        PURCHASE4(SKU_PURCHASE4, IMG_RES_SKU_PURCHASE4, REWARD_AMOUNT_SKU_PURCHASE4, R.string.purchase4_price, R.string.purchase4_reward),
        OPEN_LOCKED_LEVEL(SKU_OPEN_LOCKED_LEVEL, IMG_RES_DEFAULT, DEFAULT_REWARD_AMOUNT, R.string.open_locked_level_default_price, IMG_RES_DEFAULT),;

        private final String productId;
        private final int imgRes;
        private final int rewardAmount;
        private final int defaultPriceStrRes;
        private final int descStrRes;

        Product(String productId, int imgRes, int rewardAmount, int priceStrRes, int descStrRes) {
            this.productId = productId;
            this.imgRes = imgRes;
            this.rewardAmount = rewardAmount;
            this.defaultPriceStrRes = priceStrRes;
            this.descStrRes = descStrRes;
        }

        private static int getImgResForProductId(String productId) {
            for (Product product : values()) {
                if (product.productId.equals(productId))
                    return product.imgRes;
            }
            return DEFAULT_PRODUCT.imgRes;
        }

        public static int getRewardAmountForProductId(String productId) {
            for (Product product : values()) {
                if (product.productId.equals(productId))
                    return product.rewardAmount;
            }
            return DEFAULT_PRODUCT.rewardAmount;
        }

        /**
         * Returns the bundled default price text, not the store price, which DataManager keeps; it
         * needs MyApplication to supply a context.
         */
        public static String getPriceForProductId(String productId) {
            Context context = MyApplication.getInstance().getContext();
            for (Product product : values()) {
                if (product.productId.equals(productId)) {
                    return context.getString(product.defaultPriceStrRes);
                }
            }
            return context.getString(DEFAULT_PRODUCT.defaultPriceStrRes);
        }

        public static String getDescForProductId(String productId) {
            Context context = MyApplication.getInstance().getContext();
            for (Product product : values()) {
                if (product.productId.equals(productId))
                    return context.getString(product.descStrRes);
            }
            return context.getString(DEFAULT_PRODUCT.descStrRes);
        }

        /**
         * Returns a new ArrayList on each call, wrapping the fixed-size Arrays.asList, so callers
         * such as updatePurchasePrices may add to it. The subscription and the level unlock are
         * not among these listing ids.
         */
        private static ArrayList<String> getListOfProductListings() {
            return (new ArrayList<String>(Arrays.asList(REMOVE_ADS.productId, PURCHASE1.productId,
                    PURCHASE2.productId, PURCHASE3.productId, PURCHASE4.productId)));
        }

    }

    /**
     * Notified from the billing handlers above; onBillingError receives the raw code from the
     * processor.
     */
    public interface RemoveAdsAndSubscriptionListener {
        void onRemoveAdsPurchased();

        void onOpenLockedLevelPurchased(int levelNum);

        void onBillingError(int errorCode);

        void onSubscriptionPurchased();

        void onSubscriptionCanceled();
    }

}
