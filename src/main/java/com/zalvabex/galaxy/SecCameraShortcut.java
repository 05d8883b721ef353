/*
 * One camera icon answers touches. Down records the point and swaps in the pressed image, and move
 * shifts the icon by its offset from that point. Up asks the running lock screen to unlock and
 * schedules CameraDefaultIconRunnable, while cancel posts CameraDefaultIconTask. A
 * CameraOrientationListener built with this view is enabled only while the window is visible.
 * setIconRotation turns the icon, and resetShortcut undoes the move offsets.
 */
package com.zalvabex.galaxy;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvabex.common.BaseLockscreenActivity;
import com.zalvabex.common.LogUtil;

/**
 * The camera shortcut: the icon follows a drag, and a tap or a drag asks the lock screen to unlock
 * with CameraLaunchCallback, so the camera starts after the security check.
 */
public class SecCameraShortcut extends FrameLayout {
    private static final long RESET_DELAY = 300L;

    ImageView cameraIcon;

    private final CameraOrientationListener orientationListener;

    private float downX;

    private float downY;

    public SecCameraShortcut(Context context) {
        super(context);
        cameraIcon = new ImageView(context);
        cameraIcon.setImageResource(R.drawable.camera_default);
        addView(cameraIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        orientationListener = new CameraOrientationListener(this, context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            cameraIcon.setImageResource(R.drawable.galaxy_camera_pressed);
            break;
        case MotionEvent.ACTION_MOVE:
            // The offset is taken from the down point, in this view's coordinates. For example, a
            // down at (40, 60) and a move to (10, 20) shift the icon by (-30, -40).
            cameraIcon.setTranslationX(event.getX() - downX);
            cameraIcon.setTranslationY(event.getY() - downY);
            break;
        case MotionEvent.ACTION_UP:
            // getInstance is null when no lock screen activity is running. In that case the
            // release only logs, and no unlock is requested.
            if (BaseLockscreenActivity.getInstance() != null) {
                BaseLockscreenActivity.getInstance().unlock(true, new CameraLaunchCallback(this));
            } else {
                LogUtil.logDebug("SecCameraShortcut", "instance null.");
            }
            // This runs after RESET_DELAY (300 ms) on every release, tap or drag, whether or not
            // an unlock was requested.
            postDelayed(new CameraDefaultIconRunnable(this), RESET_DELAY);
            break;
        case MotionEvent.ACTION_CANCEL:
            // On a cancel, the reset runs on the next pass of the message loop, without the
            // release delay.
            post(new CameraDefaultIconTask(this));
            break;
        default:
            break;
        }
        return true;
    }

    /** The icon turns against the device only while the shortcut is shown. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    void resetShortcut() {
        cameraIcon.setTranslationX(0.0f);
        cameraIcon.setTranslationY(0.0f);
    }

    void setIconRotation(float rotation) {
        // View rotation is in degrees about the view's pivot, which defaults to its centre.
        cameraIcon.setRotation(rotation);
    }
}
