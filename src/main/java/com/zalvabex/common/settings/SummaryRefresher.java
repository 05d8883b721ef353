package com.zalvabex.common.settings;

/**
 * Reads the preference when run, not when constructed, so it shows the current entry.
 */
class SummaryRefresher implements Runnable {
	
	final MoreConfigActivity activity;

	SummaryRefresher(MoreConfigActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the preference's current entry as its summary.
	 */
	@Override
		public void run() {
			activity.listPreference.setSummary(activity.listPreference.getEntry());
		}
}
