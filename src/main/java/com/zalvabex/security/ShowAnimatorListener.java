/*
 * Sets the held security view visible as soon as the animation it listens to starts. The adapter
 * leaves every other animator event empty.
 */
package com.zalvabex.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimatorListener extends AnimatorListenerAdapter {
    final KeyguardSecurityView view;

    ShowAnimatorListener(final KeyguardSecurityView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
