package com.zalvotix.lockscreen.common.broadcast;

import com.zalvotix.lockscreen.http.HttpFetcher;

/**
 * Fetches one broadcast on the cache's worker thread and hands the outcome to the query callback.
 */
class BroadcastRequest implements Runnable {

	final DefaultBroadcastCache owner;
	final String url;
	final QueryCallback queryCallback;

	BroadcastRequest(DefaultBroadcastCache owner, String url,
			QueryCallback queryCallback) {
		this.owner = owner;
		this.url = url;
		this.queryCallback = queryCallback;
	}

	@Override
	public void run() {
		HttpResult result = HttpFetcher.fetch(url, null);
		if (result.code != 0) {
			queryCallback.onQueryFailed(result.code);
		} else {
			queryCallback.onQueryResult(owner.parseBroadcast(result.body));
		}
	}

}
