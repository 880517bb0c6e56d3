/*
 * Hook that DownAsync calls after showing its loading dialog, before the background work.
 */
package com.zenrefen.photoeditor.livewallpapers.listeners.asynclisteners;

public interface OnPreExecuteListener {
    void onPreExecute();
}
