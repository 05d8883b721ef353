package com.zalvotix.lockscreen.common.broadcast;

import android.app.AlarmManager;
import android.os.Bundle;

import com.zalvabex.common.LogUtil;

/**
 * App broadcast query callback
 * 
 */
class AppQueryCallback implements QueryCallback {

	final BroadcastCache owner;

	AppQueryCallback(BroadcastCache owner) {
		this.owner = owner;
	}

	@Override
	public void onQueryFailed(int errorCode) {
		// Same backdating as the global callback: the default shift retries after 3 h, and -9
		// (minus 5.4 h) retries after about 36 minutes.
		long newLastQueryTime = System.currentTimeMillis();
		if (errorCode == -9) {
			// shift last query time further back so the next query comes sooner
			newLastQueryTime -= 19440000L;
		} else {
			// default: shift last query time back 3 hours
			newLastQueryTime -= 3 * AlarmManager.INTERVAL_HOUR;
		}
		owner.saveLastQueryAppTime(newLastQueryTime);
		LogUtil.logDebug(BroadcastCache.TAG, "onQueryFailed: " +
				errorCode);
	}

	@Override
	public void onQueryResult(Bundle broadcast) {
		owner.clearPreferencesCache();
		// The query time is recorded before validation, so a rejected broadcast still delays the
		// next app query by 6 hours.
		owner.saveLastQueryAppTime(System.currentTimeMillis());
		// Validate before storing; the serial check compares against the currently stored app
		// broadcast.
		if (owner.isAppBroadcastValid(broadcast)) {
			owner.setLastAppBroadcast(broadcast);
			owner.notifyBroadcastArrived(broadcast,
					1);
		}
	}

}
