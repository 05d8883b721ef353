/*
 * Clears the preference's dialog field whenever the random-effect picker closes, so it never
 * points at a dismissed dialog.
 */
package com.zalvabex.common.settings;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnDismissListener {
	final RandomEffectPreference preference;
	
	DismissClickListener(RandomEffectPreference preference) {
		this.preference = preference;
	}

	public void onDismiss(DialogInterface dialog) {
		preference.dialog = null;
	}

}
