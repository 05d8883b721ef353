/*
 * Shows a halo light and a core light that follow the finger. On each touch event, both lights are
 * centred under the finger and their alpha is set from the distance since the touch down. They are
 * visible only during down and move. Alpha falls linearly to zero at the same unlockDistance
 * dimension that KeyguardUnlockView uses for an unlock.
 */
package com.zalvabex.galaxy;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvabex.ripple.XfermodeImageView;

/**
 * The light effect: lights that follow the finger and fade as the drag nears the unlock distance.
 */
public class LightEffectView extends FrameLayout {
    private final XfermodeImageView[] lights;

    private final int unlockDistance;

    private float downX;

    private float downY;

    public LightEffectView(Context context) {
        super(context);
        unlockDistance = context.getResources().getDimensionPixelSize(R.dimen.galaxy_unlock_distance);
        lights = new XfermodeImageView[] { addLight("halo", R.drawable.galaxy_light_halo),
                addLight("core", R.drawable.galaxy_light_core) };
    }

    private XfermodeImageView addLight(String name, int resId) {
        XfermodeImageView light = new XfermodeImageView(getContext(), name);
        light.setImageResource(resId);
        light.setVisibility(INVISIBLE);
        addView(light, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return light;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        boolean shown = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // With unlockDistance 200 px and a drag of 50 px, alpha is 1 - 50/200 = 0.75. At 200 px or
        // more it reaches 0 or below and is clamped to 0 further down.
        float alpha = 1.0f - (float) Math.hypot(event.getX() - downX, event.getY() - downY) / unlockDistance;
        for (XfermodeImageView light : lights) {
            // The offset is half the light's measured size. Before the first layout, getWidth is
            // 0, so the light's corner sits under the finger instead of its centre.
            light.setTranslationX(event.getX() - light.getWidth() / 2.0f);
            light.setTranslationY(event.getY() - light.getHeight() / 2.0f);
            light.setAlpha(Math.max(alpha, 0.0f));
            // On up or cancel the lights are hidden but keep their last alpha and position until
            // the next down.
            light.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
        // Claiming the event keeps the following move and up events coming to this view.
        return true;
    }
}
