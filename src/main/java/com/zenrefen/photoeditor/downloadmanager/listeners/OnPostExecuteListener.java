/*
 * Single no-argument callback with no return value, for a post-execute hook.
 */
package com.zenrefen.photoeditor.downloadmanager.listeners;

public interface OnPostExecuteListener {
    void onPostExecute();
}
