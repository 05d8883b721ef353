/*
 * Robolectric tests that drive RippleRenderer inside a real GLSurfaceView and read its reactions
 * from the view's render mode and the shadowed SoundPool. Each test first calls start, which wires
 * the renderer to the view, shows it, gives it a 720x1280 surface and drops the view to on-demand
 * rendering, so any later switch to RENDERMODE_CONTINUOUSLY comes from the renderer. Touches go
 * straight to onTouch, frames are drawn by calling onDrawFrame by hand, and time moves only
 * through idle, which advances the main looper's clock.
 */
package com.zalvabex.ripple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import com.zalvabex.galaxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RippleJobsTest {
    /**
     * Both fields are replaced on every call to start, which one test makes four times, so each
     * assertion reads the most recent pair.
     */
    private GLSurfaceView view;
    private RippleRenderer renderer;

    /** A shown renderer in an attached GLSurfaceView, its first frame drawn, rendering on demand. */
    private void start(Context context) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new GLSurfaceView(activity);
        renderer = new RippleRenderer(context, view);
        // The touch, drag and unlock sounds are the resources the tests later look for in the
        // shadowed SoundPool; the fourth argument is passed as 0.
        renderer.setSoundResources(R.raw.galaxy_touch, R.raw.galaxy_drag, R.raw.galaxy_unlock, 0);
        view.setRenderer(renderer);
        activity.setContentView(view);
        renderer.show();
        // No GL object is passed; this only sets the 720x1280 frame that the touch coordinates sit
        // in, with 360,640 at its centre.
        renderer.onSurfaceChanged(null, 720, 1280);
        // GLSurfaceView only accepts a render mode once a renderer is set, so this must follow
        // setRenderer; starting on demand makes a later continuous mode visible as the renderer's
        // doing.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private void touch(int action, float x, float y) {
        // Every event has down and event time 0, so timing in these tests is driven by idle alone.
        renderer.onTouch(view, MotionEvent.obtain(0L, 0L, action, x, y, 0), true);
    }

    private void idle(long ms) {
        // The main looper is paused, so delayed messages posted by the renderer run only here,
        // once the clock passes their due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The renderer's context with the ink colour stored and the JBP and water ink flags given. */
    private static Context inkContext(int inkColor, final boolean jbp, final boolean ink) {
        final Context base = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the renderer built right after this reads the new ink
        // colour.
        base.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putInt("ink_color", inkColor).commit();
        final Resources resources = base.getResources();
        final Resources flags = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                if (id == R.bool.config_is_JBP_Upgrade) {
                    return jbp;
                }
                return id == R.bool.config_isWaterInkEnabled ? ink : resources.getBoolean(id);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return flags;
            }
        };
    }

    @Test
    public void touchDownAndDragAfterFirstFrameRippleAndPlaySounds() {
        start(RuntimeEnvironment.getApplication());
        touch(MotionEvent.ACTION_DOWN, 360, 640);
        // No touch counts before the first frame.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        assertFalse(shadowOf(renderer.soundPool).wasResourcePlayed(R.raw.galaxy_touch));

        // One drawn frame is what lets the same touch switch rendering on and play the touch
        // sound.
        renderer.onDrawFrame(null);
        touch(MotionEvent.ACTION_DOWN, 360, 640);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        assertTrue(shadowOf(renderer.soundPool).wasResourcePlayed(R.raw.galaxy_touch));

        // A short move neither ripples nor sounds; past 150 px the drag does both, then repeats.
        touch(MotionEvent.ACTION_MOVE, 360, 700);
        assertFalse(shadowOf(renderer.soundPool).wasResourcePlayed(R.raw.galaxy_drag));
        touch(MotionEvent.ACTION_MOVE, 360, 900);
        assertTrue(shadowOf(renderer.soundPool).wasResourcePlayed(R.raw.galaxy_drag));
        // Rendering is set back to on-demand by hand so that the 20 ms idle shows the drag
        // bringing it back on its own.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        idle(20);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

        // A long press ripples and sounds again on release.
        touch(MotionEvent.ACTION_UP, 360, 900);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The finger stays down for 700 ms before release.
        idle(700);
        // Clearing the played list leaves only sounds from the release for the next assertion.
        shadowOf(renderer.soundPool).clearPlayed();
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertTrue(shadowOf(renderer.soundPool).wasResourcePlayed(R.raw.galaxy_touch));
    }

    @Test
    public void renderingStopsOnlyAfterIdleTimeOnceWaterIsStill() {
        start(RuntimeEnvironment.getApplication());
        renderer.onDrawFrame(null);
        touch(MotionEvent.ACTION_DOWN, 360, 640);
        touch(MotionEvent.ACTION_UP, 360, 640);
        // Three hundred frames after release are not enough on their own: rendering stays
        // continuous.
        for (int i = 0; i < 300; i++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        // Only after 1700 ms of looper time does the next frame drop back to on-demand rendering.
        idle(1700);
        renderer.onDrawFrame(null);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
    }

    @Test
    public void unlockAffordanceRipplesOnlyAfterScreenTurnsOn() {
        start(RuntimeEnvironment.getApplication());
        renderer.onDrawFrame(null);
        // Before onScreenTurnedOn the affordance leaves rendering on demand even after 200 ms; the
        // same call after it turns rendering on.
        renderer.showUnlockAffordance(100, new Rect(0, 0, 720, 1280));
        idle(200);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());

        renderer.onScreenTurnedOn();
        renderer.showUnlockAffordance(100, new Rect(0, 0, 720, 1280));
        idle(200);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
    }

    @Test
    public void modeFollowsInkColourAndConfigFlags() {
        // Def.MODE is static and is read after each start: colour 3 with no flags gives
        // RIPPLE_LIGHT, colour 0 with both gives RIPPLE_ONLY, colour 3 with ink only gives
        // RIPPLE_LIGHT_WITH_INK, and colour 9 with both gives RIPPLE_WITH_INK.
        start(inkContext(3, false, false));
        assertEquals(RippleMode.RIPPLE_LIGHT, Def.MODE);
        start(inkContext(0, true, true));
        assertEquals(RippleMode.RIPPLE_ONLY, Def.MODE);
        start(inkContext(3, false, true));
        assertEquals(RippleMode.RIPPLE_LIGHT_WITH_INK, Def.MODE);
        start(inkContext(9, true, true));
        assertEquals(RippleMode.RIPPLE_WITH_INK, Def.MODE);

        // In ink modes a random colour is picked once per burst, and rendering goes on while the
        // finger is down, however long.
        renderer.onDrawFrame(null);
        // The ink counter is reset so that the single down below counts from zero.
        WaterRippleBridge.clearInkValue();
        touch(MotionEvent.ACTION_DOWN, 360, 640);
        // The ink side hears each touch once.
        assertEquals(1, WaterRippleBridge.getClearInkValue());
        assertTrue(renderer.randomPicked);
        // The random pick is cleared within 1700 ms, while the finger is still down.
        idle(1700);
        assertFalse(renderer.randomPicked);
        // No ACTION_UP is ever sent, so these frames run with the finger held.
        for (int i = 0; i < 300; i++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
    }
}
