/*
 * Holds app-wide constants: the realtime database address, the username length bounds, and enums
 * for where a purchase or share started. Static maps turn each enum value into the string used as
 * that event's parameter value.
 */
package com.quateren.logotest.utils;

import java.util.HashMap;
import java.util.Map;

public class Consts {
    public static final String REALTIME_DATABASE_URL = "https://logotest-game.firebaseio.example";

    /**
     * These are inclusive bounds on the trimmed length, checked by MyUtils.checkUsernameLength:
     * "ab" fails, while "abc" and a 12-character name pass.
     */
    public static final int USERNAME_MIN_LENGTH = 3;
    public static final int USERNAME_MAX_LENGTH = 12;

    public enum PurchaseSubscriptionFrom {
        OFFER,
        CLICK_ON_LOCK,
        COINS_VIEW
    }

    public enum PurchaseRemoveAdsFrom {
        MAIN_VIEW
    }

    public enum RewardedAdType {
        QUESTION_EXTRA_COINS,
        EXTRA_COINS
    }

    public enum ShareLogoOn {
        WHATSAPP
    }

    /**
     * These HashMaps are filled once by the static block below; get returns null for an enum
     * constant that has no put there.
     */
    public static final Map<PurchaseSubscriptionFrom, String> PURCHASE_SUBSCRIPTION_EVENT_PURCHASE_FROM_PARAMETER_VALUES = new HashMap<>();
    public static final Map<PurchaseRemoveAdsFrom, String> PURCHASE_REMOVE_ADS_EVENT_PURCHASE_FROM_PARAMETER_VALUES = new HashMap<>();
    public static final Map<ShareLogoOn, String> SHARE_LOGO_EVENT_SHARE_LOGO_ON_PARAMETER_VALUES = new HashMap<>();

    static {
        PURCHASE_SUBSCRIPTION_EVENT_PURCHASE_FROM_PARAMETER_VALUES.put(PurchaseSubscriptionFrom.OFFER, "Offer");
        PURCHASE_SUBSCRIPTION_EVENT_PURCHASE_FROM_PARAMETER_VALUES.put(PurchaseSubscriptionFrom.CLICK_ON_LOCK, "ClickOnLock");
        PURCHASE_SUBSCRIPTION_EVENT_PURCHASE_FROM_PARAMETER_VALUES.put(PurchaseSubscriptionFrom.COINS_VIEW, "CoinsView");
        PURCHASE_REMOVE_ADS_EVENT_PURCHASE_FROM_PARAMETER_VALUES.put(PurchaseRemoveAdsFrom.MAIN_VIEW, "MainView");
        SHARE_LOGO_EVENT_SHARE_LOGO_ON_PARAMETER_VALUES.put(ShareLogoOn.WHATSAPP, "Whatsapp");
    }
}
