/*
 * Callback that Async.onPostExecute runs on the UI thread afterward.
 */
package com.zenrefen.billing.utils.async.listeners;

public interface OnAyncPostExecuteListener {

    void onPostExecute();
}
