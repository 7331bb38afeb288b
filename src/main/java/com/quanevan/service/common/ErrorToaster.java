/*
 * Turns a reply or an exception into a success flag and, when asked, a toast. The data's code is
 * checked first: offline replies stay silent, and token and expiry codes go to the app's message
 * dispatcher instead of a toast. An exception with no data is mapped to text by describeError
 * through a class-name table that is filled on first use. The overloads only fill in defaults for
 * the text and the show flags.
 */
package com.quanevan.service.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.app.eLan;
import com.quanevan.service.R;
import com.quanevan.service.common.global.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ErrorToaster {
	
	/**
	 * Returns true only when ex is null and data is null or has code 0. When both are given, data
	 * decides the text. An internal error or a null message forces a long toast such as "... code:
	 * S-1", even when showFail is false. Offline, invalid-token and expired replies return false
	 * without any toast. On success the success string is appended, with a space only for English,
	 * and it is shown only when showSuccess is set.
	 */
	public static boolean handleResult(Context context, BaseResponse data, Exception ex, String toastText, boolean showSuccess, boolean showFail) {
		// An empty text is replaced by the default operation text, so the success and fallback
		// messages always have a prefix.
		if (toastText == null || toastText.isEmpty()) {
			toastText = SkinFacade.getSkinString(R.string.message_tst_get_data);
		}
		boolean success = true;
		int toastDuration = Toast.LENGTH_SHORT;
		if (ex != null || (data != null && !data.isSucess())) {
			success = false;
			toastDuration = Toast.LENGTH_LONG;
			if (data != null) {
				if (data.isOfflineMode()) {
					return success;
				}
				if (data.isServiceInternalError() || data.message == null) {
					toastText = SkinFacade.getSkinString(R.string.message_tst_network_connect_fail_try_it_later) + String.format(" code: S%d", data.code);
					showFail = true;
				} else {
					if (data.isInvalidToken()) {
						AppContext.instance.messageDispatcher.send(1001, data.message);
						return success;
					} else if (data.isUserExpired()) {
						AppContext.instance.messageDispatcher.send(5104, data.message);
						return false;
					} else {
						toastText = data.message;
					}
				}
			} else if (ex != null){
				toastText = describeError(ex, toastText);
				ex.printStackTrace();
			}
		} else {
			if (!showSuccess) {
				return success;
			}
			if (ServiceLocator.appContext.appInfo.language != eLan.en)
				toastText = toastText + SkinFacade.getSkinString(R.string.message_tst_success);
			else
				toastText = toastText + " " + SkinFacade.getSkinString(R.string.message_tst_success);
		}

		// With a null context nothing is shown, but the flag is still returned.
		if ((showSuccess && success) || (showFail && !success)) {
			if (context != null) {
				Toast.makeText(context, toastText, toastDuration).show();
			}
		}
		return success;
	}
	
	public static boolean handleResult(Context context, BaseResponse data, Exception ex, String nameOperation, boolean showSuccess) {
		return handleResult(context, data, ex, nameOperation, showSuccess, true);
	}
	
	/**
	 * Never shows a toast, in either direction; only the dispatcher side effects and the return
	 * value remain.
	 */
	public static boolean handleResultSilently(Context context, BaseResponse data, Exception ex) {
		return handleResult(context, data, ex, "", false, false);
	}
	
	/**
	 * Uses the top activity as the context and returns false, with no toast, when there is none.
	 */
	public static boolean handleResultInActivity(BaseResponse data, Exception ex, String nameOperation) {
		BaseActivity activity = AppContext.instance.uiManager.getTopActivity();
		if (activity != null) {
			return ErrorToaster.handleResult(activity, data, ex, nameOperation);
		}
		return false;
	}
	
	public static boolean handleResult(Context context, BaseResponse data, Exception ex, String nameOperation) {
		return handleResult(context, data, ex, nameOperation, false);
	}
	
	public static boolean handleResultWithPrompt(Context context, BaseResponse data, Exception ex) {
		return handleResult(context, data, ex, SkinFacade.getSkinString(R.string.descrip_q_qiu), false);
	}
	
	public static boolean handleResultWithTip(Context context, BaseResponse data, Exception ex) {
		return handleResult(context, data, ex, SkinFacade.getSkinString(R.string.tst_c_jian), false);
	}
	
	/**
	 * HTTP errors give the network-failure text plus " code: E<code>". Other exceptions are looked
	 * up by their exact class name, so a subclass of a registered type falls to the fallback, for
	 * example "<operation><fail text>SocketException".
	 */
	public static String describeError(Exception ex, String inTheOperation) {
		String strError = "";
		if (ex instanceof LSHttpException) {
			String message = ex.getMessage();
			strError = SkinFacade.getSkinString(R.string.message_tst_network_connect_fail_try_it_later) + String.format(" code: E%d", ((LSHttpException)ex).code);
		} else {
			// The table is built once, on the first non-HTTP exception, with the skin strings that
			// are current at that moment.
			if (errorMessages == null) {
				errorMessages = new HashMap<String, String>();
				registerErrorMessage(java.util.concurrent.TimeoutException.class, SkinFacade.getSkinString(R.string.message_tst_server_busy_try_it_later), -1001);
				registerErrorMessage(java.net.HttpRetryException.class, SkinFacade.getSkinString(R.string.message_tst_server_busy_try_it_later), -1002);
				registerErrorMessage(java.net.ConnectException.class, SkinFacade.getSkinString(R.string.message_tst_server_busy_try_it_later), -1003);
				registerErrorMessage(java.net.NoRouteToHostException.class, SkinFacade.getSkinString(R.string.message_tst_found_not_server_switch_network_restart), -1004);
				registerErrorMessage(java.net.UnknownHostException.class, SkinFacade.getSkinString(R.string.message_tst_found_not_server_switch_network_restart), -1005);
				registerErrorMessage(java.net.ProtocolException.class, SkinFacade.getSkinString(R.string.message_tst_ininvalid_procotol), -1006);
				registerErrorMessage(java.io.FileNotFoundException.class, SkinFacade.getSkinString(R.string.message_tst_file_not_found), -1007);
				registerErrorMessage(com.google.gson.JsonSyntaxException.class, SkinFacade.getSkinString(R.string.message_tst_found_not_server_switch_network_restart), -1008);
			}
			strError = errorMessages.get(ex.getClass().getName());
			if (strError == null) {
				strError = inTheOperation + SkinFacade.getSkinString(R.string.message_tst_fail_sub) + ex.getClass().getSimpleName();
			}
		}
		return strError;
	}
	
	/**
	 * Requires errorMessages to exist already, so it only works after describeError has built the
	 * table. A second call for the same class replaces its text.
	 */
	public static void registerErrorMessage(Class<?> clazz, String message, int code) {
		errorMessages.put(clazz.getName(), String.format("%s code: E%d", message, code));
	}
	
	private static Map<String, String> errorMessages = null;
	
	/**
	 * An id is valid when it is neither null, empty nor the string "0".
	 */
	public static boolean isValidId(String id) {
		return !TextUtils.isEmpty(id) && !id.equals("0");
	}
}
