/*
 * Finishes a hide of KeyguardSecurityView. At a normal end it sets the view GONE and removes and
 * clears its securityView. A cancelled hide leaves both in place. The flag is reset at each start,
 * so one listener can serve several animations.
 */
package com.zalvabex.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final KeyguardSecurityView view;
    boolean cancelled;

    HideAnimatorListener(final KeyguardSecurityView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        // A show that cancels this hide has already put in its own security view: keep it.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (cancelled) {
            return;
        }
        view.setVisibility(View.GONE);
        // The null check covers a hide that runs when no security view is attached.
        if (view.securityView != null) {
            view.removeView(view.securityView);
            view.securityView = null;
        }
    }
}
