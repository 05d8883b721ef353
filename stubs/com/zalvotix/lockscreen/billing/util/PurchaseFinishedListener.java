// Stand-in for the app-store billing library's purchase callback (no billing service here).
package com.zalvotix.lockscreen.billing.util;

public interface PurchaseFinishedListener {

	void onPurchaseFinished(PurchaseResult result, PurchaseInfo purchase);
}
