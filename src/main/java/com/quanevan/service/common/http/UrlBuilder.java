/*
 * Builds a URL from a base, appended path segments and a UTF-8 encoded query, caching the result
 * until any change clears it.
 */
package com.quanevan.service.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlBuilder {
	private static int counter = 0;
	protected String baseUrl;
	protected StringBuilder query = new StringBuilder();
	private String cachedUrl;

	public UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void appendPath(String path) {
		baseUrl = baseUrl + '/' + path;
		cachedUrl = null;
	}

	/**
	 * A null or empty value adds nothing, not even the name. Only the value is encoded.
	 */
	public void appendParam(String name, String value) {
		if (value == null || value.isEmpty())
			return;
		query.append('&');
		query.append(name);
		query.append('=');
		try {
			query.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		cachedUrl = null;
	}

	public void appendParam(String name, int value) {
		appendParam(name, Integer.toString(value));
	}

	public String build() {
		if (cachedUrl == null) {
			StringBuilder url = new StringBuilder(baseUrl);
			// The query always starts with '&'. For base "h/s" and query "&a=1&b=2" the result is
			// "h/s?a=1&b=2". If the base already holds '?', for example "h/s?x=0", the result is
			// "h/s?x=0&a=1&b=2".
			if (query.length() > 0 && baseUrl.indexOf('?') < 0)
				url.append('?').append(query, 1, query.length());
			else
				url.append(query);
			cachedUrl = url.toString();
		}
		return cachedUrl;
	}

	public void invalidate() {
		cachedUrl = null;
	}
}
