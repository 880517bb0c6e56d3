/*
 * Hook that DownAsync runs on its background thread as the task's work.
 */
package com.zenrefen.photoeditor.livewallpapers.listeners.asynclisteners;

public interface OnDoInBackgroundListener {
    void onDoInBackground();
}
