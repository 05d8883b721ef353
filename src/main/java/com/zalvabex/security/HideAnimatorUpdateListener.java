/*
 * Copies each animated value onto the view's alpha. The animator must produce Float values, or the
 * cast throws ClassCastException.
 */
package com.zalvabex.security;

import android.animation.ValueAnimator;

class HideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final KeyguardSecurityView view;

    HideAnimatorUpdateListener(final KeyguardSecurityView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        view.setAlpha((Float) animation.getAnimatedValue());
    }
}
