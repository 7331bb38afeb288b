/*
 * Makes HttpCall strategies: a GET with one timeout retry, or a POST with a chosen retry count.
 * executeWithRetry repeats execute only on SocketTimeoutException. Each attempt marks the shared
 * UrlBuilder with an extra lsretry parameter. Every execute creates a new LSHttpClient and keeps
 * it in client, so getResponse reports the last attempt.
 */
package com.quanevan.service.common.http;

import android.util.Log;

import com.quanevan.service.common.HttpExchangeRecord;
import com.quanevan.service.common.LSHttpClient;
import com.quanevan.service.common.LSHttpException;
import com.quanevan.service.common.NameValue;
import com.quanevan.service.common.multipart.MultipartBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public class RequestFactory {
	static String TAG = RequestFactory.class.getSimpleName();

	public static HttpCall createDefault() {
		// A 10000 ms GET.
		return createWithTimeout(10000);
	}

	public static HttpCall createWithTimeout(int requestTimeout) {
		return new GetHttpCall(requestTimeout);
	}

	public static HttpCall createWithRetries(int requestTimeout, int retries) {
		return new PostHttpCall(requestTimeout, retries);
	}

	public static HttpCall createLongTimeout() {
		// A 15000 ms POST that never retries.
		return createWithRetries(15000, 0);
	}

	public static class GetHttpCall extends HttpCall {

		public GetHttpCall(int requestTimeout) {
			// A GET allows exactly one retry after a timeout.
			super(requestTimeout, 1);
		}

		@Override
		public boolean isGet() {
			return true;
		}

		@Override
		public String execute(UrlBuilder url, String body, List<NameValue> extraParams, MultipartBody multipartBody) throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.get(extraParams);
		}
	}

	public static class PostHttpCall extends HttpCall {

		/**
		 * Protected, so callers outside the package obtain it through createWithRetries or
		 * createLongTimeout.
		 */
		protected PostHttpCall(int requestTimeout, int retries) {
			super(requestTimeout, retries);
		}

		@Override
		public boolean isPost() {
			return true;
		}

		@Override
		public String execute(UrlBuilder url, String body, List<NameValue> extraParams, MultipartBody multipartBody) throws LSHttpException, IOException {
			client = new LSHttpClient(url.build());
			client.setTimeout(timeout);
			return client.post(body, extraParams);
		}
	}

	public static abstract class HttpCall {
		/**
		 * Null until the first execute; replaced on every attempt.
		 */
		protected LSHttpClient client = null;
		protected int timeout;
		protected int retries = 0;

		protected HttpCall(int requestTimeout, int retries) {
			this.timeout = requestTimeout;
			this.retries = retries;
		}

		public boolean isGet() {
			return false;
		}

		public boolean isPost() {
			return false;
		}

		abstract String execute(UrlBuilder url, String body, List<NameValue> extraParams, MultipartBody multipartBody) throws LSHttpException, IOException;

		public boolean isSlowResponse(long ms) {
			// Slow means over 30% of the timeout; with 15000 ms, 4501 ms is slow and 4500 ms is
			// not.
			return ms > timeout * 0.3;
		}

		public HttpExchangeRecord getResponse() {
			return client.getConnectionInfo();
		}

		public String executeWithRetry(UrlBuilder url, String body, List<NameValue> extraParams, MultipartBody multipartBody) throws LSHttpException,
				IOException {
			// Example with retries 1: the first timeout appends lsretry1=true and tries again, and
			// a second timeout is rethrown. Any other exception propagates at once.
			int num = retries;
			for (;;) {
				try {
					return execute(url, body, extraParams, multipartBody);
				} catch (SocketTimeoutException e) {
					Log.i(TAG, String.format("Exception %s exception: %s", url, e.getClass().getSimpleName()));
					if (num <= 0)
						throw e;

					Log.i(TAG, "retry: " + num);
					url.appendParam("lsretry" + num, "true");
					url.invalidate();

					num -= 1;
				}
			}
		}
	}
}
