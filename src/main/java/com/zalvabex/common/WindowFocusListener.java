/*
 * HomeInterceptView passes each window focus change here before its FocusCallback.
 */
package com.zalvabex.common;

public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasWindowFocus);
}
