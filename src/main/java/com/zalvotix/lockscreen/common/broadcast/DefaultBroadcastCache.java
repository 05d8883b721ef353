package com.zalvotix.lockscreen.common.broadcast;

import android.content.Context;
import android.os.Bundle;

import com.zalvabex.common.LogUtil;
import com.zalvotix.lockscreen.http.HttpFetcher;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the feed over HTTP on one worker thread, so that the query callbacks never share the
 * date format at once, and keeps broadcasts as JSON objects whose names are the Bundle's keys.
 */
public class DefaultBroadcastCache extends BroadcastCache {

	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
			30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(8),
			new LoggingRejectHandler());

	public DefaultBroadcastCache(Context context, BroadcastConfig config) {
		super(context, config);
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	protected void requestGlobalBroadcast(String url,
			QueryCallback queryCallback) {
		request(url, queryCallback);
	}

	@Override
	protected void requestAppBroadcast(String url,
			QueryCallback queryCallback) {
		request(url, queryCallback);
	}

	private void request(String url, QueryCallback queryCallback) {
		// -9 tells the callback to retry sooner than after other failures.
		if (!HttpFetcher.isNetworkAvailable(context)) {
			queryCallback.onQueryFailed(-9);
			return;
		}
		executor.execute(new BroadcastRequest(this, url, queryCallback));
	}

	@Override
	protected String serializeBroadcast(Bundle broadcast) {
		JSONObject json = new JSONObject();
		try {
			for (String key : broadcast.keySet()) {
				Object value = broadcast.get(key);
				if (value instanceof String[]) {
					value = new JSONArray(Arrays.asList((String[]) value));
				}
				json.put(key, value);
			}
		} catch (JSONException e) {
			LogUtil.logInfo(TAG, "Error serializing broadcast " + e.toString());
		}
		return json.toString();
	}

	/**
	 * An answer that is not a JSON object gives what was read so far; without "key_expire" it
	 * counts as expired.
	 */
	@Override
	protected Bundle parseBroadcast(String broadcastString) {
		Bundle broadcast = new Bundle();
		try {
			JSONObject json = new JSONObject(broadcastString);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.get(key);
				if ("key_serial_number".equals(key)) {
					broadcast.putInt(key, json.getInt(key));
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					String[] items = new String[array.length()];
					for (int i = 0; i < items.length; i++) {
						items[i] = array.getString(i);
					}
					broadcast.putStringArray(key, items);
				} else {
					broadcast.putString(key, json.getString(key));
				}
			}
		} catch (JSONException e) {
			LogUtil.logInfo(TAG, "Error parsing broadcast " + e.toString());
		}
		return broadcast;
	}
}
