/*
 * Turns device orientation readings into a rotation for the camera shortcut's icon, so the icon
 * stays upright as the phone turns.
 */
package com.zalvabex.galaxy;

import android.content.Context;
import android.view.OrientationEventListener;

class CameraOrientationListener extends OrientationEventListener {
    final SecCameraShortcut shortcut;

    CameraOrientationListener(SecCameraShortcut shortcut, Context context) {
        super(context);
        this.shortcut = shortcut;
    }

    // Angles between the ranges leave the last rotation unchanged.
    @Override
    public void onOrientationChanged(int orientation) {
        // For example, 90 gives 270 and 200 gives 180, while 40 is inside the outer range but in
        // no band and changes nothing. 330, 10 and the unknown reading of -1 all give 0.
        if (orientation <= 325 && orientation >= 35) {
            if (orientation >= 55 && orientation < 125) {
                shortcut.setIconRotation(270.0f);
            } else if (orientation >= 145 && orientation < 215) {
                shortcut.setIconRotation(180.0f);
            } else if (orientation >= 235 && orientation < 305) {
                shortcut.setIconRotation(90.0f);
            }
        } else {
            shortcut.setIconRotation(0.0f);
        }
    }
}
