/*
 * Drives a lock screen activity. onCreate inflates the layout, binds the required views, sets
 * window flags and inset handling for the running SDK level, and loads the wallpaper. While
 * resumed, it keeps a zero-size system-alert window (the home intercept view) added through the
 * WindowManager. Touches remove that window while a finger is down and schedule it back after
 * release. Intercept focus makes the host view interactive and ends after a 2500 ms timeout posted
 * to the shared LockscreenHandler, which also carries the delayed add and relayout messages.
 * Status bar disabling goes through RootService and is undone on screen off.
 */
package com.zalvabex.common;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvotix.lockscreen.root.RootService;
import com.zalvotix.lockscreen.wallpaper.DefaultWallpaperProvider;
import com.zalvotix.lockscreen.wallpaper.WallpaperProvider;
import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvabex.common.settings.SecurityPreferenceActivity;
import com.zalvabex.common.settings.SystemUIActivity;

public class LockscreenController implements KeyguardCallback, InsetChangedListener, StatusBarCallback,
        FocusableView {

    protected Context context;

    protected BaseLockscreenActivity activity;

    private KeyguardHostView hostView;

    private ImageView wallpaperView;

    private View rootView;

    private FrameLayout foregroundLayer;

    private DragLayer dragLayer;

    private UnlockLayer unlockLayer;

    private KeyguardPagedView pagedView;

    private KeyguardShowStatusBarView statusBarView;

    /**
     * Set by FocusController.attachView during construction; onWindowFocusChanged passes every
     * window-focus change to it.
     */
    private FocusCallback callback;

    /** Indicate whether current window have been focused. */
    private boolean hasWindowFocus;

    /** indicate the status bar is disabled. */
    private boolean statusBarDisabled = false;

    /**
     * Set by onScreenOff and not cleared in this class; afterwards onRelease restores the status
     * bar if it is still disabled.
     */
    private boolean exitPending;

    /**
     * True between onResume and onPause; gates the delayed re-add of the intercept view in
     * onWindowFocusChanged.
     */
    private boolean interceptActive;

    /**
     * Non-null exactly while the intercept window is added. Add and remove check it, so the window
     * is not added twice or removed when absent.
     */
    private HomeInterceptView homeInterceptView;

    /**
     * Fetched lazily from the application context on the first add.
     */
    private WindowManager windowManager;

    private WallpaperProvider wallpaperProvider;

    private WallpaperManager wallpaperManager;

    /**
     * Package-visible so HomeInterceptFocusListener can post and cancel DELAY_HIDE_HOSTVIEW on the
     * same queue.
     */
    Handler handler = new LockscreenHandler(this);

    /**
     * True while intercept focus is held; both focus listeners read it to decide whether to end
     * that focus at once.
     */
    boolean keyguardFocused;

    /**
     * True while a touch is down, which stops onWindowFocusChanged from scheduling a re-add in the
     * middle of the gesture.
     */
    private boolean focusRequested = false;

    /**
     * Attaching here makes FocusController call setFocusCallback on this object before the
     * constructor returns.
     */
    public LockscreenController(Context context, BaseLockscreenActivity activity) {
        this.context = context;
        this.activity = activity;
        activity.focusController.attachView(this);
    }

    /**
     * From KitKat on, and only when SystemUIActivity reports immersive mode both supported and
     * enabled, hides the navigation bar with the sticky immersive flag. A swipe then shows the bar
     * only briefly.
     */
    public static void applyImmersiveFlags(View rootView) {
        if (LockscreenSettings.getSdkVersion() >= Build.VERSION_CODES.KITKAT && SystemUIActivity.isImmersiveModeSupported() && SystemUIActivity.isImmersiveModeEnabled(rootView.getContext())) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Builds params for a zero-by-zero transparent system-alert window that never takes touches.
     * When interceptHomeEventOnly is false the window is also not focusable. addHomeInterceptView
     * adds it in that form, and updateHomeInterceptLayout later applies the focusable form.
     */
    private WindowManager.LayoutParams createInterceptLayoutParams(boolean interceptHomeEventOnly) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.setTitle("Intercept_Home_View");
        params.width = 0;
        params.height = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (!interceptHomeEventOnly) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        return params;
    }

    // Drops the home intercept view while focus is requested and re-adds it shortly after release.
    private void requestWindowFocus(boolean requestFocus) 
    {
        LogUtil.logDebug("Lockscreen", "requestWindowFocus(), requestFocus = " + requestFocus);
        this.focusRequested = requestFocus;
        if (requestFocus) 
        {
            removeHomeInterceptView();
        }
        else 
        {
            // removeHomeInterceptView cancels this pending add, so a new touch within 500 ms keeps
            // the view away.
            handler.sendEmptyMessageDelayed(LockscreenHandler.DELAY_ADD_INTERCEPTVIEW, 500);
        }
    }

    /**
     * Empty; applyWindowInsets registers this controller as the host view's inset listener on the
     * Jelly Bean to pre-KitKat path.
     */
    @Override
    public void onInsetsChanged(Rect insets) 
    {
    }

    /**
     * Empty hook, called by updateWallpaper after the ImageView has been set; subclasses can
     * override it.
     */
    protected void applyWallpaper(Drawable wallpaper, boolean isLiveWallpaper) 
    {
    }

    @SuppressLint("ServiceCast") public void onCreate(Bundle savedInstanceState) 
    {
        wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
        // Created before inflation so the updateWallpaper call at the end has a provider to ask.
        wallpaperProvider = this.createWallpaperProvider();
        rootView = LayoutInflater.from(context).inflate(Layout.lockscreen, null);
        setActivityContentView(rootView);

        // bindViews must run first, because applyWindowInsets pads and configures hostView.
        bindViews();
        applyWindowInsets();

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // FLAG_SHOW_WHEN_LOCKED lets this activity appear above the system keyguard.
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (SystemUIActivity.isFullscreen(context)) 
        {
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // Clears keep-screen-on so the screen can time out as usual.
        setKeepScreenOn(false);
        this.updateWallpaper();
    }

    /**
     * While a finger is down, the intercept view is removed and the paged view may scroll from
     * anywhere. On up or cancel, the view is scheduled back and scrolling is limited to edges
     * again.
     */
    public void handleTouch(MotionEvent event) 
    {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            requestWindowFocus(true);
            pagedView.setOnlyScrollFromEdge(false);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            requestWindowFocus(false);
            pagedView.setOnlyScrollFromEdge(true);
            break;

        default:
            break;
        }
    }

    protected void setActivityContentView(View rootView) 
    {
        activity.setContentView(rootView);
    }

    @Override
    public void setFocusCallback(FocusCallback callback) 
    {
        this.callback = callback;
    }

    /**
     * Entering intercept focus forces the window out of fullscreen, makes the host view
     * interactive and restarts a 2500 ms timer. The timer's DELAY_HIDE_HOSTVIEW message calls this
     * method with false. Removing the message first keeps a single pending timeout, so repeated
     * calls extend it instead of stacking.
     */
    @Override
    public void setInterceptFocus(boolean interceptFocus) 
    {
        Window window = activity.getWindow();
        if (interceptFocus) 
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            hostView.setInteractive(true, null);
            keyguardFocused = true;
            handler.removeMessages(LockscreenHandler.DELAY_HIDE_HOSTVIEW);
            handler.sendEmptyMessageDelayed(LockscreenHandler.DELAY_HIDE_HOSTVIEW, 2500);
        }
        else 
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            hostView.setInteractive(false, null);
            keyguardFocused = false;
        }
    }

    /**
     * statusBarDisabled records whether RootService succeeded, so after a success later calls do
     * nothing, and after a failure the next call tries again.
     */
    public void hideStatusBar() 
    {
        if ((!statusBarDisabled) && SystemUIActivity.isStatusBarBlocked(context)) 
        {
            statusBarDisabled = RootService.disableStatusBar(context, (SecurityPreferenceActivity.isExpandBlocked(context) ? 65536 : 0) | 0x1600000);
        }
    }

    /**
     * Regaining focus schedules the intercept view's return after 1000 ms unless a touch holds
     * focus, and ends intercept focus at once if it was held. Losing focus cancels both pending
     * actions. Either way, the new state then goes to the focus callback.
     */
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        this.hasWindowFocus = hasFocus;
        if (hasFocus) 
        {
            if (interceptActive && !focusRequested) 
            {
                handler.sendEmptyMessageDelayed(LockscreenHandler.DELAY_ADD_INTERCEPTVIEW, 1000);
            }

            if (keyguardFocused) 
            {
                handler.sendEmptyMessage(LockscreenHandler.DELAY_HIDE_HOSTVIEW);
            }
        }
        else 
        {
            handler.removeMessages(LockscreenHandler.DELAY_ADD_INTERCEPTVIEW);
            handler.removeMessages(LockscreenHandler.DELAY_HIDE_HOSTVIEW);
        }

        if (callback != null) 
        {
            callback.onFocusChanged(hasFocus);
        }

    }

    /**
     * Snaps back to the custom page. After a screen off, if the status bar is still disabled, it
     * asks RootService to restore it and ends the process with System.exit(0) when that reports
     * failure.
     */
    public void onRelease() 
    {
        pagedView.snapToCustomPage();
        if (exitPending && statusBarDisabled) 
        {
            if (!RootService.disableStatusBar(context, 0)) 
            {
                System.exit(0);
            }
            else 
            {
                statusBarDisabled = false;
            }
        }
    }

    public void setKeepScreenOn(boolean keep) 
    {
        // Sets or clears FLAG_KEEP_SCREEN_ON only; the mask leaves every other window flag
        // untouched.
        activity.getWindow().setFlags(keep ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clearing interceptActive also stops a later focus regain from re-adding the view while
     * paused.
     */
    public void onPause() 
    {
        interceptActive = false;
        this.removeHomeInterceptView();
    }

    /**
     * addHomeInterceptView does nothing when the view already exists.
     */
    public void onResume() 
    {
        interceptActive = true;
        this.addHomeInterceptView();
    }

    public void cancelHideTimeout() 
    {
        handler.removeMessages(LockscreenHandler.DELAY_HIDE_HOSTVIEW);
    }

    /**
     * Restores a disabled status bar at once, ending the process if RootService reports failure.
     * It then marks exitPending so onRelease also checks the status bar.
     */
    public void onScreenOff() 
    {
        if (statusBarDisabled) 
        {
            if (!RootService.disableStatusBar(context, 0)) 
            {
                System.exit(0);
            }
            else 
            {
                statusBarDisabled = false;
            }
        }
        exitPending = true;
    }
    
    public void onStart() 
    {
    }

    /**
     * Reports the last window focus seen by onWindowFocusChanged; FocusController.detachView reads
     * hasFocus on detached views.
     */
    @Override 
    public boolean hasFocus() 
    {
        return hasWindowFocus;
    }

    public void onReady() 
    {
    }

    /**
     * Unlike onPause, leaves interceptActive set, so a later focus regain can still schedule the
     * view's return.
     */
    public void onSuspend()
    {
        removeHomeInterceptView();
    }

    public void onWallpaperChanged() 
    {
        this.updateWallpaper();
    }

    /**
     * Chooses inset handling by SDK level. From KitKat on, the host view fits system windows and
     * gets immersive flags. Below KitKat, nothing happens unless the status bar is shown, the
     * navigation bar is translucent or the device is in landscape. Below Jelly Bean, a
     * non-fullscreen window is laid out in screen and the host view is padded by the status bar
     * height.
     */
    protected void applyWindowInsets() 
    {
        if (LockscreenSettings.getSdkVersion() < Build.VERSION_CODES.KITKAT) 
        {
            boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (SystemUIActivity.isStatusBarShown(context) || SystemUIActivity.isNavigationBarTranslucent(context) || isLandscape) {
                if (LockscreenSettings.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) 
                {
                    if (!SystemUIActivity.isFullscreen(context)) 
                    {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
                        hostView.setPadding(0, BaseLockscreenActivity.getStatusBarHeight(context), 0, 0);
                    }
                }
                else 
                {
                    if (!SystemUIActivity.isFullscreen(context) || SystemUIActivity.isNavigationBarTranslucent(context)) 
                    {
                        // Layout under the status bar is requested only for a non-fullscreen
                        // window whose status bar is shown or which is in landscape.
                        int flags = (!SystemUIActivity.isFullscreen(context) && (SystemUIActivity.isStatusBarShown(context) || isLandscape)
                                ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                : 0);
                        if (SystemUIActivity.isNavigationBarTranslucent(context)) 
                        {
                            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        }
                        hostView.setSystemUiVisibility(flags);

                        // In a fullscreen window with a translucent navigation bar, the padding
                        // goes to the bottom edge when the display is narrower than tall, and to
                        // the right edge otherwise.
                        if (SystemUIActivity.isFullscreen(context) && SystemUIActivity.isNavigationBarTranslucent(context)) 
                        {
                            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            if (display.getWidth() < display.getHeight()) 
                            {
                                hostView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(DimenIds.keyguard_status_bottom_padding));
                            }
                            else 
                            {
                                hostView.setPadding(0, 0, context.getResources().getDimensionPixelSize(DimenIds.keyguard_status_bottom_padding), 0);
                            }
                        }
                        else 
                        {
                            hostView.setFitsSystemWindows(true);
                        }

                        hostView.setInsetChangedListener(this);
                    }
                }
            }
        }
        else 
        {
            hostView.setFitsSystemWindows(true);
            LockscreenController.applyImmersiveFlags(hostView);
        }
    }

    public WallpaperProvider createWallpaperProvider() 
    {
        return new DefaultWallpaperProvider(context);
    }

    /**
     * Live-wallpaper detection runs only when LockscreenSettings reports mode 2; otherwise
     * livePaper stays false. A null drawable is logged but still set, which clears the ImageView.
     */
    protected void updateWallpaper() 
    {
        Drawable wallpaper = this.getWallpaper();
        boolean livePaper = false;
        if (LockscreenSettings.getLockscreenWallpaper(context) == 2) 
        {
            livePaper = this.isLiveWallpaper();
        }
        if (wallpaper == null) 
        {
            LogUtil.logInfo("Lockscreen", "updateLockscreenWallpaper(): Wallpaper should not be null.");
        }
        wallpaperView.setImageDrawable(wallpaper);
        this.applyWallpaper(wallpaper, livePaper);
    }

    public Drawable getWallpaper() 
    {
        return wallpaperProvider.getWallpaper();
    }

    /**
     * WallpaperManager returns null info for a static wallpaper, so a non-null component means a
     * live wallpaper service is set.
     */
    protected boolean isLiveWallpaper() 
    {
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        return (info != null && info.getComponent() != null);
    }

    /**
     * The host view and the wallpaper ImageView are required and throw if missing. The status bar
     * view is optional and is wired to this controller and the unlock layer only when present.
     */
    private void bindViews() {
        hostView = (KeyguardHostView) rootView.findViewById(ViewIds.keyguard_host_view);
        if (hostView == null) 
        {
            throw new RuntimeException("You must specific a KeyguardHostView with id: keyguard_host_view");
        }
        hostView.setOnTouchListener(this);

        unlockLayer = (UnlockLayer) rootView.findViewById(ViewIds.unlock_layer);
        foregroundLayer = (FrameLayout) rootView.findViewById(ViewIds.foreground_layer);
        dragLayer = (DragLayer) rootView.findViewById(ViewIds.drag_layer);
        pagedView = (KeyguardPagedView) rootView.findViewById(ViewIds.keyguard_paged_view);
        statusBarView = (KeyguardShowStatusBarView) rootView.findViewById(ViewIds.keyguard_show_statusbar_view);
        if (statusBarView != null) 
        {
            statusBarView.setCallback(this);
            statusBarView.setUnlockLayer(unlockLayer);
        }
        wallpaperView = (ImageView) rootView.findViewById(ViewIds.wallpaper);
        if (wallpaperView == null) 
        {
            throw new RuntimeException("You must specific a ImageView with id: wallpaper");
        }
    }

    /**
     * Adds the intercept window only once and registers it with FocusController and a
     * HomeInterceptFocusListener. It is first added as not focusable; 300 ms later
     * DELAY_UPDATE_INTERCEPTVIEW relayouts it as focusable.
     */
    final void addHomeInterceptView() 
    {
        LogUtil.logDebug("Lockscreen", "addHomeInterceptView");
        if (windowManager == null) 
        {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (windowManager != null && homeInterceptView == null) 
        {
            homeInterceptView = new HomeInterceptView(context);
            homeInterceptView.setOnWindowFocusChangedListener(new HomeInterceptFocusListener(this));
            activity.focusController.attachView(homeInterceptView);
            WindowManager.LayoutParams params = createInterceptLayoutParams(false);
            windowManager.addView(homeInterceptView, params);
            handler.sendEmptyMessageDelayed(LockscreenHandler.DELAY_UPDATE_INTERCEPTVIEW, 300);
        }
    }

    /**
     * Cancels pending relayout and add messages before removing, so a delayed add cannot bring the
     * view straight back. Detaching from FocusController reports focus lost if the view held it.
     */
    private void removeHomeInterceptView() 
    {
        LogUtil.logDebug("Lockscreen", "removeHomeInterceptView");
        handler.removeMessages(LockscreenHandler.DELAY_UPDATE_INTERCEPTVIEW);
        handler.removeMessages(LockscreenHandler.DELAY_ADD_INTERCEPTVIEW);
        if (windowManager != null && homeInterceptView != null) 
        {
            activity.focusController.detachView(homeInterceptView);
            windowManager.removeView(homeInterceptView);
            homeInterceptView = null;
        }
    }

    /**
     * Does nothing once the view is gone, which covers a relayout message that fires after
     * removal.
     */
    final void updateHomeInterceptLayout() 
    {
        if (homeInterceptView != null) 
        {
            WindowManager.LayoutParams params = createInterceptLayoutParams(true);
            windowManager.updateViewLayout(homeInterceptView, params);
        }
    }

    protected View getWallpaperView() 
    {
        return this.wallpaperView;
    }

    protected View getRootView() 
    {
        return this.rootView;
    }

    protected KeyguardPagedView getPagedView() 
    {
        return this.pagedView;
    }

    protected UnlockLayer getUnlockLayer() 
    {
        return this.unlockLayer;
    }

    protected FrameLayout getForegroundLayer() 
    {
        return this.foregroundLayer;
    }

    @Override
    public final void clearInterceptFocus() 
    {
        this.setInterceptFocus(false);
    }

    protected KeyguardHostView getHostView() 
    {
        return hostView;
    }

}
