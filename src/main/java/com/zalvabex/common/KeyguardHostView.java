package com.zalvabex.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The lock screen's root view. It hands every touch to its KeyguardCallback after its children
 * have seen it, and reports the window insets it is fitted to.
 */
public class KeyguardHostView extends FrameLayout {

    private KeyguardCallback callback;

    private InsetChangedListener insetChangedListener;

    private boolean interactive;

    public KeyguardHostView(Context context) {
        super(context);
    }

    public KeyguardHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchListener(KeyguardCallback callback) {
        this.callback = callback;
    }

    public void setInsetChangedListener(InsetChangedListener listener) {
        this.insetChangedListener = listener;
    }

    /**
     * While interactive the status bar is revealed; the next touch on the host ends that. The end
     * action, when given, runs once the change is applied.
     */
    public void setInteractive(boolean interactive, Runnable endAction) {
        this.interactive = interactive;
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (callback != null) {
            if (interactive && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                callback.clearInterceptFocus();
            }
            callback.handleTouch(event);
        }
        return handled;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (insetChangedListener != null) {
            insetChangedListener.onInsetsChanged(insets);
        }
        return super.fitSystemWindows(insets);
    }
}
