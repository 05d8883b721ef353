package com.zalvabex.galaxy;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.zalvabex.ripple.RippleListener;
import com.zalvabex.ripple.RippleRenderer;

/**
 * The water ripple effect: a GLSurfaceView drawn by RippleRenderer, which gets every touch.
 */
public class RippleView extends GLSurfaceView {
    private static final long AFFORDANCE_DELAY = 500L;

    final RippleRenderer renderer;

    public RippleView(Context context, RippleListener listener) {
        super(context);
        setEGLContextClientVersion(2);
        renderer = new RippleRenderer(context, this);
        // Press, drag and unlock sounds; the renderer never loads the fourth slot.
        renderer.setSoundResources(R.raw.galaxy_touch, R.raw.galaxy_drag, R.raw.galaxy_unlock, 0);
        renderer.setListener(listener);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        renderer.onTouch(this, event, true);
        return true;
    }

    /**
     * Readies sounds and mode for a shown lock screen and ripples once in the screen's middle.
     */
    void onShown() {
        renderer.show();
        renderer.onScreenTurnedOn();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        renderer.showUnlockAffordance(AFFORDANCE_DELAY, new Rect(0, 0, metrics.widthPixels, metrics.heightPixels));
    }
}
