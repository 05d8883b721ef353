/*
 * Static readers of the security settings. Each call opens the "config" file with
 * MODE_MULTI_PROCESS, so writes from another process are reloaded. A fixed default is returned
 * when the key is absent.
 */
package com.zalvabex.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static getters of the security settings, read from the "config" preferences.
 */
public class SecurityPreferenceActivity {

    public static boolean isSecurityEnabled(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // A missing key reads as disabled.
        return settings.getBoolean("security_enabled", false);
    }

    /** 1 is a pattern, 2 a PIN code. */
    public static int getSecurityType(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // A missing key reads as 1.
        return settings.getInt("security_type", 1);
    }

    public static boolean isExpandBlocked(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // A missing key reads as false.
        return settings.getBoolean("expand_blocked", false);
    }
}
