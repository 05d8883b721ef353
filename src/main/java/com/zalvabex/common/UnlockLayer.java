package com.zalvabex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the unlock views; KeyguardShowStatusBarView hands it the touches that are no swipe down.
 */
public class UnlockLayer extends FrameLayout {

    public UnlockLayer(Context context) {
        super(context);
    }

    public UnlockLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
