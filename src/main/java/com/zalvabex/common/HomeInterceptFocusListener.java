/*
 * Passes the intercept window's focus changes to the controller's handler. On regaining focus
 * while intercept focus is held, it ends that focus at once; on losing focus, it cancels any
 * pending end.
 */
package com.zalvabex.common;

class HomeInterceptFocusListener implements WindowFocusListener {
    final LockscreenController controller;

    HomeInterceptFocusListener(LockscreenController controller) {
        this.controller = controller;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            if (controller.keyguardFocused) {
                controller.handler.sendEmptyMessage(LockscreenHandler.DELAY_HIDE_HOSTVIEW);
            }
        } else {
            controller.handler.removeMessages(LockscreenHandler.DELAY_HIDE_HOSTVIEW);
        }
    }
}
