/*
 * Runs the controller's delayed actions on this handler's looper. Each message code maps to one
 * controller call: relayout the intercept window, re-add it, or end intercept focus. The
 * controller cancels pending codes with removeMessages.
 */
package com.zalvabex.common;

import android.os.Handler;
import android.os.Message;

class LockscreenHandler extends Handler { 
        
    static final int DELAY_UPDATE_INTERCEPTVIEW = 1002;
    
    static final int DELAY_ADD_INTERCEPTVIEW = 1003;
    
    static final int DELAY_HIDE_HOSTVIEW = 1004;
    
    final LockscreenController controller;
    
    LockscreenHandler(LockscreenController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case DELAY_UPDATE_INTERCEPTVIEW: 
            controller.updateHomeInterceptLayout();
            break; 

        case DELAY_ADD_INTERCEPTVIEW: 
            controller.addHomeInterceptView();
            break;
            
        // Posted 2500 ms after setInterceptFocus(true), or at once when a window regains focus
        // while intercept focus is held.
        case DELAY_HIDE_HOSTVIEW:
            controller.setInterceptFocus(false);
            break;
        } 
    } 
}
