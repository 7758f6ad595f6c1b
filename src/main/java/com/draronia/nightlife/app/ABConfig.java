/*
 * Compile-time switches and host addresses: USE_TEST_SERVER is true and DEBUG is false, and the
 * online and test image hosts hold the same value.
 */
package com.draronia.nightlife.app;

public class ABConfig {

	public static final boolean USE_TEST_SERVER = true;

	public static final boolean DEBUG = false;

	public static final String ONLINE_SERVER_HOST = "http://api.server.example/service";

	public static final String TEST_SERVER_HOST = "http://203.0.113.10:8555/service";

	public static final String ONLINE_IMAGE_SERVER_HOST = "http://img.server.example";

	public static final String TEST_IMAGE_SERVER_HOST = "http://img.server.example";
}
