// Stand-in for the app-store billing library's record of one purchase (no billing service here).
package com.zalvotix.lockscreen.billing.util;

public class PurchaseInfo {
	public static final int STATE_PURCHASED = 0;

	private final String sku;
	private final int purchaseState;
	private final String developerPayload;

	public PurchaseInfo(String sku, int purchaseState, String developerPayload) {
		this.sku = sku;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
