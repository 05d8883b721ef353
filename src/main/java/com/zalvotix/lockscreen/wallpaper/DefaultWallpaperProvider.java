/*
 * Supplies the lock screen's background drawable. The wallpaper setting is read again on each
 * call, so a changed setting takes effect the next time a wallpaper is asked for.
 */
package com.zalvotix.lockscreen.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvabex.galaxy.R;

/**
 * Wallpaper setting 2 means the system wallpaper; any other value the app's own default one.
 */
public class DefaultWallpaperProvider implements WallpaperProvider {

    private final Context context;

    public DefaultWallpaperProvider(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getWallpaper() {
        if (LockscreenSettings.getLockscreenWallpaper(context) == 2) {
            // The system wallpaper comes from WallpaperManager for the held context.
            return WallpaperManager.getInstance(context).getDrawable();
        }
        return context.getResources().getDrawable(R.drawable.default_wallpaper);
    }
}
