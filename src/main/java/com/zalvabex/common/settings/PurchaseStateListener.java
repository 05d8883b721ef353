package com.zalvabex.common.settings;

/**
 * Told when the purchased state changes.
 */
public interface PurchaseStateListener {

	void onPurchaseStateChanged(boolean purchased);
}
