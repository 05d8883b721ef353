/*
 * Shows the captured date size as the summary, after onPreferenceChange has already persisted it.
 */
package com.zalvabex.common.settings;

class DateSizeSummaryTask implements Runnable {
	final FontSettingsFragment fragment;
	private final float size;
	

	DateSizeSummaryTask(FontSettingsFragment fragment, float size) {
		this.fragment = fragment;
		this.size = size;
	}
	
	public void run() {
		fragment.dateSize.setSummary(String.valueOf(size));
	}

}
