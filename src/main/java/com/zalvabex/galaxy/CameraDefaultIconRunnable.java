/*
 * Runnable that resets the given camera shortcut and then sets its icon back to the default camera
 * drawable.
 */
package com.zalvabex.galaxy;

class CameraDefaultIconRunnable implements Runnable {
    final SecCameraShortcut shortcut;

    CameraDefaultIconRunnable(final SecCameraShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void run() {
        shortcut.resetShortcut();
        shortcut.cameraIcon.setImageResource(R.drawable.camera_default);
    }
}
