/*
 * Sends an unlock result back to the unlock view held by its runner. Success reports the unlock,
 * while failure reports cancellation, clears the unlocking flag and animates the target view back
 * to 1.0.
 */
package com.zalvabex.galaxy;

import com.zalvabex.security.SecurityResult;

class UnlockCallback implements SecurityResult {
    final KeyguardUnlockFinisher unlockRunner;

    UnlockCallback(final KeyguardUnlockFinisher runner) {
        unlockRunner = runner;
    }

    @Override
    public void onSuccess() {
        unlockRunner.unlockView.callback.onUnlocked();
    }

    @Override
    public void onFailure() {
        unlockRunner.unlockView.callback.onUnlockCancelled();
        unlockRunner.unlockView.unlocking = false;
        unlockRunner.unlockView.animateTo(unlockRunner.unlockView.targetView, 1.0f);
    }
}
