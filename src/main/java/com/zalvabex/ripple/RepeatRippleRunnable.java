package com.zalvabex.ripple;

class RepeatRippleRunnable implements Runnable {
    final RippleRenderer renderer;
    final float intensity;
    final long interval;

    RepeatRippleRunnable(RippleRenderer renderer, float intensity, long interval) {
        this.renderer = renderer;
        this.intensity = intensity;
        this.interval = interval;
    }

    @Override
    public void run() {
        renderer.ripple(renderer.postX, renderer.postY, intensity, true);
        // Every drag ripple posts this runnable again, so the queued copies are dropped first
        // and a single repeat runs while the finger stays down.
        renderer.parentView.removeCallbacks(this);
        if (renderer.touchActive) {
            renderer.parentView.postDelayed(this, interval);
        }
    }
}
