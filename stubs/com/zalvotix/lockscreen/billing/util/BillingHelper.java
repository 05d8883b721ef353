// Stand-in for the app-store billing helper that starts a purchase. There is no billing service
// here, so every purchase answers unpaid: billing unavailable, with no purchase.
package com.zalvotix.lockscreen.billing.util;

import android.app.Activity;
import android.content.Context;

public class BillingHelper {
	public static final int BILLING_UNAVAILABLE = 3;

	public BillingHelper(Context context) {
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String developerPayload) {
		listener.onPurchaseFinished(new PurchaseResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
	}
}
