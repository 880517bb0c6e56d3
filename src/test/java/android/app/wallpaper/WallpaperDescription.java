package android.app.wallpaper;

/**
 * Host piece, not app code: a name only. Robolectric 4.18.1's ShadowWallpaperManager names this
 * SDK 36 class in the signatures of methods it uses from SDK 36 on, and android-all 15 has no such
 * class, so without it WallpaperManager cannot even be initialised in the sandbox (every
 * WallpaperManager.getInstance throws NoClassDefFoundError). Nothing on SDK 35 creates or uses one.
 */
public final class WallpaperDescription {
    /**
     * Private and never called: only the class name needs to resolve.
     */
    private WallpaperDescription() {
    }
}
