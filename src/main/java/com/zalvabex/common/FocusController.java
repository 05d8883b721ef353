/*
 * Keeps a list of attached focusable views and gives each one the same shared focus callback.
 * Detaching a view that still has focus reports focus lost through that callback before the view
 * is unhooked.
 */
package com.zalvabex.common;

import java.util.ArrayList;

public class FocusController {

    private FocusCallback focusTarget = new DefaultFocusCallback(this);

    ArrayList views = new ArrayList();

    boolean paused;

    int focusMode;

    LockscreenListener listener;

    public void setListener(LockscreenListener listener) 
    {
        this.listener = listener;
    }

    public void attachView(FocusableView focusableView)
    {
        views.add(focusableView);
        focusableView.setFocusCallback(focusTarget);
    }

    public void detachView(FocusableView focusableView)
    {
        views.remove(focusableView);
        if (focusableView.hasFocus())
        {
            focusTarget.onFocusChanged(false);
        }
        focusableView.setFocusCallback(null);
    }
}
