/*
 * Runs after the ListPreference stores its new value, so the summary shows the chosen font's
 * label.
 */
package com.zalvabex.common.settings;

class ClockFontSummaryTask implements Runnable {
	final FontSettingsFragment fragment;
	
	ClockFontSummaryTask(FontSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		fragment.clockFont.setSummary(fragment.clockFont.getEntry());
	}

}
