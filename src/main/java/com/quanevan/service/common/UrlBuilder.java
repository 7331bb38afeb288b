/*
 * Builds a request URL from a base path, appended segments and encoded query parameters. The
 * result is cached, and a changed URL gets a new serial number from a counter shared by all
 * instances.
 */
package com.quanevan.service.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
	protected StringBuilder queryParams = new StringBuilder();
	protected String baseUrl;

	public UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void appendPath(String subPath) {
		// Example: base "api/user" with appendPath("list") gives "api/user/list".
		baseUrl = baseUrl + "/" + subPath;
		cachedUrl = null;
	}

	/**
	 * Skips null or empty values. Only the value is URL-encoded, not the name. Each parameter
	 * starts with "&" because build always puts "?serino=N" first.
	 */
	public void addParam(String name, String value) {
		if (value != null && !value.isEmpty()) {
			queryParams.append("&");
			queryParams.append(name);
			queryParams.append("=");
			try {
				queryParams.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			cachedUrl = null;
		}
	}

	public void addParam(String name, int value) {
		addParam(name, Integer.toString(value));
	}

	/**
	 * Builds once per change. For example, "api/user?serino=7&x=1+2" keeps serino 7 until
	 * appendPath, addParam or invalidate clears the cache; the next build then takes 8.
	 */
	public String build() {
		if (cachedUrl == null) {
			cachedUrl = new StringBuilder(baseUrl).append("?serino=").append(++requestCounter).append(queryParams).toString();
		}
		return cachedUrl;
	}

	/**
	 * Forces a new serino on the next build without changing the URL.
	 */
	public void invalidate() {
		cachedUrl = null;
	}

	private String cachedUrl;
	private static int requestCounter;
}
