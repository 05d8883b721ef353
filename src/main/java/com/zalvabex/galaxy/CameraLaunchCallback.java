/*
 * Result handler for a security check guarding the camera shortcut: success starts the still-image
 * camera in a new task kept out of recents and shows a toast if that throws, while failure does
 * nothing.
 */
package com.zalvabex.galaxy;

import android.content.Intent;
import android.widget.Toast;

import com.zalvabex.security.SecurityResult;

class CameraLaunchCallback implements SecurityResult {
    final SecCameraShortcut shortcut;

    CameraLaunchCallback(final SecCameraShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onSuccess() {
        try {
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // A new task is required when starting an activity from a context that may not be an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcut.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(shortcut.getContext(), "No camera found on your phone.", 2000).show();
        }
    }

    @Override
    public void onFailure() {
    }
}
