/*
 * Hook that DownAsync calls on the main thread after closing its dialog.
 */
package com.zenrefen.photoeditor.livewallpapers.listeners.asynclisteners;

public interface OnPostExecuteListener {
    void onPostExecute();
}
