/*
 * Builds HttpStrategy objects, each of which opens a fresh LSHttpClient per attempt and sends one
 * kind of HTTP call: GET, POST, PUT, DELETE or multipart POST. The shared base retries only on
 * socket timeouts, tagging the URL on each retry. The isJsonBody and isMultipart flags are read by
 * ServiceRunnable to decide on logging and on in-process polling.
 */
package com.quanevan.service.common;

import android.util.Log;

import com.quanevan.service.common.multipart.MultipartBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public class RequestFactory {
	static String TAG = RequestFactory.class.getSimpleName();

	public static HttpStrategy createDefault() {
		// Gives a 10 s GET with one timeout retry.
		HttpStrategy strategy = createWithTimeout(10000);
		return strategy;
	}
	public static HttpStrategy createWithTimeout(int timeout) {
		return new JsonRequest(timeout);
	}
	public static HttpStrategy createWithTimeoutAndRetry(int timeout, int retryCount) {
		return new PathRequest(timeout, retryCount);
	}
	public static HttpStrategy createNoRetry(int timeout) {
		return new PathRequest(timeout, 0);
	}
	public static HttpStrategy createPathWithRetry(int timeout, int retryCount) {
		return new StringRequest(timeout, retryCount);
	}
	public static HttpStrategy createPath(int timeout) {
		return new StringRequest(timeout);
	}
	public static HttpStrategy createList(int timeout) {
		return new ListRequest(timeout);
	}
	public static HttpStrategy createPlain(int timeout) {
		return new PlainRequest(timeout);
	}
	/**
	 * Despite the name, this gives a POST with no retry.
	 */
	public static HttpStrategy createShortRetry() {
		return createWithTimeoutAndRetry(15000, 0);
	}
	public static HttpStrategy createLongRetry() {
		return createWithTimeoutAndRetry(120000, 1);
	}
	public static HttpStrategy createPathShort() {
		return createPath(15000);
	}
	public static HttpStrategy createListShort() {
		return createList(15000);
	}
	public static HttpStrategy createPlainLong() {
		return createPlain(150000);
	}
	
	/**
	 * Sends a GET with one retry. It is the only strategy whose isMultipart is true, so it is the
	 * only one that polls while the server replies with the in-process code.
	 */
	public static class JsonRequest extends HttpStrategy {
		public JsonRequest(int timeout) {
			super(timeout, 1);
		}

		@Override
		public String doRequest(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
				throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.get(headers);
		}
		
		@Override
		public boolean isMultipart() {
			return true;
		}
	}
	
	/**
	 * Sends the body as a POST with the caller's retry count.
	 */
	public static class PathRequest extends HttpStrategy {
		protected PathRequest(int timeout, int retryCount) {
			super(timeout, retryCount);
		}
		@Override
		public String doRequest(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
				throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.post(body, headers);
		}
		@Override
		public boolean isJsonBody() {
			return true;
		}
	}
	
	/**
	 * Sends the body as a PUT, with no retry unless a count is given.
	 */
	public static class StringRequest extends HttpStrategy {
		protected StringRequest(int timeout) {
			super(timeout, 0);
		}
		protected StringRequest(int timeout, int retryCount) {
			super(timeout, retryCount);
		}
		@Override
		public String doRequest(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
				throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.put(body, headers);
		}
		@Override
		public boolean isJsonBody() {
			return true;
		}
	}
	
	/**
	 * Sends a DELETE; the body and form fields are ignored.
	 */
	public static class ListRequest extends HttpStrategy {
		protected ListRequest(int timeout) {
			super(timeout, 0);
		}
		@Override
		public String doRequest(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
				throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.delete(headers);
		}
		@Override
		public boolean isJsonBody() {
			return true;
		}
	}
	
	/**
	 * Posts the multipart form fields; the body string is ignored.
	 */
	public static class PlainRequest extends HttpStrategy {
		protected PlainRequest(int timeout) {
			super(timeout, 0);
		}
		@Override
		public String doRequest(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
				throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.postMultipart(headers, formFields);
		}
		@Override
		public boolean isJsonBody() {
			return true;
		}
	}
	
	abstract public static class HttpStrategy {
		protected int timeout;
		/**
		 * Replaced on every attempt, so getConnection reports the most recent client and throws
		 * NullPointerException before the first request.
		 */
		protected LSHttpClient client = null;
		protected int retries = 0;
		
		protected HttpStrategy(int timeout, int retryCount) {
			this.timeout = timeout;
			this.retries = retryCount;
		}

		/**
		 * Slow means longer than 30% of the timeout. With 10000 ms, a call of 3001 ms counts as
		 * slow.
		 */
		public boolean isSlowResponse(long duration) {
			return duration > timeout * 0.3;
		}
		
		public HttpExchangeRecord getConnection() {
			return client.getConnectionInfo();
		}
		
		abstract String doRequest(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
			throws LSHttpException, IOException;
		
		public boolean isJsonBody() {
			return false;
		}
		public boolean isMultipart() {
			return false;
		}
		/**
		 * Only SocketTimeoutException is retried; any other IOException or LSHttpException goes
		 * straight to the caller. With retries set to 1, the first timeout adds lsretry1=true and
		 * tries again, and a second timeout is rethrown. invalidate makes build produce a new URL,
		 * and with it a new serino, even though addParam already clears the cache.
		 */
		public String executeWithRetry(UrlBuilder url, String body, List<NameValue> headers, MultipartBody formFields)
				throws LSHttpException, IOException {
			int retryCounter = retries;
			while (true) {
				try {
					return doRequest(url, body, headers, formFields);
				} catch (SocketTimeoutException e) {
					Log.i(TAG, String.format("Exception %s exception: %s", url, e.getClass().getSimpleName()));
					if (retryCounter > 0) {
						Log.i(TAG, "retry: " + retryCounter);
						url.addParam("lsretry" + retryCounter, "true");
						url.invalidate();
						retryCounter--;
					} else {
						throw e;
					}
				}
			}
		}
	}
}
