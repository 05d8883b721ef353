package com.zalvabex.galaxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvabex.common.BaseLockscreenActivity;
import com.zalvabex.common.LockscreenController;
import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvabex.ripple.RippleListener;

/**
 * Puts the swipe unlock view with the chosen effect (0 water ripple, 1 light, 2 none) and the
 * camera shortcut on the unlock layer, and hears the unlock's outcome and the ripple's first frame.
 */
public class GalaxyLockscreenController extends LockscreenController implements OnUnlockListener, RippleListener {
    KeyguardUnlockView unlockView;

    RippleView rippleView;

    SecCameraShortcut cameraShortcut;

    public GalaxyLockscreenController(Context context, BaseLockscreenActivity activity) {
        super(context, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The effect exists before super.onCreate, whose wallpaper update reaches applyWallpaper.
        unlockView = new KeyguardUnlockView(context);
        unlockView.callback = this;
        int effect = LockscreenSettings.getEffectOrRandom(context);
        if (effect == 0) {
            rippleView = new RippleView(context, this);
            unlockView.targetView = rippleView;
        } else if (effect == 1) {
            unlockView.targetView = new LightEffectView(context);
        }
        super.onCreate(savedInstanceState);

        if (unlockView.targetView != null) {
            unlockView.addView(unlockView.targetView);
        }
        getUnlockLayer().addView(unlockView);
        cameraShortcut = new SecCameraShortcut(context);
        getUnlockLayer().addView(cameraShortcut, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * The ripple draws the wallpaper itself. It gets a copy, because the renderer recycles the
     * bitmap that it replaces.
     */
    @Override
    protected void applyWallpaper(Drawable wallpaper, boolean isLiveWallpaper) {
        if (rippleView != null && wallpaper != null) {
            int width = Math.max(wallpaper.getIntrinsicWidth(), 1);
            int height = Math.max(wallpaper.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Rect bounds = wallpaper.copyBounds();
            wallpaper.setBounds(0, 0, width, height);
            wallpaper.draw(new Canvas(bitmap));
            wallpaper.setBounds(bounds);
            rippleView.renderer.setPendingBitmap(bitmap);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rippleView != null) {
            rippleView.onShown();
        }
    }

    /** The ripple's first frame shows the wallpaper, so the still image goes. */
    @Override
    public void onFrameDrawn() {
        getWallpaperView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUnlocked() {
        if (rippleView != null) {
            rippleView.renderer.playUnlockSound();
        }
    }

    @Override
    public void onUnlockCancelled() {
        if (rippleView != null) {
            rippleView.renderer.reset();
        }
    }
}
