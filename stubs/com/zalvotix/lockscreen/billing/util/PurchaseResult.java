// Stand-in for the app-store billing library's result of a billing request (no billing service here).
package com.zalvotix.lockscreen.billing.util;

public class PurchaseResult {
	public final int response;
	public final String message;

	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message;
	}
}
