package com.zalvotix.lockscreen.common.broadcast;

/**
 * Outcome of an HTTP fetch: code stays 0 on success, and body then holds the answer.
 */
public class HttpResult {

	public int code;

	public String body;
}
