package com.zalvabex.ripple;

import android.os.Handler;
import android.os.Message;

/**
 * Ends an ink burst: message 1001 is sent 800 ms after the last ink touch.
 */
class RippleHandler extends Handler {

    static final int END_INK = 1001;

    final RippleRenderer renderer;

    RippleHandler(RippleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == END_INK) {
            // The ink is cleared and the next touch down may pick a new random colour.
            WaterRippleBridge.clearInkValue();
            renderer.randomPicked = false;
        }
    }
}
