package com.zalvotix.lockscreen.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import com.zalvotix.lockscreen.common.broadcast.HttpResult;
import com.zalvabex.common.LogUtil;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Use to fetch data from a URL.
 */
public class HttpFetcher {
	/**
	 * Tag for LogUtil calls, taken from the class name.
	 */
	private static final String TAG = HttpFetcher.class.getSimpleName();

	/**
	 * Fetch data from a given URL with query strings.
	 * 
	 * @param params
	 *            The query strings.
	 */
	public static HttpResult fetch(String url,
			ArrayList<NameValuePair> params) {
		// On failure, code is set to -100 for a malformed URL, -1 for a connection or non-200
		// status, and -2 when the body cannot be read.
		HttpResult result = new HttpResult();
		HttpGet httpGet = null;

		try {
			// HttpGet throws IllegalArgumentException for a URL it cannot parse; the catch below
			// maps that to -100.
			httpGet = new HttpGet(url + buildQueryString(params));
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 5000;
			// Connecting gives up after 5 s, and waiting for data after 10 s; either case ends in
			// the -1 branch below.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpGet.setParams(httpParameters);
		} catch (IllegalArgumentException iae) {
			LogUtil.logInfo(TAG, "Error uri");
			result.code = -100;
			return result;
		}
		HttpResponse response;
		HttpEntity entity;
		// The client is closed on every way out, which releases its connection.
		AndroidHttpClient httpClient = null;
		try {
			httpClient = AndroidHttpClient
					.newInstance("Android");
			response = httpClient.execute(httpGet);

			// Any status other than 200, redirects included, counts as failure, and the body is
			// not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LogUtil.logInfo(TAG, "Error in http connection");
				result.code = -1;
				httpClient.close();
				return result;
			}

			entity = response.getEntity();
		} catch (Exception e) {
			LogUtil.logInfo(TAG,
					"Error in http connection" + e.toString());
			result.code = -1;
			if (httpClient != null) {
				httpClient.close();
			}
			return result;
		}

		try {
			// The body is decoded as UTF-8. If that fails, code becomes -2 and body is left unset.
			result.body = EntityUtils.toString(entity, "UTF-8");
			LogUtil.logDebug(TAG, "success " + result.body);
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "Error converting result " + e.toString());
			result.code = -2;
		}
		httpClient.close();
		return result;
	}

	/**
	 * Example: [a=1, b=2] gives "?a=1&b=2". A null or empty list gives "". Names and values are
	 * appended as given, without encoding.
	 */
	private static String buildQueryString(
			ArrayList<NameValuePair> queryStrings) {
		if (queryStrings == null || queryStrings.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		int count = queryStrings.size();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				sb.append('?');
			} else {
				sb.append('&');
			}
			sb.append(queryStrings.get(i).getName()).append('=')
					.append(queryStrings.get(i).getValue());
		}
		return sb.toString();
	}

	/**
	 * Check whether an active network is available.
	 */
	public static boolean isNetworkAvailable(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable.
		return info != null && info.isAvailable();
	}
}
