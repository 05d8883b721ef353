// Stand-in for the lock-pattern library's result callback (outside code, not served).
package group.pals.android.lib.ui.lockpattern;

public interface PatternResultListener {
    /** The entered pattern equals the stored one. */
    void onPatternMatched();

    /** The user cancelled. */
    void onCancelled();
}
