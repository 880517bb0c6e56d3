/*
 * Reports Wi-Fi supplicant connection changes to a listener supplied through the Builder. Callers
 * build the helper, call init() to create the inner receiver, then call registerReceiver with a
 * context and later unregisterReceiver with the same context. For each
 * SUPPLICANT_CONNECTION_CHANGE_ACTION broadcast, the receiver reads EXTRA_SUPPLICANT_CONNECTED. It
 * calls onWiFiConnUp when that is true and onWiFiConnLost otherwise.
 */
package com.zenrefen.billing.utils.wifireceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.Objects;

public class WiFiReceiverHelper {

    private OnStateChangeListener onStateChangeListener;

    private WiFiReceiver wiFiReceiver;

    public void init() {
        // Creates the receiver only once, so repeated calls keep the same instance and unregister
        // matches what was registered.
        if (wiFiReceiver == null) wiFiReceiver = new WiFiReceiver();
    }

    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wiFiReceiver, intentFilter);
    }

    public void unregisterReceiver(Context context) {
        // Must get the same context that registered the receiver; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(wiFiReceiver);
    }

    private final class WiFiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                // A broadcast without the extra counts as disconnected, because of the false
                // default.
                if (intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
                    // Throws NullPointerException before the callback when the Builder was given
                    // no listener.
                    Objects.requireNonNull(onStateChangeListener);
                    onStateChangeListener.onWiFiConnUp();
                } else {
                    Objects.requireNonNull(onStateChangeListener);
                    onStateChangeListener.onWiFiConnLost();
                }
            }
        }
    }

    public interface OnStateChangeListener {

        void onWiFiConnUp();

        void onWiFiConnLost();
    }

    public static final class Builder {

        private OnStateChangeListener onStateChangeListener;

        public Builder setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
            this.onStateChangeListener = onStateChangeListener;
            return this;
        }

        public WiFiReceiverHelper build() {
            WiFiReceiverHelper wiFiReceiverHelper = new WiFiReceiverHelper();
            wiFiReceiverHelper.onStateChangeListener = onStateChangeListener;

            return wiFiReceiverHelper;
        }
    }
}
