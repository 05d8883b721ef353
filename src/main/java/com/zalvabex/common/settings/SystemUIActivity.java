/*
 * Static readers of the system UI settings. Each opens the "config" file with MODE_MULTI_PROCESS
 * on every call and returns its default when the key is absent. One method checks only the
 * platform level and reads no preference.
 */
package com.zalvabex.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Static getters of the system UI settings, read from the "config" preferences.
 */
public class SystemUIActivity {

    public static boolean isStatusBarBlocked(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // "status_bar_blocked" and "status_bar_shown" are separate keys, and both read false when
        // absent.
        return settings.getBoolean("status_bar_blocked", false);
    }

    public static boolean isStatusBarShown(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("status_bar_shown", false);
    }

    public static boolean isNavigationBarTranslucent(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("navigation_bar_translucent", false);
    }

    public static boolean isFullscreen(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Fullscreen is the only setting in this class that defaults to on.
        return settings.getBoolean("fullscreen", true);
    }

    public static boolean isImmersiveModeSupported() {
        // KITKAT is API level 19. This checks only the SDK level, and the stored choice is read
        // separately by isImmersiveModeEnabled.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isImmersiveModeEnabled(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("immersive_mode", false);
    }
}
