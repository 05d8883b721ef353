package com.zalvabex.galaxy;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the lock screen's effect and turns a swipe into an unlock: a release farther than the
 * unlock distance from the touch down fades the effect out and posts KeyguardUnlockFinisher.
 */
public class KeyguardUnlockView extends FrameLayout {
    static final long FADE_DURATION = 300L;

    OnUnlockListener callback;

    /** Set from the release that unlocks until the check fails; touches are ignored meanwhile. */
    boolean unlocking;

    /** The effect's view, or null when no effect is shown. */
    View targetView;

    private final int unlockDistance;

    private float downX;

    private float downY;

    public KeyguardUnlockView(Context context) {
        super(context);
        unlockDistance = context.getResources().getDimensionPixelSize(R.dimen.galaxy_unlock_distance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (unlocking) {
            return true;
        }
        // The effect sees every touch first.
        super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) > unlockDistance) {
            unlocking = true;
            animateTo(targetView, 0.0f);
            postDelayed(new KeyguardUnlockFinisher(this), FADE_DURATION);
        }
        return true;
    }

    void animateTo(View view, float alpha) {
        if (view != null) {
            view.animate().alpha(alpha).setDuration(FADE_DURATION);
        }
    }
}
