package com.zalvotix.lockscreen.common.broadcast;

/**
 * Holds the server URL and the application ID used for broadcast queries.
 * 
 *
 */
public abstract class BroadcastConfig {
	/**
	 * Override this method to return your server's URL.
	 */
	public String getServerUrl() {
		// Default server URL; subclasses override this to point queries at their own server.
		return "http://feed.example/";
	}

	/**
	 * Implement this method to return your application ID.
	 * 
	 * @return your application ID.
	 */
	public abstract String getAppId();

}
