/*
 * Handles the Done button of the random-effect picker dialog. The checked entry values are saved
 * through LockscreenSettings only when validation passes; otherwise nothing is stored.
 */
package com.zalvabex.common.settings;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {
	final RandomEffectPreference preference;
	
	ApplyClickListener(RandomEffectPreference preference) {
		this.preference = preference;
	}

	public void onClick(DialogInterface dialog, int which) {
		// validateSelection also shows the too-few warning toast when fewer than two items are
		// checked.
		boolean valid = preference.validateSelection(preference.checkedItems);
		
		if (valid) {
			LockscreenSettings.setEffectsOfRandom(
				preference.getContext(), 
				preference.getSelectedValues(preference.checkedItems));
		}
	}

}
