/*
 * Reacts to the end of an in-app purchase flow on behalf of BaseConfigActivity. On success it
 * removes the purchase preference from the "other" category, records the purchased state and
 * notifies the activity's purchase-state listener. On failure it only logs.
 */
package com.zalvabex.common.settings;

import android.preference.PreferenceCategory;
import android.util.Log;

import com.zalvotix.lockscreen.billing.util.PurchaseFinishedListener;
import com.zalvotix.lockscreen.billing.util.PurchaseInfo;
import com.zalvotix.lockscreen.billing.util.PurchaseResult;

class BillingPurchaseListener implements PurchaseFinishedListener {
	final BaseConfigActivity activity;
	
	BillingPurchaseListener(BaseConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(PurchaseResult result, PurchaseInfo purchase) {
		// Results that arrive while the activity holds no billing helper are dropped with no state
		// change.
		if (activity.billingHelper == null)
		{
			return;
		}

		if (BaseConfigActivity.isPurchaseSuccessful(activity, purchase)) {
			Log.d("billing", "Purchase successful.");
			// The purchase preference may already be absent, so removal is skipped in that case.
			if (activity.purchasePreference != null) {
				PreferenceCategory category = (PreferenceCategory) activity.findPreference("other");
				category.removePreference(activity.purchasePreference);
			}

			BaseConfigActivity.setPurchased(activity, true);
			activity.purchaseStateListener.onPurchaseStateChanged(true);
		} else {
			Log.d("billing", "Error while purchase.");
		}
	}

}
