package com.draronia.android.common.bean;

import com.draronia.common.utils.Config;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * One HTTP client shared by every request of the app, with the timeouts (ms) of
 * http.connection.timeout and http.socket.timeout in http.properties.
 */
public class HttpManager {

	private final CloseableHttpClient mClient;

	public HttpManager(Config config) {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(config.getInt("http.connection.timeout"))
				.setSocketTimeout(config.getInt("http.socket.timeout"))
				.build();
		mClient = HttpClients.custom().setDefaultRequestConfig(requestConfig)
				.setMaxConnPerRoute(config.getInt("http.max.connections"))
				.setMaxConnTotal(config.getInt("http.max.connections")).build();
	}

	/**
	 * The caller reads the entity and consumes it, which gives the connection back.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException {
		return mClient.execute(request);
	}
}
