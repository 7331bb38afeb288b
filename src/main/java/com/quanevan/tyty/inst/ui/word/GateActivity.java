/*
 * Hosts a web page for one word-game level and turns calls from the page's script into native
 * actions. onCreate reads the Parameter from the launching intent, rewrites its url through
 * ExamUrlUtils, loads it and registers a GameJsBridge. Each script callback is posted to the UI
 * thread. There it closes the page, plays an answer sound, opens a share dialog, or finishes with
 * a result code and level ids for the ResultCallback given to start. The back key is passed to the
 * page's script instead of closing the activity.
 */
package com.quanevan.tyty.inst.ui.word;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.WordShareInfoResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.common.GameJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;

import java.io.Serializable;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GateActivity extends BaseActivity {

	/**
	 * Read from the intent in onCreate; its url is replaced by the built url before loading, so
	 * later reads see the rewritten value.
	 */
	private Parameter parameter;
	private X5WebViewHelper webViewHelper;

	/**
	 * Serializable so it can travel as the "KParameter" extra that onCreate reads back with the
	 * same key.
	 */
	public static class Parameter implements Serializable {

		String url;

		public Parameter(String url) {
			this.url = url;
		}
	}

	/**
	 * The callback is handed to BaseActivity.startActivityForResult. finishWithResult sets codes 1
	 * (review), 2 (next level) and 3 (go back), while closing through onClose sets no result.
	 */
	public static void start(BaseActivity activity, Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
		Intent intent = new Intent(activity, GateActivity.class);
		intent.putExtra("KParameter", parameter);

		activity.startActivityForResult(intent, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parameter = (Parameter) getIntent().getSerializableExtra("KParameter");

		setContentView(R.layout.activity_gate_layout);

		webViewHelper = new X5WebViewHelper(getSelf(), R.id.layout_examine, R.id.gate_webview, false);
		// Must run before loadUrl so the page opens with the common url parameters rather than the
		// raw url.
		parameter.url = ExamUrlUtils.buildCommonUrl(parameter.url);
		webViewHelper.loadUrl(parameter.url);

		// callback for js
		GameJsBridge.GameListener gameListener = new GameJsBridge.GameListener() {
			@Override
			public void onPlay() {
			}

			@Override
			public void onClose() {
				// Bridge methods can be called off the main thread, so every callback here hops to
				// the UI thread before touching the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closePage();
					}
				});
			}

			@Override
			public void onReview2(final String curGateId, final String crownCount) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A review has no next level, so "-1" is passed and finishWithResult
						// stores it as kNextGateId -1.
						finishWithResult(1, curGateId, crownCount, "-1");
					}
				});
			}

			@Override
			public void onNext2(final String curGateId, final String crownCount, final String nextGateId) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only this path carries a real next level id from the page, with result
						// code 2.
						finishWithResult(2, curGateId, crownCount, nextGateId);
					}
				});
			}

			@Override
			public void onGoBack4(final String curGateId, final String crownCount) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Going back uses result code 3 and, like review, a next level id of -1.
						finishWithResult(3, curGateId, crownCount, "-1");
					}
				});
			}

			@Override
			public void onShare4(String content) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Users who may not share words only get a toast. Otherwise the loading
						// indicator stays up until the share dialog is dismissed or the fetch
						// fails.
						if (!AppGlobals.userSession.canShareWords()) {
							showLongToastRes(R.string.messgae_teacher_wordShare_toast);
						} else {
							showLoadingImmediately();
							Services.mediaPlayerService.fetchAchievement(new ResponseCallback<WordShareInfoResponse>() {
								@Override
								public void onFinish(WordShareInfoResponse response, Exception e) {
									// When the result is rejected, the else branch only hides the
									// loading indicator and no dialog is built.
									if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
										ShareGateDialog.ShareData shareData = new ShareGateDialog.ShareData(response.wordDate, response.wordNum, response.learnDays);
										shareData.setUserName(response.nickName);
										shareData.setAvatarUrl(response.photourl);
										shareData.setExtraInfo(response.shortTitle);
										shareData.setLearnStartDays(response.title);
										shareData.setLogoUrl(response.wcProgAddQrCodeUrl);
										shareData.setFallbackLogoUrl(response.adQrCodeUrl);
										shareData.setInstitutionName(response.totalWordNum);
										ShareGateDialog dialog = new ShareGateDialog(getSelf(), shareData);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												// Loading is hidden when the dialog goes away, not
												// when it appears, so it covers the whole share
												// flow.
												dismissLoading();
											}
										});
										dialog.show();
									} else {
										dismissLoading();
									}
								}
							});
						}
					}
				});
			}

			@Override
			public void onAnswerSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppGlobals.uiManager.playAnswerSuccess();
					}
				});
			}

			@Override
			public void onAnswerFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppGlobals.uiManager.playAnswerFail();
					}
				});
			}
		};

		// "exercise" is the name under which the page's script reaches the bridge and its
		// GameListener.
		webViewHelper.addJavascriptInterface(new GameJsBridge(gameListener), "exercise");
	}

	/**
	 * Every id string must be a decimal integer, or Integer.valueOf throws NumberFormatException
	 * before any result is set. Example: onReview2("12", "3") gives result code 1 with kCurGateId
	 * 12, kNextGateId -1 and kCrownCount 3.
	 */
	public void finishWithResult(int resultCode, String curGateId, String crownCount, String nextGateId) {
		Intent data = new Intent();
		data.putExtra("kCurGateId", Integer.valueOf(curGateId));
		data.putExtra("kNextGateId", Integer.valueOf(nextGateId));
		data.putExtra("kCrownCount", Integer.valueOf(crownCount));

		getSelf().setResult(resultCode, data);
		closePage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to the page's androidTrunBack script whenever the web view
		// exists. Default back handling runs only when it does not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webViewHelper != null && webViewHelper.getWebView() != null) {
				webViewHelper.getWebView().loadUrl("javascript:androidTrunBack()");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closePage() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Null only if onCreate never reached the helper's construction.
		if (webViewHelper != null) {
			webViewHelper.destroy();
		}
		super.onDestroy();
	}
}
