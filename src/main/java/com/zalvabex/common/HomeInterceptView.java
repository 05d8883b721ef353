/*
 * Reports the overlay's window focus twice on each change: first to an optional
 * WindowFocusListener, then to the FocusCallback that a FocusController shares among its views.
 * hasFocus is overridden to return window focus, so when DefaultFocusCallback scans the attached
 * views it reads this view's window focus rather than ordinary view focus.
 */
package com.zalvabex.common;

import android.content.Context;
import android.view.View;

/**
 * The zero-size overlay window that LockscreenController adds. Its focus is its window focus.
 */
public class HomeInterceptView extends View implements FocusableView {

    private WindowFocusListener windowFocusListener;

    private FocusCallback focusCallback;

    public HomeInterceptView(Context context) {
        super(context);
    }

    public void setOnWindowFocusChangedListener(WindowFocusListener listener) {
        this.windowFocusListener = listener;
    }

    @Override
    public void setFocusCallback(FocusCallback callback) {
        this.focusCallback = callback;
    }

    @Override
    public boolean hasFocus() {
        return hasWindowFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (windowFocusListener != null) {
            windowFocusListener.onWindowFocusChanged(hasWindowFocus);
        }
        if (focusCallback != null) {
            focusCallback.onFocusChanged(hasWindowFocus);
        }
    }
}
