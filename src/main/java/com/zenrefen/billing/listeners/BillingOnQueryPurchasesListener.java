/*
 * Receives the result of a subscription purchase query: the purchases found, or none.
 */
package com.zenrefen.billing.listeners;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingOnQueryPurchasesListener {

    void onSubscribed(List<Purchase> purchases);

    void onUnsubscribed();
}
