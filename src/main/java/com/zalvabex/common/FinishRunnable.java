/*
 * Finishes the activity when run; UnlockResult posts it after the security view's unlock delay.
 */
package com.zalvabex.common;

import android.app.Activity;

class FinishRunnable implements Runnable {

    final Activity activity;

    FinishRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
