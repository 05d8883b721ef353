/*
 * KeyguardHostView calls this with its insets before it applies the default fitting.
 */
package com.zalvabex.common;

import android.graphics.Rect;

public interface InsetChangedListener {
    void onInsetsChanged(Rect insets);
}
