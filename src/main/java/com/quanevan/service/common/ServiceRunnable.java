/*
 * Runnable that carries out one API call. It holds the URL, headers, body and form fields, sends
 * them through an HttpStrategy on the calling thread, and parses the JSON into responseClass. It
 * then decides whether to log the call, and posts success, error or offline results to the
 * callback through a Handler. setStrategy, setHandler and setCallback must be called before run:
 * the strategy and handler are used without null checks, and only the success path checks the
 * callback. A pass may ask to run again while the server reports the request as in process.
 */
package com.quanevan.service.common;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alvanex.core.Logger2;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.tracking.DummyTracker;
import com.quanevan.common.tracking.NoOpTrackHandle;
import com.quanevan.common.tracking.TrackHandle;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.RequestFactory.HttpStrategy;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.multipart.MultipartBody;
import com.quanevan.service.utils.LSLogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRunnable<RESPONSE_TYPE extends BaseResponse> implements Runnable {

	public ServiceRunnable(String url, Class<RESPONSE_TYPE> responseClass) {
		this.responseClass = responseClass;
		urlBuilder = new UrlBuilder(url);
		initHeaders();
	}
	
	public ServiceRunnable(String controlerName, String actionName, Class<RESPONSE_TYPE> responseClass) {
		this(controlerName, actionName, responseClass, true);
	}
	
	public ServiceRunnable(String controlerName, String actionName, Class<RESPONSE_TYPE> responseClass, boolean addInstId) {
		this(controlerName, actionName, responseClass, addInstId, true);
	}
	
	/**
	 * The flags are stored before initHeaders because that method reads them. The URL constructor
	 * leaves both at their default of true.
	 */
	public ServiceRunnable(String controlerName, String actionName, Class<RESPONSE_TYPE> responseClass, boolean addInstId, boolean addIg) {
		this.responseClass = responseClass;
		urlBuilder = new UrlBuilder(controlerName);
		urlBuilder.appendPath(actionName);
		this.includeInstId = addInstId;
		this.includeIg = addIg;
		initHeaders();
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	private Handler handler = null;
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * alwaysLog follows isJsonBody, so every strategy except the GET one logs every call. A later
	 * setAlwaysLog overrides this, and a null strategy leaves it unchanged.
	 */
	public void setStrategy(HttpStrategy strategy) {
		if (strategy != null) {
			this.alwaysLog = strategy.isJsonBody();
		}
		this.strategy = strategy;
	}
	
	public void setCallback(ResponseCallback<RESPONSE_TYPE> callback) {
		this.callback = callback;
	}

	/**
	 * Headers are read from ServiceLocator.appContext once, at construction. Later token or language
	 * changes need updateHeader. InstId, IG, serverId and token are skipped when absent.
	 */
	private void initHeaders() {
		headers = new ArrayList<NameValue>();
		this.addHeader("DeviceType", "0");
		this.addHeader("AppType", ServiceLocator.appContext.appInfo.productCode);
		this.addHeader("DeviceUniqueId", ServiceLocator.appContext.appInfo.deviceId);
		if (ServiceLocator.appContext.userConfig.institutionCode != null) {
			if (this.includeInstId) {
				this.addHeader("InstId", ServiceLocator.appContext.userConfig.institutionCode);
			}
		}
		
		if (ServiceLocator.appContext.appInfo.groupCode != null) {
			if(this.includeIg){
				this.addHeader("IG", ServiceLocator.appContext.appInfo.groupCode);
			}
		}
		
		if (!TextUtils.isEmpty(ServiceLocator.appContext.userConfig.serverIdUser)) {
			this.addHeader("serverId", ServiceLocator.appContext.userConfig.serverIdUser);
		}
		this.addHeader("uc", ServiceLocator.appContext.appInfo.channelCode);
		this.addHeader("AppVersion", ServiceLocator.appContext.appInfo.versionName);		/* 客户端版本号 */
		this.addEnumHeader("lan", ServiceLocator.appContext.appInfo.language);
		this.addTokenHeader();
	}
	
	public void appendPath(String subPath) {
		urlBuilder.appendPath(subPath);
	}
	
	public void addQueryParam(String name, String value) {
		urlBuilder.addParam(name, value);
	}
	
	public void addQueryParam(String name, int value) {
		urlBuilder.addParam(name, value);
	}
	
	/**
	 * Adds a multipart form field and mirrors it in headerMap. Of the strategies, only the
	 * multipart POST sends form fields.
	 */
	public void putEncodedParam(String name, String value) throws UnsupportedEncodingException {
		formParams.addField(name, value);
		headerMap.put(name, value);
	}

	public void setToken() {
		try {
			putEncodedParam("Token", ServiceLocator.appContext.userConfig.token);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a file part through formParams.addFile and mirrors the value in headerMap.
	 */
	public void putRawParam(String name, String value) {
		formParams.addFile(name, value);
		headerMap.put(name, value);
	}
	
	public String executeRequest() throws LSHttpException, IOException {
		return strategy.executeWithRetry(urlBuilder, body, getHeaders(), formParams);
	}
	
	@Override
	public void run() {
		while (runOnce()) {
		}
	}

	private boolean runOnce() {
		// Holds the response text, and stays null when executeRequest throws; this.body is the
		// request body.
		String body = null;
		boolean pollAgain = false;
		try {
			String url = urlBuilder.build();
			LSLogUtils.d("url: %s", url);
			this.wholeTracker = trackerFactory.createHandle(url + "_whole");
			this.wholeTracker.begin();

			// When the app has not started, no request is made and the callback receives an
			// offline reply with code -9999.
			if (AppContext.instance.isStarted()) {
				Log.i(TAG, String.format("start call Api : %s ", url));
				Log.i(TAG, "--Token--" + (TextUtils.isEmpty(ServiceLocator.appContext.userConfig.token) ? "" : "***"));

				startTime = new Date().getTime();

				TrackHandle tracker = trackerFactory.createHandle(url);
				tracker.begin();
				body = executeRequest();
				tracker.end();

				tracker = trackerFactory.createHandle(url + "jsonwaiter");
				tracker.begin();
				long duration = new Date().getTime() - startTime;
				LSLogUtils.dSimple("time %f s, Api : %s ", (double)duration / 1000.0f, url);
				if (!TextUtils.isEmpty(this.body)) {
					LSLogUtils.d("request: %s", this.body);
				}
				Logger2.json(body);
				
				// Example: with a 10000 ms timeout, a reply that takes 4000 ms is slow and is
				// always logged.
				final boolean isSlow = this.strategy.isSlowResponse(duration);
				String tempBody = body;
				RESPONSE_TYPE responseObj = JsonUtils.fromJson(body, responseClass);
				tracker.end();

				tracker = trackerFactory.createHandle(url + "checkResponse");
				tracker.begin();
				if (responseObj != null) {
					// Removes the warning flag before any code check below reads the code.
					responseObj.validCode();
				}
				// if valid response
				if (responseObj != null && !alwaysLog && !isSlow && responseObj.isValidResponse()) {
					if (responseObj.isSucess() || !logErrors || !responseObj.shouldLog()) {
					} else {
						logCall(tempBody, responseObj, null, duration);
					}
				} else if (responseObj != null && alwaysLog) {
					logCall(tempBody, responseObj, null, duration);
				} else {
					// log when unresponsive, slow or invalid response
					logCall(tempBody, responseObj, null, duration);
				}
				tracker.end();

				// Only multipart strategies poll. They wait 2 s and rerun the whole call with no
				// cap on passes, and each pass goes round run's loop once more. An interrupt ends the
				// polling and is reported as an error.
				if (responseObj != null && responseObj.isInProcess() && strategy.isMultipart()) {
					tracker = trackerFactory.createHandle(url + "isInProcess retry");
					tracker.begin();
					Log.i(TAG, "isInProcess, 等待2秒后再次调用");
					try {
						Thread.sleep(2000);
						this.wholeTracker.end();
						pollAgain = true;
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						notifyError(tempBody, e);
					}
					tracker.end();
				} else {
					// Success is reported even when responseObj is null because the JSON did not
					// parse.
					notifySuccess(responseObj);
				}
			} else {
				this.notifyOffline();
			}
		} catch (LSHttpException httpException) {
			notifyError(body, httpException);
			httpException.printStackTrace();
		} catch (IOException e) {
			notifyError(body, e);
			e.printStackTrace();
		} catch (Exception e) {
			notifyError(body, e);
			e.printStackTrace();
		}
		// clear status eventhough unsuccessful connection
		startTime = 0;
		return pollAgain;
	}
	
	/**
	 * The callback runs on the handler's thread; anything it throws is logged and not rethrown,
	 * and the whole-call tracker ends after it.
	 */
	public void notifySuccess(final RESPONSE_TYPE result) {
		final String tag = urlBuilder.build();
		final TrackHandle handle = trackerFactory.createHandle(tag + "notifySuccess");
		handle.begin();

		handler.post(new Runnable() {
			@Override
			public void run() {
				handle.end();
				try {
					if (callback != null) {
						callback.onFinish(result, null);
					}
				} catch (Throwable e) {
					logThrowable(e);
				}
				wholeTracker.end();
			}
		});
	}

	private void logThrowable(Throwable throwable) {
		if (throwable != null) {
			TrackHandle exceptionTracker = trackerFactory.createHandle(throwable.toString());
			exceptionTracker.begin();
			throwable.printStackTrace();
			exceptionTracker.end();

			LSLogUtils.dAli("%s\n发生异常, %s", urlBuilder.build(), throwable.getMessage());
		}
	}
	
	/**
	 * The callback runs on the handler's thread, while the failure is logged at once on the
	 * calling thread with duration 0.
	 */
	public void notifyError(String body, final Exception exception) {
		final String tag = urlBuilder.build();
		TrackHandle handle = trackerFactory.createHandle(tag + "notifyError");
		handle.begin();
		handler.post(new Runnable() {
			@Override
			public void run() {
				handle.end();
				try {
					callback.onFinish(null, exception);
				} catch (Throwable e) {
					logThrowable(e);
				}
				wholeTracker.end();
			}
		});
		logCall(body, null, exception, 0);
	}
	
	/**
	 * Needs a no-argument constructor on responseClass; if creation fails, the error is logged and
	 * the callback is not called.
	 */
	public void notifyOffline() {
		final String tag = urlBuilder.build();
		final TrackHandle handle = trackerFactory.createHandle(tag + "notifyOffline");
		handle.begin();
		handler.post(new Runnable() {
			@Override
			public void run() {
				handle.end();
				try {
					RESPONSE_TYPE data = responseClass.newInstance();
					data.code = -9999;
					callback.onFinish(data, null);
				} catch (Throwable e) {
					logThrowable(e);
				}
				wholeTracker.end();
			}
		});
	}

	/**
	 * Any failure here, including no request having been made yet, is printed and swallowed so
	 * that logging never breaks the call.
	 */
	protected void logCall(final String body, final BaseResponse result, final Exception exception, final long duration) {
		try{
			Services.aliLogService.logApi(strategy.getConnection(), body, result, exception, duration);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static final String TAG = "ServiceRunnable";
	private static DummyTracker tracker = new DummyTracker();
	private HttpStrategy strategy;
	private ResponseCallback<RESPONSE_TYPE> callback;
	private UrlBuilder urlBuilder;
	private String body = "";
	private MultipartBody formParams = new MultipartBody();
	private Class<RESPONSE_TYPE> responseClass;
	protected ArrayList<NameValue> headers = null;
	protected Map<String, String> headerMap = new HashMap<>();
	private boolean logErrors = true;
	private boolean includeInstId = true;
	private boolean includeIg = true;
	private long startTime = 0;
	public boolean alwaysLog = false;
	/**
	 * Starts as the shared no-op DummyTracker; setTrackerFactory(null) switches back to it.
	 */
	private TrackProvider trackerFactory = tracker;
	private TrackHandle wholeTracker = new NoOpTrackHandle();		// 对整个调用过程进行统计
	
	public List<NameValue> getHeaders() {
		return this.headers;
	}
	
	public void addHeader(String key, String value) {
		headers.add(new NameValue(key, value));
	}
	
	/**
	 * A null enum adds no header; otherwise toString gives the value.
	 */
	public void addEnumHeader(String key, Enum<?> value) {
		if (value != null) {
			this.headers.add(new NameValue(key, value.toString()));
		}
	}
	
	/**
	 * Matches names without regard to case and updates every match. A header that was not added at
	 * construction, such as an empty token, is not created.
	 */
	public void updateHeader(String key, String value) {
		List<NameValue> currentHeaders = this.getHeaders();
		for (NameValue header : currentHeaders) {
			if (header.name.equalsIgnoreCase(key)) {
				header.value = value;
			}
		}
	}
	
	
	public void addTokenHeader() {
		if (!TextUtils.isEmpty(ServiceLocator.appContext.userConfig.token)) {
			this.addHeader("token", ServiceLocator.appContext.userConfig.token);
		}
	}

	public void setLogErrors(boolean logErrors) {
		this.logErrors = logErrors;
	}

	public void setTrackerFactory(TrackProvider factory) {
		if (factory == null) {
			trackerFactory = tracker;
		} else {
			trackerFactory = factory;
		}
	}

	public void setAlwaysLog(boolean alwaysLog) {
		this.alwaysLog = alwaysLog;
	}

}
