/*
 * Callback that Async.doInBackground runs on the AsyncTask worker thread.
 */
package com.zenrefen.billing.utils.async.listeners;

public interface OnAyncDoInBackgroundListener {

    void onDoInBackground();
}
