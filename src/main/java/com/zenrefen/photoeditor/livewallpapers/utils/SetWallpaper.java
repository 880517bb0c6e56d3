package com.zenrefen.photoeditor.livewallpapers.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.zenrefen.photoeditor.livewallpapers.ValentinesWallpaper;

/**
 * Opens the system's live-wallpaper preview for this app's wallpaper, where the user applies it.
 */
public class SetWallpaper {
    public static void start(Activity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component preselects ValentinesWallpaper in the system preview; the wallpaper is
        // applied only when the user confirms there.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, ValentinesWallpaper.class));
        activity.startActivity(intent);
    }
}
