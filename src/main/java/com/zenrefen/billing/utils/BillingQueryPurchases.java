/*
 * Checks once whether the user holds any subscription purchase. query builds a fresh BillingClient
 * and connects it. After a successful setup it reads the SUBS purchases and calls onSubscribed
 * with the list when it is non-empty, or onUnsubscribed otherwise. Instances come from Builder,
 * which supplies the context and the listener, and the listener must be set before query runs
 * because the callback calls it without a null check.
 */
package com.zenrefen.billing.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zenrefen.billing.listeners.BillingOnQueryPurchasesListener;

import java.util.List;

public class BillingQueryPurchases {

    private Context context;
    private BillingClient billingClient;
    private BillingOnQueryPurchasesListener onQueryPurchasesListener;


    public void query() {
        // Purchase updates are ignored; only the query made after connecting matters.
        billingClient = BillingClientSetup.getInstance(context, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

            }
        });

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup does not report OK, neither listener method is called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                    // The list is not filtered by purchase state, so any returned entry counts as
                    // subscribed.
                    if (purchases.size() > 0)
                        onQueryPurchasesListener.onSubscribed(purchases);
                    else
                        onQueryPurchasesListener.onUnsubscribed();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    public static final class Builder {
        private Context context;
        private BillingOnQueryPurchasesListener onQueryPurchasesListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBillingOnQueryPurchasesListener(BillingOnQueryPurchasesListener onQueryPurchasesListener) {
            this.onQueryPurchasesListener = onQueryPurchasesListener;
            return this;
        }

        public BillingQueryPurchases build() {
            BillingQueryPurchases queryPurchases = new BillingQueryPurchases();
            queryPurchases.context = context;
            queryPurchases.onQueryPurchasesListener = onQueryPurchasesListener;
            return queryPurchases;
        }
    }
}
