package com.zalvotix.lockscreen.common.broadcast;

import android.app.AlarmManager;
import android.os.Bundle;

import com.zalvabex.common.LogUtil;

/**
 * Global broadcast query callback
 * 
 */
class GlobalQueryCallback implements QueryCallback {

	final BroadcastCache owner;

	GlobalQueryCallback(BroadcastCache owner) {
		this.owner = owner;
	}

	@Override
	public void onQueryFailed(int errorCode) {
		// A failure backdates the last query time so that the next query comes before the full 6
		// hours. With the default 3-hour shift, the next query follows after 3 h. For -9,
		// 19,440,000 ms (5.4 h) is subtracted, so the next query follows after about 36 minutes.
		long newLastQueryTime = System.currentTimeMillis();
		if (errorCode == -9) {
			// shift last query time further back so the next query comes sooner
			newLastQueryTime -= 19440000L;
		} else {
			// default: shift last query time back 3 hours
			newLastQueryTime -= 3 * AlarmManager.INTERVAL_HOUR;
		}
		owner.saveLastQueryGlobalTime(newLastQueryTime);
		LogUtil.logDebug(BroadcastCache.TAG, "onQueryFailed: " +
				errorCode);
	}

	@Override
	public void onQueryResult(Bundle broadcast) {
		owner.clearPreferencesCache();
		// Success records the current time even when the broadcast is rejected, so the next query
		// waits the full 6 hours.
		owner.saveLastQueryGlobalTime(System.currentTimeMillis());
		// Validation must run before storing, because it compares against the broadcast stored
		// now.
		if (owner.isGlobalBroadcastValid(broadcast)) {
			owner.setLastGlobalBroadcast(broadcast);
			owner.notifyBroadcastArrived(broadcast,
					0);
		}
	}

}
