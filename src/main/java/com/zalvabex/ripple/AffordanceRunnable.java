package com.zalvabex.ripple;

/**
 * Ripples once at the centre of the unlock affordance, mapped from view to mesh coordinates as
 * RippleRenderer.onTouch maps a touch.
 */
class AffordanceRunnable implements Runnable {
    final RippleRenderer renderer;

    AffordanceRunnable(RippleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        RippleRenderer r = renderer;
        float centerX = r.landscape ? r.landscapeCenterX : r.portraitCenterX;
        float maxX = r.landscape ? r.landscapeMaxX : r.portraitMaxX;
        float maxY = r.landscape ? r.landscapeMaxY : r.portraitMaxY;
        float y = (r.affordanceX - r.viewWidth / 2.0F - centerX) * (maxX / r.viewWidth);
        float x = -(r.viewHeight - r.affordanceY - r.viewHeight / 2.0F) * (maxY / r.viewHeight);
        r.ripple(x, y, r.currentScale * 4.0F, true);
    }
}
