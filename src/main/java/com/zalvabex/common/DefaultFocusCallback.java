package com.zalvabex.common;

/**
 * Shared by every view attached to a FocusController. It tells the listener only when the focus
 * of the attached views as a whole differs from what it last told.
 */
class DefaultFocusCallback implements FocusCallback {

    static final int FOCUS_GAINED = 1;

    static final int FOCUS_LOST = 2;

    final FocusController controller;

    DefaultFocusCallback(FocusController controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (controller.paused) {
            return;
        }
        boolean anyFocused = false;
        for (Object view : controller.views) {
            if (((FocusableView) view).hasFocus()) {
                anyFocused = true;
                break;
            }
        }
        int mode = anyFocused ? FOCUS_GAINED : FOCUS_LOST;
        if (mode != controller.focusMode) {
            controller.focusMode = mode;
            if (controller.listener != null) {
                controller.listener.onFocusChanged(anyFocused);
            }
        }
    }
}
