/*
 * Shows the captured clock size as the summary, after onPreferenceChange has already persisted it.
 */
package com.zalvabex.common.settings;

class ClockSizeSummaryTask implements Runnable {
	final FontSettingsFragment fragment;
	private final float size;
	
	ClockSizeSummaryTask(FontSettingsFragment fragment, float size) {
		this.fragment = fragment;
		this.size = size;
	}
	
	public void run() {
		fragment.clockSize.setSummary(String.valueOf(size));
	}

}
