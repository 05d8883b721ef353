/*
 * Robolectric tests for KeyguardSecurityView's show flow, with an anonymous SecurityResult
 * counting success and failure callbacks. Each test gets a fresh Activity holding the view, hidden
 * at first. secure stores the security setting and type, a PIN and a pattern in preferences, calls
 * show and expects the view visible at 0.92 alpha after 500 ms of looper time. tap clicks child
 * views by id and then idles, and assertHidden checks the callback counts along with the view
 * being gone and emptied.
 */
package com.zalvabex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zalvabex.galaxy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    private KeyguardSecurityView view;
    private int successes;
    private int failures;
    /**
     * JUnit builds a new test instance for each test, so both counters start at zero.
     */
    private final SecurityResult result = new SecurityResult() {
        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailure() {
            failures++;
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new KeyguardSecurityView(activity);
        // Starting hidden means secure's visibility check proves show made the view visible.
        view.setVisibility(View.GONE);
        activity.setContentView(view);
    }

    private void secure(int type) {
        // Type 2 goes with the pincode keys and type 1 with the pattern cells in the tests below.
        view.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("security_enabled", true).putInt("security_type", type).commit();
        // The PIN 1234 is stored in the preferences file and key that the PIN-code keyboard
        // compares against.
        view.getContext().getSharedPreferences("com.elvishew.pincodelock", Context.MODE_PRIVATE).edit()
                .putString("pincode", "1234").commit();
        // The pattern 1235 matches the cells tapped in rightPatternUnlocks.
        view.getContext().getSharedPreferences("group.pals.android.lib.ui.lockpattern", Context.MODE_PRIVATE)
                .edit().putString("pattern", "1235").commit();
        view.show(result);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0.92f, view.getAlpha(), 0.001f);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap(int... ids) {
        for (int id : ids) {
            // performClick runs each listener at once; the idle after the loop lets anything they
            // posted run.
            view.findViewById(id).performClick();
        }
        idle();
    }

    private void assertHidden(int expectedSuccesses, int expectedFailures) {
        assertEquals(expectedSuccesses, successes);
        assertEquals(expectedFailures, failures);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void securityOffSucceedsAtOnce() {
        // No security preferences are written, so show reports one success at once, with no idle,
        // and never shows or fills the view.
        view.show(result);
        assertEquals(1, successes);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void rightPincodeUnlocks() {
        secure(2);
        tap(R.id.pincode_1, R.id.pincode_2, R.id.pincode_3, R.id.pincode_4, R.id.pincode_ok);
        assertHidden(1, 0);
    }

    @Test
    public void wrongPincodeLetsUserTryAgain() {
        secure(2);
        // The fourth digit is 5, so 1235 does not match and neither callback fires.
        tap(R.id.pincode_1, R.id.pincode_2, R.id.pincode_3, R.id.pincode_5, R.id.pincode_ok);
        assertEquals(0, successes + failures);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The wrong digits are gone, and a wrong last digit can be deleted.
        tap(R.id.pincode_1, R.id.pincode_2, R.id.pincode_3, R.id.pincode_5, R.id.pincode_delete,
                R.id.pincode_4, R.id.pincode_ok);
        assertHidden(1, 0);
    }

    @Test
    public void cancelledPincodeFails() {
        secure(2);
        tap(R.id.pincode_cancel);
        assertHidden(0, 1);
    }

    @Test
    public void rightPatternUnlocks() {
        secure(1);
        tap(R.id.alp_cell_1, R.id.alp_cell_2, R.id.alp_cell_3, R.id.alp_cell_5, R.id.alp_confirm);
        assertHidden(1, 0);
    }

    @Test
    public void showDuringHideKeepsTheNewSecurityView() {
        secure(2);
        // Cancel starts the hide, and show is called again before the looper runs; after idling,
        // the view is still visible and holds a new pincode keyboard.
        view.findViewById(R.id.pincode_cancel).performClick();
        view.show(result);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.findViewById(R.id.pincode_ok));
    }
}
