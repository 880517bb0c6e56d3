/*
 * Static holder for the values BillingActivity reads: the activity to return to, the preference
 * file id and key for the subscribed flag, and the subscription ids to query.
 */
package com.zenrefen.billing.utils;

import android.app.Activity;

public class BillingSetup {

    private static String PREFS_ID, PREFS_KEY;
    private static Activity activity;
    private static  String[] subscriptionIds;


    public static String[] getSubscriptionIds() {
        return subscriptionIds;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getPrefsId() {
        return PREFS_ID;
    }

    public static String getPrefsKey() {
        return PREFS_KEY;
    }

    /**
     * Must run before BillingActivity opens, because it reads these values in onCreate. A later
     * call overwrites all four values.
     */
    public static void setup(Activity act, String prefsId, String prefsKey, String ...subsIds) {
        activity = act;
        PREFS_ID = prefsId;
        PREFS_KEY = prefsKey;
        subscriptionIds = subsIds;
    }

}
