/*
 * Builds one API call, runs it on whatever thread calls run, and delivers the outcome through the
 * Handler. The constructor joins the base URL and service path, then fills the form parameters
 * from ServiceLocator.appContext and puts "lan" in the query. runOnce checks that the app is
 * started, executes the HttpCall with its retries, parses the JSON into responseClass, logs
 * selected calls and polls an in-process GET every 2 s. It then posts success, error or offline to
 * the handler. setHandler, setHttpCall and setCallback must all be called before run. currentTrace
 * spans one pass and is ended inside the posted callback or before a poll.
 */
package com.quanevan.service.common.http;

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
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.LSHttpException;
import com.quanevan.service.common.NameValue;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.multipart.MultipartBody;
import com.quanevan.service.utils.LSLogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest<RESPONSE_TYPE extends BaseResponse> implements Runnable {

	/**
	 * Shared by all instances as the initial tracerFactory, so tracing does nothing unless that
	 * field is replaced.
	 */
	private static DummyTracker defaultTracker = new DummyTracker();

	private UrlBuilder urlBuilder;
	private Handler handler = null;
	private ResponseCallback<RESPONSE_TYPE> callback;
	private RequestFactory.HttpCall httpCall;
	/**
	 * Empty by default; it is only logged when non-empty, and only the POST call sends it.
	 */
	private String requestBody = "";
	/**
	 * Gets its own random boundary at construction and is passed unchanged to every execute.
	 */
	private MultipartBody multipartBody = new MultipartBody();
	/**
	 * Sent as the extraParams of each attempt, in insertion order; duplicate names are kept.
	 */
	protected ArrayList<NameValue> params = null;
	protected Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Epoch milliseconds at the start of the network step; reset to 0 at the end of each pass.
	 */
	private long startTime = 0;
	private Class<RESPONSE_TYPE> responseClass;
	/**
	 * When true, a failed response whose shouldLog() is true is reported through logCall.
	 */
	private boolean logErrors = true;
	private boolean includeInstitution = true;
	private boolean includeIg = true;

	// true when the assigned http call posts its request
	public boolean postRequest = false;

	public ApiRequest(String baseUrl, String service, Class<RESPONSE_TYPE> responseClass) {
		this(baseUrl, service, responseClass, true, true);
	}

	/**
	 * The flags are assigned before initDefaultParams, which reads them; the field initializers
	 * alone would always include both.
	 */
	public ApiRequest(String baseUrl, String service, Class<RESPONSE_TYPE> responseClass, boolean includeInstitution, boolean includeIg) {

		this.responseClass = responseClass;

		urlBuilder = new UrlBuilder(baseUrl);
		urlBuilder.appendPath(service);

		this.includeInstitution = includeInstitution;
		this.includeIg = includeIg;

		initDefaultParams();
	}

	public void setRequestBody(String body) {
		requestBody = body;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setHttpCall(RequestFactory.HttpCall httpCall) {
		// A null call leaves postRequest at its last value.
		if (httpCall != null) {
			this.postRequest = httpCall.isPost();
		}
		this.httpCall = httpCall;
	}

	public void setCallback(ResponseCallback<RESPONSE_TYPE> callback) {
		this.callback = callback;
	}

	/**
	 * Rebuilds params from scratch. InstId and IG are added only when their value is non-null and
	 * their flag is on; serverId and token only when non-empty.
	 */
	private void initDefaultParams() {
		params = new ArrayList<NameValue>();

		// default params
		addParam("DeviceType", "0");
		addParam("AppType", ServiceLocator.appContext.appInfo.productCode);
		addParam("DeviceUniqueId", ServiceLocator.appContext.appInfo.deviceId);

		if (ServiceLocator.appContext.userConfig.institutionCode != null && includeInstitution) {
			addParam("InstId", ServiceLocator.appContext.userConfig.institutionCode);
		}

		if (ServiceLocator.appContext.appInfo.groupCode != null && includeIg) {
			addParam("IG", ServiceLocator.appContext.appInfo.groupCode);
		}

		if (!TextUtils.isEmpty(ServiceLocator.appContext.userConfig.serverIdUser)) {
			addParam("serverId", ServiceLocator.appContext.userConfig.serverIdUser);
		}

		addParam("uc", ServiceLocator.appContext.appInfo.channelCode);

		addParam("AppVersion", ServiceLocator.appContext.appInfo.versionName);

		// 设置lan
		addUrlParam("lan", ServiceLocator.appContext.appInfo.language);

		addTokenParam();
	}

	public void addUrlParam(String name, String value) {
		urlBuilder.appendParam(name, value);
	}

	public void addUrlParam(String name, int value) {
		urlBuilder.appendParam(name, value);
	}

	public void addUrlParam(String name, Enum value) {
		// A null enum adds nothing.
		if (value != null) {
			urlBuilder.appendParam(name, value.toString());
		}
	}

	/**
	 * On a socket timeout, executeWithRetry appends a retry marker to urlBuilder, so later build()
	 * calls in the callbacks return the longer URL.
	 */
	public String execute() throws LSHttpException, IOException {
		return httpCall.executeWithRetry(urlBuilder, requestBody, getParams(), multipartBody);
	}

	@Override
	public void run() {
		// Repeats the whole request while runOnce reports an in-process GET; any other outcome
		// stops it after one pass.
		while (runOnce()) {
		}
	}

	/** One pass of the call; true when a GET still in process is to be polled again. */
	private boolean runOnce() {
		String url = null;
		String json = null;

		TrackHandle trace = null;

		try {
			url = urlBuilder.build();

			LSLogUtils.d("url: %s", url);

			// Whole-pass trace, kept in currentTrace so the posted callback or the poll branch can
			// end it.
			trace = tracerFactory.createHandle(url + "_whole");
			trace.begin();
			this.currentTrace = trace;

			// When the app is not started, no HTTP is sent and the caller gets the offline
			// response instead.
			if (!AppContext.instance.isStarted()) {
				onOffline();
				startTime = 0;
				return false;
			}

			Log.i("ServiceRunnable", String.format("start call Api : %s ", url));
			// Only the presence of the token is logged, never its value.
			Log.i("ServiceRunnable", "--Token--" + (TextUtils.isEmpty(ServiceLocator.appContext.userConfig.token) ? "empty" : "present"));

			startTime = new Date().getTime();
			trace = tracerFactory.createHandle(url);
			trace.begin();
			json = execute();
			trace.end();

			trace = tracerFactory.createHandle(url + "jsonwaiter");
			trace.begin();
			// Measured from before execute, so it includes every timeout retry.
			long netTime = new Date().getTime() - startTime;

			LSLogUtils.dSimple("time %f s, Api : %s ", netTime / 1000.0, url);
			if (!TextUtils.isEmpty(requestBody)) {
				LSLogUtils.d("request: %s", requestBody);
			}

			Logger2.json(json);

			// With the default 10000 ms timeout, any call over 3000 ms counts as slow.
			boolean isSlow = httpCall.isSlowResponse(netTime);

			RESPONSE_TYPE responseItem = JsonUtils.fromJson(json, responseClass);

			trace.end();

			trace = tracerFactory.createHandle(url + "checkResponse");
			trace.begin();

			if (responseItem != null) {
				// validCode runs before isValidResponse and isSucess are checked below.
				responseItem.validCode();
			}

			// Logs every call that failed to parse, every POST, every slow call, every invalid
			// response, and failures that ask to be logged while logErrors is on.
			if (responseItem == null || postRequest || isSlow || !responseItem.isValidResponse()
					|| (!responseItem.isSucess() && logErrors && responseItem.shouldLog())
					) {
				logCall(json, responseItem, null, netTime);

			}
			trace.end();

			// A GET still in process is polled again after 2 s by re-running the whole request on
			// this thread. Each poll goes round run's loop once more.
			if (responseItem != null && responseItem.isInProcess() && httpCall.isGet()) {
				trace = tracerFactory.createHandle(url + "isInProcess retry");
				trace.begin();
				Log.i("ServiceRunnable", "isInProcess, 等待2秒后再次调用");
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					// Restores the interrupt flag, reports the interruption as an error and stops
					// polling.
					Thread.currentThread().interrupt();
					trace.end();
					onError(json, e);
					startTime = 0;
					return false;
				}
				trace.end();
				// The next pass opens a new whole-pass trace, so this one is closed here.
				this.currentTrace.end();
				startTime = 0;
				return true;
			}

			// A null parse result also ends up here, so the callback then receives (null, null).
			onSuccess(responseItem);
		} catch (LSHttpException e) {
			onError(json, e);
			e.printStackTrace();
		} catch (IOException e) {
			onError(json, e);
			e.printStackTrace();
		} catch (Exception e) {
			onError(json, e);
			e.printStackTrace();
		}

		startTime = 0;
		return false;
	}

	private TrackProvider tracerFactory = ApiRequest.defaultTracker;

	/**
	 * Runs the callback on the handler's thread; a null callback is skipped here, and the
	 * whole-pass trace is still ended.
	 */
	public void onSuccess(final RESPONSE_TYPE result) {
		String url = urlBuilder.build();
		TrackHandle trace = tracerFactory.createHandle(url + "notifySuccess");
		trace.begin();
		handler.post(new Runnable() {
			@Override
			public void run() {
				trace.end();
				if (callback != null) {
					callback.onFinish(result, null);
				}
				ApiRequest.this.currentTrace.end();
			}
		});
	}

	/**
	 * Starts as a no-op handle so end() in the callbacks is harmless before the first pass.
	 */
	private TrackHandle currentTrace = new NoOpTrackHandle();

	private void logThrowable(Throwable t) {
		if (t == null) return;
		TrackHandle trace = tracerFactory.createHandle(t.toString());
		trace.begin();
		t.printStackTrace();
		trace.end();
		LSLogUtils.dAli("%s\n发生异常, %s", urlBuilder.build(), t.getMessage());
	}

	/**
	 * The callback is posted, but logCall runs at once on the calling thread with a duration of 0.
	 * Anything thrown by the callback is caught and logged.
	 */
	public void onError(String json, final Exception exception) {
		String url = urlBuilder.build();
		TrackHandle trace = tracerFactory.createHandle(url + "notifyError");
		trace.begin();
		handler.post(new Runnable() {
			@Override
			public void run() {
				trace.end();
				try {
					callback.onFinish(null, exception);

				} catch (Throwable t) {
					logThrowable(t);
				}
				ApiRequest.this.currentTrace.end();
			}
		});
		logCall(json, null, exception, 0);
	}

	/**
	 * Builds a fresh response through responseClass's no-argument constructor and sets code to
	 * -9999. If that construction or the callback throws, the error is logged and nothing further
	 * is delivered.
	 */
	public void onOffline() {

		String url = urlBuilder.build();
		TrackHandle trace = tracerFactory.createHandle(url + "notifyOffline");
		trace.begin();
		handler.post(new Runnable() {
			@Override
			public void run() {
				trace.end();

				try {
					RESPONSE_TYPE obj = responseClass.newInstance();
					obj.code = -9999;
					callback.onFinish(obj, null);
				} catch (Throwable t) {
					logThrowable(t);
				}
				ApiRequest.this.currentTrace.end();
			}
		});
	}

	/**
	 * Exceptions here, including those thrown when the HttpCall has no client yet, are printed and
	 * swallowed, so the callback flow continues.
	 */
	protected void logCall(String request, BaseResponse response, Exception e, long ms) {
		try {
			Services.aliLogService.logApi(httpCall.getResponse(), request, response, e, ms);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the live list, so changes made by the caller are sent with the request.
	 */
	public List<NameValue> getParams() {
		return params;
	}

	public void addParam(String name, String value) {
		params.add(new NameValue(name, value));
	}

	public void addEnumParam(String name, Enum value) {
		if (value != null) {
			params.add(new NameValue(name, value.toString()));
		}
	}

	public void addTokenParam() {
		if (!TextUtils.isEmpty(ServiceLocator.appContext.userConfig.token)) {
			addParam("token", ServiceLocator.appContext.userConfig.token);
		}
	}
}
