/*
 * Runs after the ListPreference stores its new value, so the summary shows the chosen font's
 * label.
 */
package com.zalvabex.common.settings;

class DateFontSummaryTask implements Runnable {
	final FontSettingsFragment fragment;
	
	DateFontSummaryTask(FontSettingsFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.dateFont.setSummary(fragment.dateFont.getEntry());
	}

}
