/*
 * Relays the PIN lock's result to KeyguardSecurityView. A match and a cancel both hide it before
 * securityResult hears success or failure.
 */
package com.zalvabex.security;

import com.elvishew.pincodelock.PincodeResultListener;

class PincodeCallback implements PincodeResultListener {
    final KeyguardSecurityView view;

    PincodeCallback(final KeyguardSecurityView view) {
        this.view = view;
    }

    @Override
    public void onPincodeMatched() {
        view.hide();
        view.securityResult.onSuccess();
    }

    @Override
    public void onCancelled() {
        view.hide();
        view.securityResult.onFailure();
    }
}
