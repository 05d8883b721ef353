package com.zalvabex.common.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Base of the settings screens: starts each one on an empty preference screen and accepts every
 * change. The widgets persist to the default preferences file, never to "config".
 */
public class BasePreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
