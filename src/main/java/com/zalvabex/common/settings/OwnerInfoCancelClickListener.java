package com.zalvabex.common.settings;

import android.content.DialogInterface;

/**
 * Leaves the stored owner info as it was and shows it again.
 */
class OwnerInfoCancelClickListener implements DialogInterface.OnClickListener {
	final FontSettingsFragment fragment;

	OwnerInfoCancelClickListener(FontSettingsFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.ownerInfo.setSummary(FontSettingsFragment.getOwnerInfoSummary(fragment));
	}

}
