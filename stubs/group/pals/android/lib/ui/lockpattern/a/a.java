// Stand-in for the lock-pattern library's list helper (outside code, not served): only the member the app calls.
package group.pals.android.lib.ui.lockpattern.a;

import java.util.ArrayList;
import java.util.Arrays;

public class a {
    /** Returns a new list of the items, which the caller may grow. */
    public static ArrayList<CharSequence> a(final CharSequence[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
