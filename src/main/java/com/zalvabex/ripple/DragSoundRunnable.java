package com.zalvabex.ripple;

/**
 * SoundPool numbers its streams one after another, so streamId, one below the new drag sound's
 * stream, is the sound played just before it. Stopping it keeps drag sounds from piling up; -1
 * (the new sound did not play) stops nothing.
 */
class DragSoundRunnable implements Runnable {
    final RippleRenderer renderer;
    final int streamId;

    DragSoundRunnable(RippleRenderer renderer, int streamId) {
        this.renderer = renderer;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        if (streamId > 0) {
            renderer.soundPool.stop(streamId);
        }
    }
}
