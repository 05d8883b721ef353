package com.zalvabex.ripple;

/**
 * Told on the UI thread once a frame has been drawn after the listener was set.
 */
public interface RippleListener {
    void onFrameDrawn();
}
