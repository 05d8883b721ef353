// Stand-in for the PIN-code library's keyboard controller (outside code, not served): binds the keys of the
// inflated pincode_keyboard layout, compares the entered PIN with the one stored in the library's own
// preferences and calls back.
package com.elvishew.pincodelock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvabex.galaxy.R;

public class b implements View.OnClickListener {
    /** The library's own preferences, where the stored PIN lives as its digits. */
    static final String PREFS = "com.elvishew.pincodelock";
    static final String KEY_PINCODE = "pincode";
    private static final int[] DIGITS = {
            R.id.pincode_0, R.id.pincode_1, R.id.pincode_2, R.id.pincode_3, R.id.pincode_4,
            R.id.pincode_5, R.id.pincode_6, R.id.pincode_7, R.id.pincode_8, R.id.pincode_9 };
    private final ViewGroup root;
    private final TextView entryView;
    private final StringBuilder entered = new StringBuilder();
    private PincodeResultListener listener;

    /** The second and third arguments are the library's extras and mode; this stand-in has the one mode: check. */
    public b(final ViewGroup root, final Object extras, final int mode) {
        this.root = root;
        this.entryView = (TextView) root.findViewById(R.id.pincode_entry);
        for (final int id : DIGITS) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.findViewById(R.id.pincode_delete).setOnClickListener(this);
        root.findViewById(R.id.pincode_ok).setOnClickListener(this);
        root.findViewById(R.id.pincode_cancel).setOnClickListener(this);
    }

    public void a(final PincodeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.pincode_cancel) {
            listener.onCancelled();
            return;
        }
        if (id == R.id.pincode_ok) {
            final String stored = root.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_PINCODE, null);
            if (stored != null && stored.contentEquals(entered)) {
                listener.onPincodeMatched();
                return;
            }
            // A wrong PIN is cleared for another try.
            entered.setLength(0);
        } else if (id == R.id.pincode_delete) {
            if (entered.length() > 0) {
                entered.setLength(entered.length() - 1);
            }
        } else {
            for (int i = 0; i < DIGITS.length; i++) {
                if (DIGITS[i] == id) {
                    entered.append(i);
                }
            }
        }
        // One mark per entered digit; the digits stay hidden.
        entryView.setText("*".repeat(entered.length()));
    }
}
