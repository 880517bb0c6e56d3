/*
 * Shows a subscription screen that connects to Google Play Billing, queries the subscription ids
 * stored in BillingSetup, reveals two buy buttons with their prices, and starts the purchase flow
 * when one is tapped. A completed purchase sets a boolean preference, shows a confirmation dialog
 * and is acknowledged. The same preference stops a second purchase attempt. A Wi-Fi receiver and
 * the back action both restart the activity class stored in BillingSetup and close this screen.
 * BillingSetup.setup must therefore have run before this activity starts.
 */
package com.zenrefen.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenrefen.billing.utils.BillingClientSetup;
import com.zenrefen.billing.utils.BillingConstants;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.billing.utils.preferences.PreferencesHelper;
import com.zenrefen.billing.utils.wifireceiver.WiFiReceiverHelper;
import com.zenrefen.photoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingActivity extends AppCompatActivity {

    /**
     * Buy buttons are hidden in init and made visible only when sku details arrive in
     * launchBillingFlow.
     */
    private ImageView premiumMonth, premiumYear;
    private BillingClient billingClient;
    /**
     * Copied from BillingSetup in init and sent as the SUBS query list.
     */
    private String[] subscriptionIds;
    private RelativeLayout continueAds;
    /**
     * Activity taken from BillingSetup; a new instance of its class is started whenever this
     * screen is left.
     */
    private Activity activity;
    private WiFiReceiverHelper wiFiReceiverHelper;
    /**
     * price and priceYear show the formatted prices from the first and second SkuDetails results.
     */
    private TextView uslovi, price, priceYear;

    /**
     * Reassigned each time the licence dialog is opened.
     */
    AlertDialog mLicenceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing);


        // The helper is built and initialised here, but its receiver is registered only in onStart
        // and removed in onStop, so loss events arrive only while the screen is started.
        wiFiReceiverHelper = new WiFiReceiverHelper.Builder()
                .setOnStateChangeListener(new WiFiReceiverHelper.OnStateChangeListener() {
                    @Override
                    public void onWiFiConnUp() {

                    }

                    @Override
                    public void onWiFiConnLost() {

                        // The dialog cannot be cancelled, so the only way out is OK. OK opens a
                        // fresh instance of the stored activity class and finishes this screen.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BillingActivity.this);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setMessage(getResources().getString(R.string.lost_internet));
                        dialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(BillingActivity.this, activity.getClass()));
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();

                    }
                })
                .build();
        wiFiReceiverHelper.init();

        // init must run first because it looks up the views that the lines below and the billing
        // callbacks use.
        init();
        initBillingClient();

        // Replaces the light gray colour that init set.
        uslovi.setTextColor(getResources().getColor(R.color.light_black));
        uslovi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayLicensesAlertDialog();

            }
        });
        // Tapping continueAds takes the same exit path as the back button.
        continueAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Puts an HTML link into a plain TextView; LinkMovementMethod makes the link tappable inside
     * the dialog.
     */
    private void displayLicensesAlertDialog() {


        final TextView message = new TextView(this);
        final SpannableString s =
                new SpannableString(Html.fromHtml("<a href='https://docs.example/terms-of-service'> &nbsp Terms Of Services</a>"));
        message.setText(s);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        mLicenceDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.action_licenses))
                .setView(message).setPositiveButton(android.R.string.ok, null).show();
    }

    private void init() {
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = BillingSetup.getActivity();
        subscriptionIds = BillingSetup.getSubscriptionIds();
        uslovi = (TextView) findViewById(R.id.uslovi);
        uslovi.setTextColor(getResources().getColor(R.color.light_gray));
        premiumMonth = (ImageView) findViewById(R.id.premium_month);
        premiumYear = (ImageView) findViewById(R.id.premium_year);
        price = (TextView) findViewById(R.id.price);
        priceYear = (TextView) findViewById(R.id.price_year);
        continueAds = (RelativeLayout) findViewById(R.id.continueAds);
        // Both buttons stay hidden until sku details arrive, so if the query fails there is
        // nothing to tap.
        premiumMonth.setVisibility(View.GONE);
        premiumYear.setVisibility(View.GONE);
    }

    /**
     * Creates the client only once per activity instance, but startConnection runs on every call.
     * Products are queried only after setup reports OK.
     */
    private void initBillingClient() {
        if (billingClient == null) {
            billingClient = BillingClientSetup.getInstance(this, new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                    // A non-OK result, or OK with a null list, goes to errorHandling, which shows
                    // a toast only for the codes it lists.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            purchases != null) {
                        // The flag becomes true if any purchase is PURCHASED. For example, a list
                        // with one PENDING and one PURCHASED entry writes the preference once and
                        // shows the dialog once, and handlePurchase then acknowledges only the
                        // PURCHASED entry.
                        boolean purchased = false;
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                purchased = true;
                            }
                        }
                        if (purchased) {
                            // Stores true under the configured prefs id and key; launchBilling
                            // reads this same entry to block repeat purchases.
                            PreferencesHelper.write(BillingActivity.this, BillingSetup.getPrefsId(),
                                    PreferencesHelper.TYPE.BOOLEAN, BillingSetup.getPrefsKey(), true);
                            showDialogAfterBuying();
                        }
                        // Every purchase is passed on, pending ones included; handlePurchase
                        // decides which ones to acknowledge.
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }

                    } else
                        errorHandling(billingResult);
                }
            });
        }
        // The disconnect callback is empty, so this code does not reconnect after a lost
        // connection.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    showProductsAvailableToBuy();
                else
                    errorHandling(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Asks for sku details of every configured subscription id as the SUBS type.
     */
    private void showProductsAvailableToBuy() {
        List<String> productIds = new ArrayList<>();
        productIds.addAll(Arrays.asList(subscriptionIds));
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setType(BillingClient.SkuType.SUBS).setSkusList(productIds);
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                // The first result is bound to the month button and the second to the year button,
                // so the list must hold at least two entries.
                launchBillingFlow(premiumMonth, price, skuDetailsList.get(0));
                launchBillingFlow(premiumYear, priceYear, skuDetailsList.get(1));
            }
        });
    }

    /**
     * Does not start a purchase by itself. It shows the button and its price, and builds the flow
     * params once so that every tap reuses them.
     */
    private void launchBillingFlow(ImageView imageView, TextView textView, SkuDetails skuDetails) {
        imageView.setVisibility(View.VISIBLE);
        textView.setText(skuDetails.getPrice());
        final BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBilling(params);
            }
        });
    }

    /**
     * The preference defaults to false, so with no stored entry the purchase flow starts. The
     * outcome arrives in onPurchasesUpdated, not through the response code returned here.
     */
    private void launchBilling(BillingFlowParams params) {
        if (PreferencesHelper.read(this, BillingSetup.getPrefsId(), PreferencesHelper.TYPE.BOOLEAN,
                BillingSetup.getPrefsKey(), false)) {
            showDialogAlreadySubscribed();

        } else {
            billingClient.launchBillingFlow(this, params)
                    .getResponseCode();

        }
    }

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged, so pending or
     * already acknowledged ones are skipped. The acknowledgement callback is empty.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {


                }
            });
        }
    }


    /**
     * Maps BillingResponseCode values to toast texts, from -3 for SERVICE_TIMEOUT to 8 for
     * ITEM_NOT_OWNED. Codes not listed, such as 0 (OK) and 1 (USER_CANCELED), show nothing.
     */
    private void errorHandling(BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            case -3:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.SERVICE_TIMEOUT, Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.FEATURE_NOT_SUPPORTED, Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.SERVICE_DISCONNECTED, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.SERVICE_UNAVAILABLE, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.BILLING_UNAVAILABLE, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.ITEM_UNAVAILABLE, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.DEVELOPER_ERROR, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.ERROR, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.ITEM_ALREADY_OWNED, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(this, BillingConstants.BILLING_RESPONSE.ITEM_NOT_OWNED, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void showDialogAfterBuying() {
        createDialog(getResources().getString(R.string.text_dialog_header),
                getResources().getString(R.string.all_packs_unlocked_dialog));
    }

    private void showDialogAlreadySubscribed() {
        createDialog(getResources().getString(R.string.title_already_subscribed),
                getResources().getString(R.string.already_subscribed));
    }

    /**
     * ts fills the header view and ds fills the body view of R.layout.dialog; a tap outside closes
     * the dialog.
     */
    private void createDialog(String ts, String ds) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog);

        TextView textDialogHeader = (TextView) dialog.findViewById(R.id.text_dialog_header);
        TextView allPacksUnlocked = (TextView) dialog.findViewById(R.id.all_packs_unlocked_dialog);
        textDialogHeader.setText(ts);
        allPacksUnlocked.setText(ds);
        dialog.show();
        // Dims the screen behind the dialog to 0.7. The dim amount is written into the attributes
        // first, and adding FLAG_DIM_BEHIND then applies them to the window that is already
        // showing.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Instead of only returning, it also starts a new instance of the class of the activity stored
     * in BillingSetup and finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, activity.getClass()));
        finish();
    }

    @Override
    protected void onStart() {
        // Paired with onStop, so the receiver is registered only while the activity is started.
        super.onStart();
        wiFiReceiverHelper.registerReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        wiFiReceiverHelper.unregisterReceiver(this);

    }
}
