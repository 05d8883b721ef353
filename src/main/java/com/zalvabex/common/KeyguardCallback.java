package com.zalvabex.common;

import android.view.MotionEvent;

/**
 * Receives every touch on the KeyguardHostView.
 */
public interface KeyguardCallback {
    void handleTouch(MotionEvent event);

    void clearInterceptFocus();
}
