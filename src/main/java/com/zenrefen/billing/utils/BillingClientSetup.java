/*
 * Builds a BillingClient that reports purchase updates to the given listener and has pending
 * purchases enabled. Each call returns a new client that still needs startConnection.
 */
package com.zenrefen.billing.utils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class BillingClientSetup {

    public static BillingClient getInstance(Context context, PurchasesUpdatedListener listener){
        return BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
    }
}
