/*
 * Runnable that clears the camera shortcut's state, then shows the default camera image on the
 * shortcut's icon view.
 */
package com.zalvabex.galaxy;

class CameraDefaultIconTask implements Runnable {
    final SecCameraShortcut shortcut;

    CameraDefaultIconTask(SecCameraShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void run() {
        shortcut.resetShortcut();
        shortcut.cameraIcon.setImageResource(R.drawable.camera_default);
    }
}
