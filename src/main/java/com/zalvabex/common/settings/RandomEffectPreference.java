/*
 * A ListPreference for the lockscreen effect that can append a random entry, and that opens a
 * multi-choice dialog of effects when the value 100 is chosen. Construction reads the
 * randomEnabled attribute and extends the entry lists. Each selection is persisted through
 * LockscreenSettings and passed to an optional RandomEffectListener. The dialog's state lives in
 * the shared checkedItems array: MultiChoiceListener updates it, ApplyClickListener validates and
 * saves it, and DismissClickListener clears the dialog field afterwards.
 */
package com.zalvabex.common.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Toast;

import com.zalvabex.common.StringIds;
import com.zalvabex.common.StyleableIds;

import group.pals.android.lib.ui.lockpattern.a.a;

import java.util.ArrayList;
import java.util.List;

public class RandomEffectPreference extends ListPreference implements Preference.OnPreferenceChangeListener {
    private boolean randomEnabled;
    /**
     * These are captured before the random entry is appended, so they hold only the original
     * entries. The picker dialog and getSelectedValues use these arrays.
     */
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    AlertDialog dialog;
    /**
     * Holds one flag per original entry value, in the same order as entryValues. It is replaced
     * each time the dialog opens.
     */
    boolean[] checkedItems;
    /**
     * Created once and reused, so repeated warnings show the same toast.
     */
    private Toast toast;
    private RandomEffectListener listener;

    public RandomEffectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public RandomEffectPreference(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    /**
     * Pre-checks the entries whose values match the stored effect candidates. Each candidate int
     * is turned into a string and compared with entryValues, and a candidate with no matching
     * entry is skipped. For example, candidates {3, 7} against the values {"1","3","7"} check
     * indices 1 and 2.
     */
    private void showEffectDialog() {
        int[] effects = LockscreenSettings.getEffectCandidates(getContext());

        String[] effectValues = new String[effects.length];
        int index = 0;
        for (int effect : effects) {
            effectValues[index++] = String.valueOf(effect);
        }

        final boolean[] checkedItems;
        checkedItems = new boolean[entryValues.length];
        for (String effect : effectValues) {
            var count = entryValues.length;
            for (var i = 0; i < count; ++i) {
                if (entryValues[i].equals(effect)) {
                    checkedItems[i] = true;
                    break;
                }
            }
        }

        // Kept on the instance, so the dialog listeners read and write the same array the dialog
        // displays.
        this.checkedItems = checkedItems;
        this.dialog = new AlertDialog.Builder(getContext())
                .setTitle(StringIds.choose_random_effects_dialog_title)
                .setMultiChoiceItems(entries, checkedItems, new MultiChoiceListener(this))
                .setPositiveButton(StringIds.done, new ApplyClickListener(this))
                .create();
        dialog.setOnDismissListener(new DismissClickListener(this));
        // The dialog cannot be cancelled, so back or outside touches do nothing and Done is the
        // only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.EffectPreference);
        // It is true when the attribute is absent.
        randomEnabled = array.getBoolean(StyleableIds.EffectPreference_randomEnabled, true);

        array.recycle();

        entries = this.getEntries();
        entryValues = this.getEntryValues();

        // The random entry is added only when there are at least two real entries, matching the
        // two-item minimum that validateSelection enforces.
        if (randomEnabled && entries.length >= 2) {
            ArrayList<CharSequence> entryList = a.a(entries);
            entryList.add(context.getString(StringIds.effect_random));
            this.setEntries(entryList.toArray(new CharSequence[entryList.size()]));

            ArrayList<CharSequence> valueList = a.a(entryValues);
            valueList.add(context.getString(StringIds.effect_random_value));
            this.setEntryValues(valueList.toArray(new CharSequence[valueList.size()]));
        }

        setOnPreferenceChangeListener(this);
    }

    /**
     * Counts the checked flags and rejects any count below two, showing the warning each time. For
     * example, {true,false,false} counts 1 and returns false, while {true,true,false} returns
     * true. An empty array counts 0 and fails.
     */
    boolean validateSelection(boolean[] checkedItems) {
        boolean valid = true;
        var checkedCount = 0;

        for (var checked : checkedItems) {
            if (checked) {
                checkedCount++;
            }
        }

        if (checkedCount < 2) {
            if (toast == null) {
                toast = Toast.makeText(
                        getContext(),
                        getContext().getString(StringIds.choose_random_effects_too_less_warning, 2),
                        Toast.LENGTH_SHORT);
            }

            toast.show();
            valid = false;
        }

        return valid;
    }

    /**
     * Maps checked indices to the original entryValues, so the appended random value is never
     * returned. The flag array must be at least as long as entryValues. For example,
     * {false,true,true} over {"1","3","7"} gives {"3","7"}.
     */
    final String[] getSelectedValues(boolean[] checkedItems) {
        CharSequence[] values = this.entryValues;

        List<String> selected = new ArrayList<>(10);

        for (int i = 0, count = values.length; i < count; ++i) {
            if (checkedItems[i]) {
                selected.add(values[i].toString());
            }
        }

        return selected.toArray(new String[selected.size()]);
    }

    public void setEffectListener(RandomEffectListener listener) {
        this.listener = listener;
    }

    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);

        // The value comes from LockscreenSettings rather than from the preference's own key, so
        // the list shows the stored effect each time it is attached.
        setValue(String.valueOf(LockscreenSettings.getLockscreenEffect(getContext(), true)));
        setSummary(getEntry());
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Refreshes the summary whether or not a new value was chosen.
        setSummary(getEntry());
    }

    /**
     * Persists the choice at once and returns true, so ListPreference also stores the value.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int effect = Integer.parseInt((String) newValue);
        LockscreenSettings.setLockscreenEffect(getContext(), effect);

        // entryValues is the original array, so the picker opens only when more than two concrete
        // effects exist. With exactly two, the two-item minimum would force both anyway.
        if (effect == 100 && entryValues.length > 2) {
            showEffectDialog();
        }

        if (listener != null) {
            listener.onEffectChanged(this, effect);
        }

        return true;
    }
}
