/*
 * Makes one ripple at renderer.postX and postY as they are when it runs, with the intensity fixed
 * at construction. It never posts itself again.
 */
package com.zalvabex.ripple;

class RippleRunnable implements Runnable {
    final RippleRenderer renderer;
    final float intensity;

    RippleRunnable(RippleRenderer renderer, float intensity) {
        this.renderer = renderer;
        this.intensity = intensity;
    }

    @Override
    public void run() {
        renderer.ripple(renderer.postX, renderer.postY, intensity, true);
    }
}
