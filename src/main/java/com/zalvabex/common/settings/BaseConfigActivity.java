/*
 * Loads the settings from the config XML and, on opening, removes the buy entry when a stored flag
 * says the app is purchased. Tapping the buy entry starts the purchase flow through BillingHelper.
 * The static helpers check a purchase, keep the purchased flag in shared preferences and find the
 * title or widget child of a preference row.
 */
package com.zalvabex.common.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.zalvabex.galaxy.R;
import com.zalvotix.lockscreen.billing.util.BillingHelper;
import com.zalvotix.lockscreen.billing.util.PurchaseInfo;

/**
 * The main settings screen: the effect, entries to the fonts and more screens, and the buy entry
 * in the "other" category while the app is not purchased.
 */
public class BaseConfigActivity extends BasePreferenceActivity implements PurchaseStateListener {
	static final String PURCHASE_SKU = "premium";
	public static final int viewSwapTagKey = R.id.view_swap_tag;

	BillingHelper billingHelper;
	Preference purchasePreference;
	/**
	 * Defaults to this activity, whose onPurchaseStateChanged shows a toast only on a purchase.
	 */
	PurchaseStateListener purchaseStateListener = this;

	/**
	 * Read from the "config" preferences under "purchased"; an absent key counts as not purchased,
	 * so the buy entry stays.
	 */
	static boolean isPurchased(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getBoolean("purchased", false);
	}

	static void setPurchased(Context context, boolean purchased) {
		// commit writes before it returns, unlike apply.
		context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putBoolean("purchased", purchased).commit();
	}

	/**
	 * Only a purchased item of this app's product, carrying this app's payload, counts.
	 */
	static boolean isPurchaseSuccessful(BaseConfigActivity activity, PurchaseInfo purchase) {
		// Fails on null, a different product, any state other than purchased, or a payload other
		// than the package name. The package name is what onPreferenceTreeClick passes when it
		// starts the flow.
		return purchase != null && PURCHASE_SKU.equals(purchase.getSku())
				&& purchase.getPurchaseState() == PurchaseInfo.STATE_PURCHASED
				&& activity.getPackageName().equals(purchase.getDeveloperPayload());
	}

	/**
	 * The row's child that holds the title.
	 */
	static View findFirstView(BaseConfigActivity activity, ViewGroup row) {
		return findRowChild(row, row.findViewById(android.R.id.title));
	}

	/**
	 * The row's child that holds the widget.
	 */
	static View findSecondView(BaseConfigActivity activity, ViewGroup row) {
		return findRowChild(row, row.findViewById(android.R.id.widget_frame));
	}

	private static View findRowChild(ViewGroup row, View view) {
		// Climbs from the found view until its parent is the row, giving the row's direct child
		// that contains it. If the view is missing, or its ancestors leave the view tree first,
		// the result is null.
		while (view != null && view.getParent() != row) {
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.config);
		billingHelper = new BillingHelper(this);

		purchasePreference = findPreference("purchase");
		if (isPurchased(this)) {
			((PreferenceCategory) findPreference("other")).removePreference(purchasePreference);
			// Nulled so that no clicked preference can match it in onPreferenceTreeClick.
			purchasePreference = null;
		}

		getListView().setOnScrollListener(new ViewSwapScrollListener(this));
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference == purchasePreference) {
			billingHelper.launchPurchaseFlow(this, PURCHASE_SKU, 10001, new BillingPurchaseListener(this), getPackageName());
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public void onPurchaseStateChanged(boolean purchased) {
		if (purchased) {
			Toast.makeText(this, R.string.purchase_done, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		billingHelper = null;
		super.onDestroy();
	}
}
