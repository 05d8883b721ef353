/*
 * Static readers of the sound settings in the "config" file, opened with MODE_MULTI_PROCESS on
 * each call. The defaults are sound on, unlock sound on, volume 1.0 and
 * AudioManager.STREAM_SYSTEM.
 */
package com.zalvabex.common.settings;

import android.content.Context;
import android.media.AudioManager;

/**
 * Sound settings read from the "config" preferences.
 */
public class SoundActivity {

	public static boolean isSoundEnabled(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getBoolean("sound_enabled", true);
	}

	public static float getSoundVolume(Context context) {
		// SharedPreferences throws ClassCastException here if "sound_volume" was stored as another
		// type, such as an int.
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getFloat("sound_volume", 1.0f);
	}

	public static int getStreamType(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getInt("stream_type", AudioManager.STREAM_SYSTEM);
	}

	public static boolean isUnlockSoundEnabled(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getBoolean("unlock_sound_enabled", true);
	}
}
