package com.zalvabex.galaxy;

/**
 * Hears how a swipe unlock of KeyguardUnlockView ends.
 */
interface OnUnlockListener {
    void onUnlocked();

    void onUnlockCancelled();
}
