/*
 * Relays the pattern lock's result to KeyguardSecurityView. A match and a cancel both hide the
 * view first, and then securityResult hears success or failure.
 */
package com.zalvabex.security;

import group.pals.android.lib.ui.lockpattern.PatternResultListener;

class PatternCompareCallback implements PatternResultListener {
    final KeyguardSecurityView view;

    PatternCompareCallback(final KeyguardSecurityView view) {
        this.view = view;
    }

    @Override
    public void onPatternMatched() {
        view.hide();
        view.securityResult.onSuccess();
    }

    @Override
    public void onCancelled() {
        view.hide();
        view.securityResult.onFailure();
    }
}
