/*
 * Builds the settings screen from R.xml.more_config, loads the notification switch and the
 * wallpaper list from LockscreenSettings, and writes each change back there. A switch change is
 * also broadcast with the new state under "keep_alive". A wallpaper change is stored as an integer
 * parsed from the list's string value. The new summary is then shown by a task posted on the
 * handler. Each change ends in the base class, whose result decides whether the widget keeps it.
 */
package com.zalvabex.common.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.zalvabex.galaxy.R;

/**
 * The ongoing-notification switch and the lock screen wallpaper choice.
 */
public class MoreConfigActivity extends BasePreferenceActivity {
	/**
	 * Created while the activity object is built on the UI thread, so tasks posted to it run on
	 * that thread after the current change callback has returned.
	 */
	Handler handler = new Handler();

	private SwitchPreference notificationPreference;
	ListPreference listPreference;

	/**
	 * The action is the package name followed by ".action.KEEP_ALIVE", so it differs for each
	 * package that runs this code.
	 */
	public static String getKeepAliveAction(Context c) {
		return c.getPackageName() + ".action.KEEP_ALIVE";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.more_config);

		notificationPreference = (SwitchPreference) findPreference("show_notification");
		notificationPreference.setChecked(LockscreenSettings.isShowNotification(this));
		notificationPreference.setOnPreferenceChangeListener(this);

		listPreference = (ListPreference) findPreference("lockscreen_wallpaper");
		// ListPreference holds strings, so the stored integer is written as text here and parsed
		// back in onPreferenceChange. The summary is the entry whose value matches it.
		listPreference.setValue(String.valueOf(LockscreenSettings.getLockscreenWallpaper(this)));
		listPreference.setSummary(listPreference.getEntry());
		listPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == notificationPreference) {
			boolean show = (Boolean) newValue;
			LockscreenSettings.setShowNotification(this, show);
			// The runtime service's KeepAliveReceiver enters or leaves foreground mode.
			sendBroadcast(new Intent(getKeepAliveAction(this)).putExtra("keep_alive", show));
		} else if (preference == listPreference) {
			// Integer.parseInt throws NumberFormatException if an entry value in more_config is
			// not a decimal integer.
			LockscreenSettings.setLockscreenWallpaper(this, Integer.parseInt((String) newValue));
			// Posted so the summary is read after ListPreference has stored the new value.
			handler.post(new SummaryRefresher(this));
		}
		return super.onPreferenceChange(preference, newValue);
	}
}
