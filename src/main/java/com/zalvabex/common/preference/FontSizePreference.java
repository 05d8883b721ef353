package com.zalvabex.common.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Picks a font size on a seek bar. In factor mode the size is a scale factor from 0.5 to 2.0,
 * otherwise a size in sp from 8 to 100. The change listener gets the size as a String.
 */
public class FontSizePreference extends DialogPreference {
	private boolean factorMode;
	private float size;
	private SeekBar seekBar;

	public FontSizePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFactorMode(boolean factorMode) {
		this.factorMode = factorMode;
	}

	public void setSize(float size) {
		this.size = size;
	}

	private float getMinSize() {
		return factorMode ? 0.5f : 8f;
	}

	private float getStep() {
		return factorMode ? 0.1f : 1f;
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(factorMode ? 15 : 92);
		seekBar.setProgress(Math.round((size - getMinSize()) / getStep()));
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// Rounded to two decimals, so steps of 0.1 read as 1.2 rather than 1.2000000.
			float newSize = Math.round((getMinSize() + seekBar.getProgress() * getStep()) * 100) / 100f;
			if (callChangeListener(String.valueOf(newSize))) {
				size = newSize;
			}
		}
	}
}
