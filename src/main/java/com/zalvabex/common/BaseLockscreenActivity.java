package com.zalvabex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.zalvabex.galaxy.R;
import com.zalvabex.security.KeyguardSecurityView;
import com.zalvabex.security.SecurityResult;

/**
 * The lock screen activity. It passes its life cycle to its LockscreenController, hears from its
 * FocusController when the lock screen as a whole loses or regains focus, and runs the security
 * check before an unlock.
 */
public class BaseLockscreenActivity extends Activity implements LockscreenListener, InteractionCallback {

    private static BaseLockscreenActivity instance;

    public FocusController focusController;

    protected LockscreenController controller;

    KeyguardSecurityView securityView;

    final Handler handler = new Handler();

    private WallpaperChangedReceiver wallpaperReceiver;

    /** The lock screen activity that is shown, else null. */
    public static BaseLockscreenActivity getInstance() {
        return instance;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    protected LockscreenController createController() {
        return new LockscreenController(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        focusController = new FocusController();
        focusController.setListener(this);
        controller = createController();
        controller.onCreate(savedInstanceState);
        securityView = (KeyguardSecurityView) findViewById(R.id.keyguard_security_view);
        securityView.setInteractCallback(this);
        focusController.attachView(securityView);
        wallpaperReceiver = new WallpaperChangedReceiver(this);
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusController.paused = false;
        controller.onResume();
        controller.hideStatusBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused first, so that dropping the overlay is not taken for a focus loss.
        focusController.paused = true;
        controller.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onRelease();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wallpaperReceiver);
        handler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            controller.onReady();
        } else {
            controller.onSuspend();
        }
    }

    @Override
    public void onInteract() {
        controller.cancelHideTimeout();
    }

    public void onScreenOff() {
        controller.onScreenOff();
    }

    void onWallpaperChanged() {
        controller.onWallpaperChanged();
    }

    /**
     * Runs the security check. On success the result hears first and, when dismiss, the lock screen
     * finishes once the security view has faded out.
     */
    public void unlock(boolean dismiss, SecurityResult result) {
        securityView.show(new UnlockResult(this, dismiss, result));
    }
}
