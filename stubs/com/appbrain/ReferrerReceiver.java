// Stand-in for AppBrain's ReferrerReceiver (an ad service): it only keeps the install referrer it
// was given, in the "appbrain_referrer" preferences.
package com.appbrain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("appbrain_referrer", Context.MODE_PRIVATE).edit()
				.putString("referrer", intent.getStringExtra("referrer")).commit();
	}
}
