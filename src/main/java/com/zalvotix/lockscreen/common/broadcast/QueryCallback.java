package com.zalvotix.lockscreen.common.broadcast;

import android.os.Bundle;

/**
 * Receives the outcome of a broadcast query: an error code, or the parsed broadcast.
 */
public interface QueryCallback {

	void onQueryFailed(int errorCode);

	void onQueryResult(Bundle broadcast);
}
