package com.zalvabex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page of KeyguardPagedView that holds the lock screen's own content.
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
