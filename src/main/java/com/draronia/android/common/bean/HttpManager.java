/*
 * Builds one Apache DefaultHttpClient from values in a Config and runs requests through it. The
 * pooled connection manager lets several threads execute at once, up to http.max.connections for
 * each host and in total.
 */
package com.draronia.android.common.bean;

import com.draronia.common.utils.Config;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HTTP client shared by every request of the app, with the timeouts (ms) of
 * http.connection.timeout and http.socket.timeout in http.properties.
 */
public class HttpManager {

	private final DefaultHttpClient mClient;

	public HttpManager(Config config) {
		HttpParams params = new BasicHttpParams();
		// getInt gives 0 for a missing key, and for these timeouts 0 means waiting without limit.
		HttpConnectionParams.setConnectionTimeout(params, config.getInt("http.connection.timeout"));
		HttpConnectionParams.setSoTimeout(params, config.getInt("http.socket.timeout"));
		PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
		// The per-route and total limits share one key, so a single host can use the whole pool.
		connections.setDefaultMaxPerRoute(config.getInt("http.max.connections"));
		connections.setMaxTotal(config.getInt("http.max.connections"));
		mClient = new DefaultHttpClient(connections, params);
	}

	/**
	 * The caller reads the entity and consumes it, which gives the connection back.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException {
		// Until the entity is consumed the connection stays leased; once all are leased, later
		// calls wait for a free one.
		return mClient.execute(request);
	}
}
