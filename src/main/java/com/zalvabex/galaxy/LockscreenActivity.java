package com.zalvabex.galaxy;

import com.zalvabex.common.BaseLockscreenActivity;
import com.zalvabex.common.LockscreenController;

/**
 * The app's lock screen, started by the runtime service; GalaxyLockscreenController adds the
 * swipe unlock, its effect and the camera shortcut.
 */
public class LockscreenActivity extends BaseLockscreenActivity {
    @Override
    protected LockscreenController createController() {
        return new GalaxyLockscreenController(this, this);
    }
}
