/*
 * Each component is resolved from the intent produced by the step before, not named in the test,
 * so the run follows whatever the manifest and the app's own code declare. Every step checks a
 * visible result before the next one starts.
 */
package com.zalvabex.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.zalvabex.common.BaseLockscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's start in its host, Robolectric, as Android runs it: the manifest's Application, the service it
 * starts, the launcher screen, then the lock screen that a screen-off broadcast brings up.
 * Run alone with: mvn -B -ntp test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsLikeAndroid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);

        // The Application has already asked for its service by the time the test runs. The service
        // is built from that recorded intent and given one start command.
        Intent serviceIntent = shadowApp.getNextStartedService();
        Service service = Robolectric.buildService(classOf(serviceIntent, Service.class), serviceIntent)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        System.out.println("started service " + service.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(classOf(launch, Activity.class), launch).setup().get();
        assertTrue(launcher instanceof ConfigActivity);
        System.out.println("launcher screen " + launcher.getClass().getName());

        // The broadcast is delivered on the main looper, so the looper is idled before the started
        // activity is read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowApp.getNextStartedActivity();
        // The activity is started from outside an activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity lock = Robolectric.buildActivity(classOf(shown, Activity.class), shown).setup().get();
        assertSame(lock, BaseLockscreenActivity.getInstance());
        assertNotNull(((ImageView) lock.findViewById(R.id.wallpaper)).getDrawable());
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // The overlay window is added on a later looper pass, so the looper is idled again before
        // the count.
        shadowOf(Looper.getMainLooper()).idle();
        int overlays = 0;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            overlays += name.startsWith("Intercept_Home_View") ? 1 : 0;
        }
        assertEquals(1, overlays);
        System.out.println("screen off: lock screen " + lock.getClass().getName() + " shown");
    }

    /** The class that Android would instantiate for the intent's component. */
    private static <T> Class<? extends T> classOf(Intent intent, Class<T> type) throws ClassNotFoundException {
        // An intent without a component throws NullPointerException here. A class not of the given
        // type throws ClassCastException from asSubclass.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
    }
}
