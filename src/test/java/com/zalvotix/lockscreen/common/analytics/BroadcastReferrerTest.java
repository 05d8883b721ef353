/*
 * Sends the install-referrer broadcast with a referrer extra, runs the main looper so receivers
 * get it, then checks that the analytics and AppBrain receivers each stored the same referrer in
 * their own preferences file.
 */
package com.zalvotix.lockscreen.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReferrerTest {

	@Test
	public void installReferrerReachesBothReceivers() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", context.getSharedPreferences("campaign_tracking",
				Context.MODE_PRIVATE).getString("referrer", null));
		assertEquals("utm_source=test", context.getSharedPreferences("appbrain_referrer",
				Context.MODE_PRIVATE).getString("referrer", null));
	}
}
