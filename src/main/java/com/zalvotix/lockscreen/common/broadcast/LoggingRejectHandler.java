/*
 * Logs the executor's state when it rejects a task; the rejected task is neither run nor retried,
 * and no exception reaches the submitter.
 */
package com.zalvotix.lockscreen.common.broadcast;

import com.zalvabex.common.LogUtil;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class LoggingRejectHandler implements RejectedExecutionHandler {

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		LogUtil.logInfo("ThreadPoolAsyncTask",
				"rejectedExecution(). " + executor.toString());
	}

}
