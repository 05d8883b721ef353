/*
 * Keeps the newest global broadcast and the newest app broadcast in the "broadcast"
 * SharedPreferences file, stored as strings made by the subclass. queryGlobalBroadcast and
 * queryAppBroadcast call the subclass's request methods only when more than six hours have passed
 * since the stored query time. The request reports back to GlobalQueryCallback or
 * AppQueryCallback. On success those callbacks record the query time, check the broadcast with the
 * matching isXBroadcastValid, store it and send a package-scoped intent; on failure they move the
 * stored time back. The display getters hand out a stored broadcast only while its serial number
 * is above the last displayed serial and it has not expired; callers then record it through
 * setLastDisplayed…SerialNumber.
 */
package com.zalvotix.lockscreen.common.broadcast;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvabex.common.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Use this class to get, cache broadcast from local device and server. Exactly:
 * 1- Get global broadcasts and cache them. 2- Get application broadcasts and
 * cache them. 3- Get last global/application broadcast showed to user for
 * display.
 * 
 */
public abstract class BroadcastCache {
	/**
	 * Also used as the log tag by the two query callback classes.
	 */
	public static final String TAG = BroadcastCache.class.getSimpleName();
	/**
	 * Preference keys in the "broadcast" file; the broadcast keys hold serializeBroadcast output,
	 * the serial keys hold ints and the time keys hold epoch milliseconds.
	 */
	private static final String KEY_LAST_GLOBAL_BROADCAST = "last_global_broadcast";
	private static final String KEY_LAST_APP_BROADCAST = "last_app_broadcast";
	private static final String KEY_LAST_DISPLAY_GLOBAL_SERIAL_NUMBER = "last_display_global_serial_number";
	private static final String KEY_LAST_DISPLAY_APP_SERIAL_NUMBER = "last_display_app_serial_number";
	private static final String KEY_LAST_QUERY_GLOBAL_TIME = "last_query_global_time";
	private static final String KEY_LAST_QUERY_APP_TIME = "last_query_app_time";

	/**
	 * Six hours in milliseconds, 21,600,000; shouldQueryGlobal requires strictly more than this
	 * since the stored time, and a missing time reads as 0, so the first query always goes out.
	 */
	private static final long MAX_INTERVAL_QUERY_GLOBAL = 6 * AlarmManager.INTERVAL_HOUR;

	private static final long MAX_INTERVAL_QUERY_APP = 6 * AlarmManager.INTERVAL_HOUR;

	/**
	 * Lazily filled by getPreferences and dropped by clearPreferencesCache so the next read
	 * fetches the file again.
	 */
	private SharedPreferences preferences;
	private DateFormat dateFormat;
	/**
	 * Each callback keeps a reference to this cache and writes results back through its
	 * package-private methods.
	 */
	private QueryCallback globalQueryCallback = new GlobalQueryCallback(this);
	private QueryCallback appQueryCallback = new AppQueryCallback(this);

	protected Context context;
	private BroadcastConfig config;

	public BroadcastCache(Context context, BroadcastConfig config) {
		this.context = context;
		this.config = config;
		// Fixed pattern and US locale for the "key_expire" strings, read in the device's default
		// time zone.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		SharedPreferences preferences = getPreferences();
		int lastCheckedVersion = preferences.getInt("version", 0);
		int newVersion = 1;
		LogUtil.logDebug(TAG, "last version " + lastCheckedVersion +
				", new version " + newVersion);
		// Only raises the stored "version" value to 1; no other migration work follows it.
		if (lastCheckedVersion < newVersion) {
			preferences.edit().putInt("version", newVersion).commit();
		}

		// Called from the base constructor, so a subclass override runs before that subclass's own
		// field initializers and constructor body.
		onInit();
	}

	protected void onInit() {
	};

	public final void setLastDisplayedGlobalSerialNumber(int serialNumber) {
		// Drops the cached handle first so the write goes to a freshly loaded preferences object.
		clearPreferencesCache();
		saveLastDisplayedGlobalSerial(serialNumber);

	}

	public final void setLastDisplayedAppSerialNumber(int serialNumber) {
		clearPreferencesCache();
		saveLastDisplayedAppSerial(serialNumber);
	}

	/**
	 * Nothing is requested, and the callback never runs, while the last query time is within six
	 * hours.
	 */
	public final void queryGlobalBroadcast() {
		clearPreferencesCache();
		if (shouldQueryGlobal()) {
			String url = config.getServerUrl();
			requestGlobalBroadcast(url, globalQueryCallback);
		}
	}

	protected abstract void requestGlobalBroadcast(String url,
			QueryCallback queryCallback);

	protected void saveLastQueryGlobalTime(long time) {
		LogUtil.logDebug(TAG, "setLastQueryGlobalBroadcastTime(). lastQueryTime="
				+ time);
		getPreferences().edit().putLong(KEY_LAST_QUERY_GLOBAL_TIME, time)
				.commit();
	}

	/**
	 * Checks run cheapest first; the installed-package scan in hasConflictingPackage only happens
	 * for an unexpired broadcast that does not exclude this app.
	 */
	protected boolean isGlobalBroadcastValid(Bundle broadcast) {
		if (isBroadcastExpired(broadcast)) {
			LogUtil.logDebug(TAG, "Ignore expired broadcast " + broadcast);
			return false;
		}
		if (isExcludedPackage(broadcast)) {
			LogUtil.logDebug(TAG, "Ignore the broadcast excluded this package: "
					+ broadcast);
			return false;
		}
		if (hasConflictingPackage(broadcast)) {
			LogUtil.logDebug(TAG,
					"Ignore the broadcast has conflicting packages: "
							+ broadcast);
			return false;
		}
		Bundle lastBroadcast = getLastGlobalBroadcast();
		// A missing "key_serial_number" reads as 0, so a stored serial 5 rejects incoming serials
		// 5 and below and accepts 6.
		if (lastBroadcast != null && broadcast.getInt("key_serial_number") <= lastBroadcast
				.getInt("key_serial_number")) {
			LogUtil.logDebug(TAG, "Ignore exist broadcast " + broadcast);
			return false;
		}
		return true;
	}

	public final void queryAppBroadcast() {
		clearPreferencesCache();
		if (shouldQueryApp()) {
			// The app ID, not the server URL, is what goes to requestAppBroadcast in its url
			// parameter.
			String url = config.getAppId();
			requestAppBroadcast(url, appQueryCallback);
		}
	}

	protected abstract void requestAppBroadcast(String url,
			QueryCallback queryCallback);

	protected void saveLastQueryAppTime(long time) {
		LogUtil.logDebug(TAG, "setLastQueryAppBroadcastTime(). lastQueryTime="
				+ time);
		getPreferences().edit().putLong(KEY_LAST_QUERY_APP_TIME, time)
				.commit();
	}

	/**
	 * App broadcasts skip the package-exclusion and conflict checks that global broadcasts go
	 * through.
	 */
	protected boolean isAppBroadcastValid(Bundle broadcast) {
		if (isBroadcastExpired(broadcast)) {
			LogUtil.logDebug(TAG, "Ignore expired broadcast " + broadcast);
			return false;
		}
		Bundle lastBroadcast = getLastAppBroadcast();
		if (lastBroadcast != null && broadcast.getInt("key_serial_number") <= lastBroadcast
				.getInt("key_serial_number")) {
			LogUtil.logDebug(TAG, "Ignore exist broadcast " + broadcast);
			return false;
		}
		return true;
	}

	public final Bundle getGlobalBroadcastForDisplay() {
		clearPreferencesCache();
		Bundle broadcast = getLastGlobalBroadcast();
		if (broadcast != null) {
			int broadcastSerialNumber = broadcast
					.getInt("key_serial_number");
			// With nothing displayed yet the last serial reads as 0, so a broadcast needs serial 1
			// or more to be shown.
			if (getLastDisplayedGlobalSerial() < broadcastSerialNumber) {
				if (!isBroadcastExpired(broadcast)) {
					return broadcast;
				}
			}
		}
		return null;
	}

	public final Bundle getAppBroadcastForDisplay() {
		clearPreferencesCache();
		Bundle broadcast = getLastAppBroadcast();
		if (broadcast != null) {
			int broadcastSerialNumber = broadcast
					.getInt("key_serial_number");
			if (getLastDisplayedAppSerial() < broadcastSerialNumber) {
				if (!isBroadcastExpired(broadcast)) {
					LogUtil.logDebug(TAG,
							"getLastAppBroadcastFromLocalForDisplay() success:"
									+ broadcast);
					return broadcast;
				}
			}
		}
		return null;
	}

	private boolean isBroadcastExpired(Bundle broadcast) {
		// A missing "key_expire" passes null to the parser, whose exception is caught, so the
		// broadcast counts as expired.
		return isExpiredDate(broadcast.getString("key_expire"));
	}

	private boolean isExpiredDate(String dateString) {
		long targetTimeInMillis = 0;
		try {
			Date date = dateFormat.parse(dateString);
			targetTimeInMillis = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable string leaves the target at 0, so it is treated as expired; a parsed time
		// equal to now is also expired.
		return targetTimeInMillis <= System.currentTimeMillis();
	}

	private boolean isExcludedPackage(Bundle broadcast) {
		String[] excludedPackages = broadcast
				.getStringArray("key_excluded_packages");
		if (excludedPackages == null || excludedPackages.length == 0) {
			return false;
		}
		// An exact match with this app's own package name is required, so prefixes or wildcards do
		// not match.
		String packageName = context.getPackageName();
		for (String pkg : excludedPackages) {
			if (packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if any of the broadcast's conflicting packages is installed
	 * on the device, false if not.
	 */
	private boolean hasConflictingPackage(Bundle broadcast) {
		String[] conflictingPackages = broadcast
				.getStringArray("key_conflicting_packages");
		if (conflictingPackages == null || conflictingPackages.length == 0) {
			return false;
		}
		// Flag 0 asks only for basic package info; the names are copied into a list and each
		// conflicting name is found by a linear contains.
		List<android.content.pm.PackageInfo> packages = context
				.getPackageManager().getInstalledPackages(0);
		if (packages == null || packages.size() == 0) {
			return false;
		}
		List<String> packageNames = new ArrayList<String>(100);
		for (android.content.pm.PackageInfo item : packages) {
			packageNames.add(item.packageName);
		}
		for (String pkg : conflictingPackages) {
			if (packageNames.contains(pkg)) {
				return true;
			}
		}
		return false;
	}

	final void setLastGlobalBroadcast(Bundle broadcast) {
		LogUtil.logDebug(TAG, "setLastGlobalBroadcast(). bundle broadcast=" + broadcast);
		getPreferences().edit()
				.putString(KEY_LAST_GLOBAL_BROADCAST, serializeBroadcast(broadcast))
				.commit();
	}

	/**
	 * The action begins with the package name, so each app that uses this class has its own action
	 * string.
	 */
	public final String getBroadcastAction() {
		return context.getPackageName()
				+ ".action.BROADCAST_ARRIVED";
	}

	private final Bundle getLastGlobalBroadcast() {
		String globalBroadcastString = getPreferences().getString(
				KEY_LAST_GLOBAL_BROADCAST, "");
		// A missing key or a stored string of only whitespace gives null instead of calling
		// parseBroadcast.
		if (!TextUtils.isEmpty(globalBroadcastString.trim())) {
			return parseBroadcast(globalBroadcastString);

		}
		return null;
	}

	final void setLastAppBroadcast(Bundle broadcast) {
		LogUtil.logDebug(TAG, "setLastAppBroadcast(). bundle broadcast=" + broadcast);
		getPreferences().edit()
				.putString(KEY_LAST_APP_BROADCAST, serializeBroadcast(broadcast))
				.commit();
	}

	private final Bundle getLastAppBroadcast() {
		String appBroadcastString = getPreferences().getString(
				KEY_LAST_APP_BROADCAST, "");
		if (!TextUtils.isEmpty(appBroadcastString.trim())) {
			return parseBroadcast(appBroadcastString);
		}
		return null;
	}

	/**
	 * Defaults to 0 when nothing has been displayed yet.
	 */
	private final int getLastDisplayedGlobalSerial() {
		return getPreferences().getInt(KEY_LAST_DISPLAY_GLOBAL_SERIAL_NUMBER, 0);
	}

	private final void saveLastDisplayedGlobalSerial(int serialNumber) {
		LogUtil.logDebug(TAG, "setLastDisplayedGlobalBroadcastSerialNumber(). serialNumber="
				+ serialNumber);
		getPreferences().edit()
				.putInt(KEY_LAST_DISPLAY_GLOBAL_SERIAL_NUMBER, serialNumber)
				.commit();
	}

	private final int getLastDisplayedAppSerial() {
		return getPreferences().getInt(KEY_LAST_DISPLAY_APP_SERIAL_NUMBER, 0);
	}

	private final void saveLastDisplayedAppSerial(int serialNumber) {
		LogUtil.logDebug(TAG, "setLastDisplayedAppBroadcastSerialNumber(). serialNumber="
				+ serialNumber);
		getPreferences().edit()
				.putInt(KEY_LAST_DISPLAY_APP_SERIAL_NUMBER, serialNumber)
				.commit();
	}

	private long getLastQueryGlobalTime() {
		return getPreferences().getLong(KEY_LAST_QUERY_GLOBAL_TIME, 0);
	}

	/**
	 * Elapsed time is measured against the stored value, which the failure callbacks set in the
	 * past so that the next query comes sooner.
	 */
	private boolean shouldQueryGlobal() {
		return (System.currentTimeMillis() - getLastQueryGlobalTime()) > MAX_INTERVAL_QUERY_GLOBAL;
	}

	private long getLastQueryAppTime() {
		return getPreferences().getLong(KEY_LAST_QUERY_APP_TIME, 0);
	}

	private boolean shouldQueryApp() {
		return (System.currentTimeMillis() - getLastQueryAppTime()) > MAX_INTERVAL_QUERY_APP;
	}

	/**
	 * parseBroadcast must rebuild what serializeBroadcast writes, including "key_serial_number"
	 * and "key_expire", or validation and display will reject the stored broadcast.
	 */
	protected abstract String serializeBroadcast(Bundle broadcast);

	protected abstract Bundle parseBroadcast(String broadcastString);

	protected final SharedPreferences getPreferences() {
		if (preferences == null) {
			// MODE_MULTI_PROCESS makes a fresh getSharedPreferences call check for changes made by
			// other processes, which is why callers clear the cached handle before reading.
			preferences = context.getSharedPreferences("broadcast",
					Context.MODE_MULTI_PROCESS);
		}
		return preferences;
	}

	protected final void clearPreferencesCache() {
		preferences = null;
	}

	void notifyBroadcastArrived(Bundle broadcast, int broadcastSource) {
		Intent intent = new Intent(getBroadcastAction());
		// Limiting the intent to this package keeps other apps from receiving it; extra_source is
		// 0 from the global callback and 1 from the app callback.
		intent.setPackage(context.getPackageName());
		intent.putExtra("extra_broadcast", broadcast);
		intent.putExtra("extra_source", broadcastSource);
		LogUtil.logDebug(TAG, "notifyBroadcastArrived(). action="
				+ getBroadcastAction() + ", broadcast=" + broadcast +
				", source=" + broadcastSource);
		context.sendBroadcast(intent);
	}
}
