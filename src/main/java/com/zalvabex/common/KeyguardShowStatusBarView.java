package com.zalvabex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A strip at the top of the lock screen. A downward swipe on it asks to reveal the status bar;
 * every other touch goes on to the unlock layer.
 */
public class KeyguardShowStatusBarView extends View {

    private StatusBarCallback callback;

    private UnlockLayer unlockLayer;

    private final int touchSlop;

    private float downY;

    private boolean swiped;

    public KeyguardShowStatusBarView(Context context) {
        this(context, null);
    }

    public KeyguardShowStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(StatusBarCallback callback) {
        this.callback = callback;
    }

    public void setUnlockLayer(UnlockLayer unlockLayer) {
        this.unlockLayer = unlockLayer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            swiped = false;
            break;

        case MotionEvent.ACTION_MOVE:
            if (!swiped && event.getY() - downY > touchSlop) {
                swiped = true;
                if (callback != null) {
                    callback.setInterceptFocus(true);
                }
                // The unlock layer has seen the start of this gesture, so it is told it ended.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                forwardToUnlockLayer(cancel);
                cancel.recycle();
            }
            break;

        default:
            break;
        }
        if (!swiped) {
            forwardToUnlockLayer(event);
        }
        return true;
    }

    private void forwardToUnlockLayer(MotionEvent event) {
        if (unlockLayer != null) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationOnScreen(own);
            unlockLayer.getLocationOnScreen(target);
            MotionEvent copy = MotionEvent.obtain(event);
            copy.offsetLocation(own[0] - target[0], own[1] - target[1]);
            unlockLayer.dispatchTouchEvent(copy);
            copy.recycle();
        }
    }
}
