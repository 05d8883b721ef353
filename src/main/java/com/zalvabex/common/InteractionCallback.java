package com.zalvabex.common;

/**
 * Told of every touch on the security view.
 */
public interface InteractionCallback {
    void onInteract();
}
