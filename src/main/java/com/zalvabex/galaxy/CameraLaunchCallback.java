package com.zalvabex.galaxy;

import android.content.Intent;
import android.widget.Toast;

import com.zalvabex.security.SecurityResult;

class CameraLaunchCallback implements SecurityResult {
    final SecCameraShortcut shortcut;

    CameraLaunchCallback(final SecCameraShortcut shortcut) {
        super();
        this.shortcut = shortcut;
    }

    @Override
    public void onSuccess() {
        // The camera opens only after the security check succeeds.
        try {
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            // Exclude from recents, start in a new task.
            intent.addFlags(8388608);
            intent.addFlags(268435456);
            shortcut.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(shortcut.getContext(), "No camera found on your phone.", 2000).show();
        }
    }

    /**
     * A failed or cancelled check leaves the camera closed.
     */
    @Override
    public void onFailure() {
    }
}
