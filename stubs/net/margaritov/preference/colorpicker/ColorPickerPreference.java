// Stand-in for the colour picker preference library (net.margaritov.preference.colorpicker),
// which no package registry serves: a dialog of red, green and blue seek bars over a preview.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an opaque colour and hands it to the change listener as an Integer.
 */
public class ColorPickerPreference extends Preference implements Preference.OnPreferenceClickListener,
		SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
	private int color = Color.WHITE;
	private final SeekBar[] bars = new SeekBar[3];
	private View preview;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreferenceClickListener(this);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, Color.WHITE);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		color = restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue;
	}

	public boolean onPreferenceClick(Preference preference) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(getContext());
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
		int[] parts = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(getContext());
			bars[i].setMax(255);
			bars[i].setProgress(parts[i]);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		preview.setBackgroundColor(getPickedColor());
		new AlertDialog.Builder(getContext()).setTitle(getTitle()).setView(layout)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).show();
		return true;
	}

	int getPickedColor() {
		// Color.rgb always sets alpha to 255, so any alpha in the stored colour is lost once the
		// dialog confirms; the library's own picker works in hue, saturation and value and can
		// offer an alpha slider, which this stub lacks.
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getPickedColor());
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onClick(DialogInterface dialog, int which) {
		int picked = getPickedColor();
		if (callChangeListener(Integer.valueOf(picked))) {
			color = picked;
			persistInt(picked);
		}
	}
}
