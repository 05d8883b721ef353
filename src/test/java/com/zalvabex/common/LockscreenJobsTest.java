/*
 * Runs the lock screen activity under Robolectric and checks four of its jobs: the
 * home-intercepting overlay window, the status bar revealed by a swipe from the top, the reaction
 * to window focus, and the window flags. A last test covers LockSettingsHelper's widget list,
 * alarm text and secured state. The helpers drive everything through dispatched touch events and
 * the main looper's fake clock. overlays() counts windows by their name prefix in
 * WindowManagerGlobal, and it idles first, so every count reflects removals that were posted
 * rather than done at once.
 */
package com.zalvabex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.zalvabex.galaxy.LockscreenActivity;
import com.zalvabex.galaxy.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockscreenJobsTest {

    /**
     * Each overlay window's view root name starts with this prefix, so overlays() and
     * overlayView() can pick it out among all view roots.
     */
    private static final String OVERLAY = "Intercept_Home_View";

    @Test
    public void overlayIsDroppedDuringTouchAndPause() {
        ActivityController<LockscreenActivity> lock = Robolectric.buildActivity(LockscreenActivity.class).setup();
        View host = lock.get().findViewById(R.id.keyguard_host_view);
        // setup() runs the activity through resume, so the single overlay is already up before any
        // touch.
        assertEquals(1, overlays());

        touch(host, MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(0, overlays());
        touch(host, MotionEvent.ACTION_UP, 100, 200);
        // The overlay returns exactly 500 ms after the finger lifts: at 499 ms it is still away,
        // and the next 1 ms brings it back.
        idle(499);
        assertEquals(0, overlays());
        idle(1);
        assertEquals(1, overlays());

        // Pausing drops the overlay and resuming puts it back with no delay, unlike the touch
        // case.
        lock.pause();
        assertEquals(0, overlays());
        lock.resume();
        assertEquals(1, overlays());
    }

    @Test
    public void swipeFromTopRevealsStatusBarUntilTimeoutOrTouch() {
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        View host = activity.findViewById(R.id.keyguard_host_view);

        // The swipe starts at y = 2, at the top edge, which is what reveals the status bar.
        swipeDownFromTop(host);
        assertTrue(statusBarRevealed(activity));
        // The reveal lasts 2500 ms: still shown at 2499 ms, hidden one millisecond later.
        idle(2499);
        assertTrue(statusBarRevealed(activity));
        idle(1);
        assertFalse(statusBarRevealed(activity));

        // Touching the security check cancels the timeout; a later touch on the host ends it.
        swipeDownFromTop(host);
        touch(activity.findViewById(R.id.keyguard_security_view), MotionEvent.ACTION_DOWN, 100, 200);
        // 3000 ms is past the 2500 ms timeout, so the bar still being shown proves the timer was
        // cancelled rather than merely delayed.
        idle(3000);
        assertTrue(statusBarRevealed(activity));
        touch(host, MotionEvent.ACTION_DOWN, 100, 200);
        assertFalse(statusBarRevealed(activity));
    }

    @Test
    public void focusListenerHearsWholeLockScreenLossAndRegain() {
        ActivityController<LockscreenActivity> lock = Robolectric.buildActivity(LockscreenActivity.class).setup();
        // Focus is given first, so each later focus change is a real change for the listener.
        lock.windowFocusChanged(true);
        View overlay = overlayView();

        // Focus moving from the activity to the overlay is no loss of the lock screen as a whole.
        overlay.getViewRootImpl().windowFocusChanged(true);
        lock.windowFocusChanged(false);
        assertEquals(1, overlays());

        // Loss: the lock screen suspends and drops its overlay.
        overlay.getViewRootImpl().windowFocusChanged(false);
        assertEquals(0, overlays());

        // Regain is told too, so the next loss is again heard.
        lock.windowFocusChanged(true);
        // Looper time is advanced before counting, so an overlay added after a delay has been
        // re-added.
        idle(1000);
        assertEquals(1, overlays());
        lock.windowFocusChanged(false);
        assertEquals(0, overlays());
    }

    @Test
    public void windowKeepsScreenOnOnlyWhenAskedAndLaysOutInScreenBelowJellyBean() {
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        // FLAG_KEEP_SCREEN_ON is off until setKeepScreenOn(true) is called.
        assertEquals(0, windowFlags(activity) & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A second flag is set first, so the check below also shows that setKeepScreenOn leaves
        // other flags in place.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        activity.controller.setKeepScreenOn(true);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
                windowFlags(activity) & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER));

        // Below Jelly Bean, a window that is not fullscreen lays out in the screen and is padded by hand.
        activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("fullscreen", false).putBoolean("status_bar_shown", true).commit();
        // The flag is cleared, so the assertion can only pass if applyWindowInsets sets it again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked to API 15. The finally block restores it, so later tests in the same
        // runner see the real level even if applyWindowInsets throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
        try {
            activity.controller.applyWindowInsets();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // LAYOUT_IN_SCREEN must be set and LAYOUT_INSET_DECOR must be clear.
        assertEquals(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, windowFlags(activity)
                & (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR));
    }

    @Test
    public void lockSettingsKeepWidgetIdsInPlaceAndFollowTheSystem() {
        Context context = RuntimeEnvironment.getApplication();
        LockSettingsHelper helper = new LockSettingsHelper(context);
        SharedPreferences widgets = context.getSharedPreferences("app_widgets", Context.MODE_PRIVATE);
        // insertWidgetId(id, index) places ids by position. Traced: 2 at 0 gives "2", 3 at 1 gives
        // "2,3", 1 at 0 gives "1,2,3", 9 at 2 gives "1,2,9,3". Index 5 lies past the end of four
        // ids and -1 lies before the start, so both are refused.
        assertTrue(helper.insertWidgetId(2, 0));
        assertTrue(helper.insertWidgetId(3, 1));
        assertTrue(helper.insertWidgetId(1, 0));
        assertTrue(helper.insertWidgetId(9, 2));
        assertFalse(helper.insertWidgetId(7, 5));
        assertFalse(helper.insertWidgetId(7, -1));
        assertEquals("1,2,9,3", widgets.getString("widget_ids", null));
        assertTrue(helper.removeWidgetId(9));
        // Removing an id that is no longer stored returns false.
        assertFalse(helper.removeWidgetId(9));
        assertEquals("1,2,3", widgets.getString("widget_ids", null));
        // An entry that will not parse makes getWidgetIds return null. Inserting then fails and
        // leaves the stored string untouched.
        widgets.edit().putString("widget_ids", "1,x").commit();
        assertNull(helper.getWidgetIds());
        assertFalse(helper.insertWidgetId(4, 0));
        assertEquals("1,x", widgets.getString("widget_ids", null));

        // An alarm string that is unset or empty both give null.
        assertNull(helper.getNextAlarmFormatted());
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "");
        assertNull(helper.getNextAlarmFormatted());
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Wed 07:00");
        assertEquals("Wed 07:00", helper.getNextAlarmFormatted());

        assertFalse(helper.isLockSecured());
        // A SIM that needs its PIN counts as a secured lock, even with no lock set in the app.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertTrue(helper.isLockSecured());
    }

    /**
     * Moves down from y = 2 to y = 200 at one x, as a pull from the top edge.
     */
    private static void swipeDownFromTop(View host) {
        touch(host, MotionEvent.ACTION_DOWN, 100, 2);
        touch(host, MotionEvent.ACTION_MOVE, 100, 200);
        touch(host, MotionEvent.ACTION_UP, 100, 200);
    }

    private static int windowFlags(LockscreenActivity activity) {
        return activity.getWindow().getAttributes().flags;
    }

    /**
     * The status bar counts as revealed while FLAG_FORCE_NOT_FULLSCREEN is on the window.
     */
    private static boolean statusBarRevealed(LockscreenActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, with meta state 0. The event is recycled once
        // dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        // Moves the fake clock forward and runs every message that falls due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Overlay windows still in the window manager; a removed one goes on the next loop pass. */
    private static int overlays() {
        // idle(0) runs only messages already due and does not move the clock, so a timed re-add is
        // not pulled forward by counting.
        idle(0);
        int count = 0;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (name.startsWith(OVERLAY)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first overlay's root view. If none is present it fails the test with an
     * AssertionError instead of returning null.
     */
    private static View overlayView() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (name.startsWith(OVERLAY)) {
                return WindowManagerGlobal.getInstance().getRootView(name);
            }
        }
        throw new AssertionError("no overlay");
    }
}
