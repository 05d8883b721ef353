package com.zalvabex.ripple;

/**
 * Tells the newly set listener, once, that a frame has been drawn.
 */
class ListenerRunnable implements Runnable {
    final RippleRenderer renderer;

    ListenerRunnable(RippleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // Each frame posts one of these until the first runs, so only that one calls.
        if (renderer.notifiedListener != renderer.listener) {
            renderer.notifiedListener = renderer.listener;
            if (renderer.notifiedListener != null) {
                renderer.notifiedListener.onFrameDrawn();
            }
        }
    }
}
