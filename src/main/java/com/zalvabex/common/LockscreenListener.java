package com.zalvabex.common;

/**
 * Told when the lock screen as a whole loses or regains focus.
 */
public interface LockscreenListener {
    void onFocusChanged(boolean hasFocus);
}
