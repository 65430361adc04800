package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, so WallpaperManager cannot load on SDK 35 (android-all lacks it) without it.
 */
public final class WallpaperDescription {
    /**
     * Only the class name has to resolve, so no instance is ever made.
     */
    private WallpaperDescription() {
    }
}
