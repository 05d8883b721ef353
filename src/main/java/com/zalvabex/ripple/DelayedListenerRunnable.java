package com.zalvabex.ripple;

/**
 * Posted 100 ms after the off-screen touch that starts the ink side; then tells the newly set
 * listener, once, as ListenerRunnable does.
 */
class DelayedListenerRunnable extends ListenerRunnable {

    DelayedListenerRunnable(RippleRenderer renderer) {
        super(renderer);
    }
}
