package com.zalvabex.common;

/**
 * Told when a FocusableView gains or loses focus.
 */
public interface FocusCallback {
    void onFocusChanged(boolean hasFocus);
}
