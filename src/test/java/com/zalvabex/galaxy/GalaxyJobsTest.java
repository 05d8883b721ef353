/*
 * Tests the unlock flow of the galaxy lock screen under Robolectric: swiping with the ripple
 * effect, cancelling a PIN check, choosing the effect view from the setting, and starting the
 * camera shortcut only after the check. The views are reached through find() on the decor view,
 * and touches are dispatched the way a window passes them on. enablePinSecurity must run before
 * the activity is built, because the activity reads these preferences when it starts.
 */
package com.zalvabex.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvabex.common.settings.LockscreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalaxyJobsTest {

    /**
     * Searches depth-first in pre-order, including the view itself, and returns the first match or
     * null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A vertical swipe up the middle of the screen, as a finger gives it to the window. */
    private static void swipeUp(LockscreenActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The touch stays at a third of the width and runs from 80% of the height to 20%. A second
        // of looper time then lets the unlock animation finish.
        float x = root.getWidth() / 3.0f;
        touch(root, MotionEvent.ACTION_DOWN, x, root.getHeight() * 0.8f);
        touch(root, MotionEvent.ACTION_MOVE, x, root.getHeight() * 0.5f);
        touch(root, MotionEvent.ACTION_UP, x, root.getHeight() * 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Stores security on, type 2 and the code "7", which the camera shortcut test types with the
     * pincode_7 and pincode_ok buttons.
     */
    private static void enablePinSecurity(Context context) {
        context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("security_enabled", true).putInt("security_type", 2).commit();
        context.getSharedPreferences("com.elvishew.pincodelock", Context.MODE_PRIVATE).edit()
                .putString("pincode", "7").commit();
    }

    @Test
    public void swipeUnlocksShownLockscreenWithRippleAndUnlockSound() {
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        KeyguardUnlockView unlockView = find(activity.getWindow().getDecorView(), KeyguardUnlockView.class);
        RippleView ripple = (RippleView) unlockView.targetView;
        // The GL host's part: size the surface and draw the first frame.
        ripple.renderer.onSurfaceChanged(null, ripple.getWidth(), ripple.getHeight());
        ripple.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the ripple has drawn its first frame, the wallpaper image is set INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wallpaper).getVisibility());

        swipeUp(activity);

        assertTrue(activity.isFinishing());
        // soundPool is private to the renderer, so it is read by reflection to check that the
        // unlock sound played.
        SoundPool soundPool = ReflectionHelpers.getField(ripple.renderer, "soundPool");
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.galaxy_unlock));
    }

    @Test
    public void failedCheckCancelsUnlockAndFadesEffectBack() {
        enablePinSecurity(RuntimeEnvironment.getApplication());
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        KeyguardUnlockView unlockView = find(activity.getWindow().getDecorView(), KeyguardUnlockView.class);

        swipeUp(activity);
        // With security on, the swipe starts the unlock and fades the effect out to alpha 0 while
        // the check is pending.
        assertTrue(unlockView.unlocking);
        assertEquals(0.0f, unlockView.targetView.getAlpha(), 0.01f);
        activity.findViewById(R.id.pincode_cancel).performClick();
        // Cancel ends the unlock, and one second lets the effect fade back to alpha 1 with the
        // activity kept open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(unlockView.unlocking);
        assertEquals(1.0f, unlockView.targetView.getAlpha(), 0.01f);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void effectFollowsSettingAndLightFollowsFinger() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting 2 builds no target view at all, while setting 1 builds a LightEffectView.
        LockscreenSettings.setLockscreenEffect(context, 2);
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        assertNull(find(activity.getWindow().getDecorView(), KeyguardUnlockView.class).targetView);

        LockscreenSettings.setLockscreenEffect(context, 1);
        activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        View light = find(activity.getWindow().getDecorView(), KeyguardUnlockView.class).targetView;
        assertTrue(light instanceof LightEffectView);
        touch(light, MotionEvent.ACTION_DOWN, 100, 300);
        touch(light, MotionEvent.ACTION_MOVE, 100, 240);
        // The second child is centred on the finger's x, so its translationX is 100 - width / 2.
        // Its alpha lies strictly between 0 and 1 after a 60-pixel move.
        View core = ((ViewGroup) light).getChildAt(1);
        assertEquals(View.VISIBLE, core.getVisibility());
        assertEquals(100 - core.getWidth() / 2.0f, core.getTranslationX(), 0.01f);
        assertTrue(core.getAlpha() > 0.0f && core.getAlpha() < 1.0f);
    }

    @Test
    public void cameraShortcutStartsCameraAfterTheCheck() {
        enablePinSecurity(RuntimeEnvironment.getApplication());
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        SecCameraShortcut shortcut = find(activity.getWindow().getDecorView(), SecCameraShortcut.class);
        touch(shortcut, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shortcut, MotionEvent.ACTION_UP, 10, 10);
        Application app = RuntimeEnvironment.getApplication();
        // With the PIN enabled, a tap on the shortcut starts nothing until the check passes.
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(R.id.pincode_7).performClick();
        activity.findViewById(R.id.pincode_ok).performClick();

        // The correct code starts the still-image camera intent, and the lock screen finishes
        // within a second.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", intent.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
