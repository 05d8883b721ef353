package com.zalvabex.common.settings;

import android.content.DialogInterface;

/**
 * Mirrors each dialog tick into the preference's flags.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final RandomEffectPreference preference;
	
	MultiChoiceListener(RandomEffectPreference preference) {
		this.preference = preference;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Writes into the array shared with the dialog, then warns at once if fewer than two stay
		// checked.
		preference.checkedItems[which] = isChecked;
		preference.validateSelection(preference.checkedItems);
	}

}
