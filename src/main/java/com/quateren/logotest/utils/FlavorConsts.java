/*
 * Compile-time constants shared across the app: minimum supported versions for Android and iOS,
 * iOS app identifiers, the names of a users collection and its invitee sub-collection, and
 * prefixes for dynamic links.
 */
package com.quateren.logotest.utils;

public class FlavorConsts {
    /**
     * Kept as an int, while the iOS minimum below is a String.
     */
    public static final int ANDROID_APP_MINIMUM_VERSION = 3;
    public static final String IOS_APP_MINIMUM_VERSION = "1.1";
    public static final String IOS_APP_STORE_ID = "YOUR_IOS_APP_STORE_ID";
    public static final String IOS_APP_PACKAGE_NAME = "com.example.app";
    public static final String COLLECTION_USERS = "users";
    /**
     * Name of the sub-collection nested under each user, next to COLLECTION_USERS.
     */
    public static final String SUB_COLLECTION_INVITEES = "invitees";
    public static final String DYNAMIC_LINK_DOMAIN_URL_PREFIX = "https://links.example/";
    public static final String DYNAMIC_LINK_BASE_LINK = "https://invite.example/?invitedby=";
    public static final String DYNAMIC_LINK_WHATSAPP_SHARE_URL_PREFIX = "https://links.example/share_whatsapp";
    public static final String DYNAMIC_LINK_WHATSAPP_ASK_URL_PREFIX = "https://links.example/ask_whatsapp";
}
