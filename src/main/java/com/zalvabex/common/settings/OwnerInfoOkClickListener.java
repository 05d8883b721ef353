/*
 * Handles OK on the owner info dialog: it saves the typed text through FontSettingsFragment,
 * stores type 2, and then selects and summarises that type from the newly stored state.
 */
package com.zalvabex.common.settings;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the typed owner info as the custom type and shows it.
 */
class OwnerInfoOkClickListener implements DialogInterface.OnClickListener {
	final FontSettingsFragment fragment;
	private final EditText input;

	OwnerInfoOkClickListener(FontSettingsFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		FontSettingsFragment.setSavedOwnerInfo(fragment, input.getText().toString());
		FontSettingsFragment.setOwnerInfoType(fragment, 2);

		// The list holds string values, so type 2 is selected as "2".
		fragment.ownerInfo.setValue(String.valueOf(2));
		fragment.ownerInfo.setSummary(FontSettingsFragment.getOwnerInfoSummary(fragment));
	}

}
