// Stand-in for the lock-pattern library's pattern controller (outside code, not served): binds the nine cells of
// the inflated alp_lock_pattern_activity layout, compares the entered pattern with the one stored in the
// library's own preferences and calls back. It knows one action, comparing.
package group.pals.android.lib.ui.lockpattern;

import android.content.Context;
import android.view.View;

import com.zalvabex.galaxy.R;

public class a_2 implements View.OnClickListener {
    /** The library's own preferences, where the stored pattern lives as the numbers of its cells (1 to 9, as labelled), e.g. "1235". */
    static final String PREFS = "group.pals.android.lib.ui.lockpattern";
    static final String KEY_PATTERN = "pattern";
    private static final int[] CELLS = {
            R.id.alp_cell_1, R.id.alp_cell_2, R.id.alp_cell_3,
            R.id.alp_cell_4, R.id.alp_cell_5, R.id.alp_cell_6,
            R.id.alp_cell_7, R.id.alp_cell_8, R.id.alp_cell_9 };
    private final Context context;
    private final PatternResultListener listener;
    private final StringBuilder entered = new StringBuilder();
    private boolean cancelShown;
    private View root;

    public a_2(final Context context, final String action, final PatternResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Whether the cancel button is offered. */
    public void a(final boolean cancelShown) {
        this.cancelShown = cancelShown;
    }

    /** Binds the inflated layout; the second argument is saved state, of which this stand-in keeps none. */
    public void a(final View root, final Object savedState) {
        this.root = root;
        for (final int id : CELLS) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.findViewById(R.id.alp_confirm).setOnClickListener(this);
        final View cancel = root.findViewById(R.id.alp_cancel);
        cancel.setOnClickListener(this);
        cancel.setVisibility(cancelShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.alp_cancel) {
            listener.onCancelled();
        } else if (id == R.id.alp_confirm) {
            final String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATTERN, null);
            if (stored != null && stored.contentEquals(entered)) {
                listener.onPatternMatched();
            } else {
                clear();
            }
        } else {
            for (int i = 0; i < CELLS.length; i++) {
                if (CELLS[i] == id) {
                    // A cell joins the pattern once.
                    entered.append(i + 1);
                    v.setEnabled(false);
                }
            }
        }
    }

    private void clear() {
        entered.setLength(0);
        for (final int id : CELLS) {
            root.findViewById(id).setEnabled(true);
        }
    }
}
