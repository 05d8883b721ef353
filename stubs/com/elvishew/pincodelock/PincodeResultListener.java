// Stand-in for the PIN-code library's result callback (outside code, not served).
package com.elvishew.pincodelock;

public interface PincodeResultListener {
    /** The entered PIN equals the stored one. */
    void onPincodeMatched();

    /** The user cancelled. */
    void onCancelled();
}
