/*
 * Holds a tag string and the toast texts that BillingActivity.errorHandling shows for Play Billing
 * response codes.
 */
package com.zenrefen.billing.utils;

public class BillingConstants {

    public static final String TAG = "testt";

    /**
     * Each name matches the BillingResponseCode constant whose numeric code errorHandling maps to
     * it, for example -3 to SERVICE_TIMEOUT.
     */
    public static final class BILLING_RESPONSE {
        public static final String SERVICE_TIMEOUT = "Service timeout";
        public static final String FEATURE_NOT_SUPPORTED = "Feature not supported";
        public static final String SERVICE_DISCONNECTED = "Service disconnected";
        public static final String SERVICE_UNAVAILABLE = "Service unavailable";
        public static final String BILLING_UNAVAILABLE = "Billing unavailable";
        public static final String ITEM_UNAVAILABLE = "Item unavailable";
        public static final String DEVELOPER_ERROR = "Developer error";
        public static final String ERROR = "Error";
        public static final String ITEM_ALREADY_OWNED = "Item already owned";
        public static final String ITEM_NOT_OWNED = "Item not owned";
    }
}
