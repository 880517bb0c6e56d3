/*
 * Callback that Async.onPreExecute runs on the UI thread beforehand.
 */
package com.zenrefen.billing.utils.async.listeners;

public interface OnAyncPreExecuteListener {

    void onPreExecute();
}
