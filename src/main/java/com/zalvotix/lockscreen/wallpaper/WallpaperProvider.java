package com.zalvotix.lockscreen.wallpaper;

import android.graphics.drawable.Drawable;

/**
 * Supplies the drawable that the lock screen shows behind its views.
 */
public interface WallpaperProvider {
    Drawable getWallpaper();
}
