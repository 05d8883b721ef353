package com.zalvabex.galaxy;

import android.content.Context;

import com.zalvabex.common.settings.BaseConfigActivity;

/**
 * The launcher screen, and the galaxy's own settings read from the "config" preferences.
 */
public class ConfigActivity extends BaseConfigActivity {

	public static int getInkColor(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getInt("ink_color", 0);
	}

	public static int getRenderMode(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getInt("render_mode", 0);
	}
}
