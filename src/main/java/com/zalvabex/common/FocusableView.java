package com.zalvabex.common;

/**
 * A view whose focus FocusController tracks through one shared FocusCallback.
 */
public interface FocusableView {
    void setFocusCallback(FocusCallback callback);

    boolean hasFocus();
}
