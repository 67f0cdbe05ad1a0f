package android.app.wallpaper;

/**
 * Stand-in for a host class of newer Android versions that the test host's WallpaperManager shadow
 * names and Android 15's classes lack; nothing in the app uses it.
 */
public final class WallpaperDescription {
}
