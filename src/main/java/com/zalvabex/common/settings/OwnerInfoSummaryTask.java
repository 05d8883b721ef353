package com.zalvabex.common.settings;

/**
 * Runs after the handler post, once the stored type is in place, and shows it as the summary.
 */
class OwnerInfoSummaryTask implements Runnable {
	final FontSettingsFragment fragment;

	OwnerInfoSummaryTask(FontSettingsFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.ownerInfo.setSummary(FontSettingsFragment.getOwnerInfoSummary(fragment));
	}

}
