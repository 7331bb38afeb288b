/*
 * Runs the entry screen where a user logs in with account and password, as a guest, or through
 * WeChat or QZone via ShareSDK, and registers a new phone account on a second panel. The login and
 * register panels are two RelativeLayouts that flip in and out with a rotation animation, and the
 * flipped flag records which one is in front. Each successful login answer from the password,
 * guest and OAuth requests goes to loginWithAuth, which stores the session and opens either the
 * role picker for a super manager or the main screen. ShareSDK results arrive through the
 * PlatformActionListener callbacks, which post messages through UIHandler to handleMessage to show
 * status toasts. A hidden two-finger gesture opens a dialog that switches the backend address,
 * saves it, logs out and relaunches the app.
 */
package com.quanevan.inst.kids.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.inst.kids.R;
import com.quanevan.inst.kids.app.AppConfig;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceConfig;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.activity.RetrievePasswordActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.GetVerificationButton;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UserLoginRegistActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	/**
	 * Context for toasts, dialogs and intents, including those raised from request callbacks; it
	 * is the activity itself.
	 */
	Context context = this;
	
	private EditText accountInput, passwordInput;
	private ColorFiltImageView loginButtonIcon;
	private Button switchButton;
	private Button wechatButton, qzoneButton;
	private TextView guestLoginText;
	
	private EditText registerPhoneInput, registerPasswordInput, confirmPasswordInput, verificationCodeInput;
	private GetVerificationButton verificationButton;
	private Button registerButton;
	
	private Button toggleButton;
	private TextView forgetPasswordText;
	
	/**
	 * True while the register panel is in front. toggleFlip reads it to pick the direction and
	 * flips it before the animation starts, so during a flip it already names the target side.
	 */
	private boolean flipped = false;

	/**
	 * Created lazily by showProgress and reused by the login, guest and register requests; their
	 * error callbacks and the register success path dismiss it, and onDestroy dismisses it as
	 * well.
	 */
	ProgressDialog progressDialog;
	RelativeLayout loginLayout, registerLayout;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. It is zero until the
	 * first press, so the first press always shows the hint.
	 */
	private long lastBackPressTime;
	
	/**
	 * If ShareSDK already holds a valid session with a stored user id for this platform, the
	 * server login runs at once with the stored token and no authorization screen appears.
	 * Otherwise this activity becomes the listener, and showUser starts authorization (single
	 * sign-on allowed) together with a user-info fetch; the outcome comes back in onComplete,
	 * onError or onCancel.
	 */
	private void loginWithPlatform(Platform plat)
	{
		if (plat.isValid()) 
		{
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) 
			{
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				// Passes the platform name, the stored token and the stored user id, with the
				// QR-code flag off.
				loginThirdParty(plat.getName(), plat.getDb().getToken(),plat.getDb().getUserId(),false);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/**
	 * Shows the shared progress dialog with the given message and creates it on first use; a later
	 * call reuses the same instance and only changes the message.
	 */
	private void showProgress(String message)
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(3);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * Checks the phone number first and then that both passwords match; the first failure shows a
	 * toast and nothing is sent. Only after both checks pass does it send the registration as the
	 * username type with the verification code. No local check is made on password length or on
	 * the code.
	 */
	private void registerAccount(String phone, String password, String rePassword, String verificationCode)
	{
		if (!AppHelper.isValidPhoneNumber(phone)) 
		{
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
		else if (!password.equals(rePassword)) {
			Toast.makeText(context, "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
		}
		else
		{
			showProgress("正在注册...");
			
			Services.userService.register(phone, password, rePassword, eRegisterType.username, null, verificationCode,
					new ResponseCallback<AuthResponse>() {
				
				@Override
				public void onFinish(AuthResponse t, Exception ex) {
					// errorOf turns a refused answer into an exception, so a server refusal and a
					// transport error both reach onError and show their message.
					if (!isDone(t, ex)) {
						onError(errorOf(t, ex));
						return;
					}
					progressDialog.dismiss();
					
					Toast.makeText(context, "注册成功,请耐心等待管理员审核！", Toast.LENGTH_SHORT).show();
					
					// After 1000 ms, posted on the switch button so it runs on the UI thread, the
					// panels flip again. From the register side this returns to the login panel,
					// and the account field takes focus.
					switchButton.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							toggleFlip();
							accountInput.requestFocus();
						}
					}, 1000);
					
				}
				
				public void onError(Exception ex) {
					progressDialog.dismiss();
					
					Toast.makeText(context, "注册失败:"+ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Maps the platform name to the server's names: qzone becomes QQ and wechat becomes Weixin,
	 * compared regardless of case, and any other name passes unchanged. It then sends the name
	 * with the token and user id to the OAuth login, and a successful answer continues in
	 * loginWithAuth.
	 */
	private void loginThirdParty(String openid, String token, String platform, boolean isLoginByScanQrcode)
	{
		openid = openid.toLowerCase().equals("qzone")?"QQ":openid;
		openid = openid.toLowerCase().equals("wechat")?"Weixin":openid;
		
		Services.userService.loginOAuth(openid, token, platform, isLoginByScanQrcode, new ResponseCallback<AuthResponse>() {
			@Override
			public void onFinish(AuthResponse t, Exception ex) {
				if (isDone(t, ex)) {
					loginWithAuth(t);
				} else if (t != null || ex != null) {
					onError(errorOf(t, ex));
				}
			}

			public void onError(Exception ex) {
				Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Validates the phone number, then asks the server to send a registration SMS; only a failure
	 * is reported, as a long toast carrying the error message.
	 */
	final void sendVerificationCode(String phone)
	{
		if (!AppHelper.isValidPhoneNumber(phone))
		{
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Services.userService.sendSms(phone, null, UserService.eSMSType.register, new ResponseCallback<BaseResponse>() {
				
				@Override
				public void onFinish(BaseResponse t, Exception ex) {
					if (!isDone(t, ex)) {
						onError(errorOf(t, ex));
					}
				}
				
				public void onError(Exception ex) {
					Toast.makeText(context, "发送失败:"+ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Binds every control, routes all of their clicks to onClick, and chooses which login options
	 * show based on the institution code.
	 */
	private void initViews()
	{
		initLayouts();
		
		accountInput = (EditText)findViewById(R.id.account_input);
		passwordInput = (EditText)findViewById(R.id.password_input);
		loginButtonIcon = (ColorFiltImageView) findViewById(R.id.login_button_icon);
		switchButton = (Button) findViewById(R.id.switch_button);
		wechatButton = (Button) findViewById(R.id.wechat_button);
		qzoneButton = (Button) findViewById(R.id.qzone_button);
		guestLoginText = (TextView) findViewById(R.id.guest_button);
		
		registerPhoneInput = (EditText) findViewById(R.id.register_phone_input);
		registerPasswordInput = (EditText) findViewById(R.id.register_password_input);
		confirmPasswordInput = (EditText) findViewById(R.id.register_password_again_input);
		verificationCodeInput = (EditText) findViewById(R.id.verification_code_input);
		verificationButton = (GetVerificationButton) findViewById(R.id.get_verification_button);
		registerButton = (Button) findViewById(R.id.register_button);
		
		toggleButton = (Button) findViewById(R.id.toggle_button);
		forgetPasswordText = (TextView) findViewById(R.id.forget_password_text);
		
		loginButtonIcon.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		guestLoginText.setOnClickListener(this);
		
		registerButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		
		// With an institution code set, guest login is hidden. Code "16" shows the QR-code area
		// instead of the WeChat button, and any other code shows the WeChat button. Without a
		// code, only the WeChat button is made visible and the QR-code area keeps its layout
		// default.
		if (AppConfig.instance.institutionCode != null)
		{
			guestLoginText.setVisibility(View.GONE);

			if (AppConfig.instance.institutionCode.equals("16"))
			{
				findViewById(R.id.ll_qrcodedisplay).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_wechat_btn).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.ll_qrcodedisplay).setVisibility(View.GONE);
				findViewById(R.id.rl_wechat_btn).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			findViewById(R.id.rl_wechat_btn).setVisibility(View.VISIBLE);
		}

		// Matches initLayouts, which leaves only the login panel visible.
		flipped = false;
	}
	
	/**
	 * Replaces the service base URL, persists it, clears the logged-in session and relaunches the
	 * app from its launch activity.
	 */
	final void switchServer(String url)
	{
		ServiceConfig.sInst.resetConfig(url);
		ServiceConfig.sInst.save(this);
		AppGlobals.logout();
		
		restartApp();
	}
	
	/**
	 * Starts with the register panel hidden, so the login panel is the front side.
	 */
	private void initLayouts()
	{
		loginLayout = (RelativeLayout) findViewById(R.id.account_login);
		registerLayout = (RelativeLayout)findViewById(R.id.register_input);
		
		registerLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView; the window is also
		// made full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login_regist);

		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops ShareSDK, which onClick initializes before each WeChat or QZone login. It also
		// dismisses any progress dialog so the dialog's window does not outlive the activity.
		ShareSDK.stopSDK(this);
		
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Flips the flag first, then animates toward the side it now names: false means the login
	 * panel, true means the register panel.
	 */
	private void toggleFlip()
	{
		if (flipped)
		{
			flipped = false;
			flipToLogin();
		}
		else
		{
			flipped = true;
			flipToRegister();
		}
	}
	
	/**
	 * Counts two-finger taps since the last reset; the task scheduled on tapTimer zeroes the count
	 * three seconds after the first tap of a run.
	 */
	int tapCount=0;
	Timer tapTimer;
	
	// Seven two-finger taps within three seconds open the server switch dialog.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		
		// Counts only events that have exactly two pointers and whose action contains the
		// ACTION_POINTER_DOWN bits, such as a second finger touching down.
		if (count == 2 && (event.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
			tapCount++;
			if (tapCount < 7) {
				if (tapTimer == null) {
					tapTimer = new Timer();
					tapTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							tapCount = 0;
						}
					}, 3*1000);
				}
			} else {
				// The seventh tap cancels the pending reset, clears the count and opens the
				// dialog.
				tapTimer.cancel();
				tapTimer = null;
				tapCount = 0;
				showServerDialog();
			}
		}
		// The gesture never consumes the event, so the default touch handling still runs.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shows the current base URL and offers three preset addresses from AppConfig; choosing one
	 * calls switchServer, which restarts the app.
	 */
	private void showServerDialog() {
		String serverUrl = ServiceConfig.sInst.BaseUrl;
		new AlertDialog.Builder(this)
		.setTitle("更换站点")
		.setMessage("当前站点为:"+serverUrl)
		.setPositiveButton("正式版（240）", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchServer(AppConfig.ServiceUrl_Release);
			}
		})
		.setNeutralButton("测试版（167）", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchServer(AppConfig.ServiceUrl_Test);
			}
		})
		.setNegativeButton("测试版（143）", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchServer(AppConfig.ServiceUrl_Debug);
			}
		})
		.create()
		.show();
	}
	
	/**
	 * Starts the package's launch activity with CLEAR_TOP, so if that activity is already in the
	 * task, the activities above it are cleared.
	 */
	private void restartApp()
	{
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Message codes that ShareSDK callbacks post through UIHandler; handleMessage has no case for
	 * MSG_USERID_FOUND, so that code shows nothing.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN: {
			String text = "使用" + msg.obj + "帐号登录中…";
		}
		break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT)
			.show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
		break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT)
			.show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
		break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
		break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Dispatches each click by view id; every login and register control shares this one
		// listener.
		int id = v.getId();
		if (id == R.id.login_button_icon)
		{
			// The account is trimmed, but the password is sent exactly as typed.
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString();
			
			login(account, password);
		}
		else if (id == R.id.switch_button)
		{
			toggleFlip();
		}
		else if (id == R.id.wechat_button)
		{
			// ShareSDK is initialized on each third-party click and stopped only in onDestroy.
			ShareSDK.initSDK(this);
			Wechat wechat = new Wechat(this);
			loginWithPlatform(wechat);
		}
		else if (id == R.id.qzone_button)
		{
			ShareSDK.initSDK(this);
			qzoneAuthorize();
		}
		else if (id == R.id.guest_button)
		{
			guestLogin();
		}
		else if (id == R.id.get_verification_button)
		{
			// The phone number is read when the button is pressed. startCountdown receives a count
			// of 10 and the Runnable that sends the code.
			final String phone = registerPhoneInput.getText().toString().trim();
			verificationButton.startCountdown(10, new Runnable() {
				@Override
				public void run() {
					sendVerificationCode(phone);
				}
			});
		}
		else if (id == R.id.register_button)
		{
			registerAccount(registerPhoneInput.getText().toString().trim(), registerPasswordInput.getText().toString(),
					confirmPasswordInput.getText().toString(), verificationCodeInput.getText().toString().trim());
		}
		else if (id == R.id.toggle_button)
		{
			toggleFlip();
		}
		else if (id == R.id.forget_password_text)
		{
			startActivity(new Intent(this,RetrievePasswordActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Registers an anonymous guest account with empty credentials and logs in with the answer. The
	 * progress dialog is dismissed only on error; on success this screen is left through
	 * loginWithAuth.
	 */
	private void guestLogin() 
	{
		showProgress("正在登录...");
		
		Services.userService.registerInline("", "", "", eRegisterType.Guest, new ResponseCallback<AuthResponse>() {

			@Override
			public void onFinish(AuthResponse t, Exception ex) {
				if (isDone(t, ex)) {
					loginWithAuth(t);
				} else {
					onError(errorOf(t, ex));
				}
			}

			public void onError(Exception ex) {
				progressDialog.dismiss();
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/** A server answer counts as done when it arrived without an exception and with a success code. */
	static boolean isDone(BaseResponse response, Exception ex) {
		return ex == null && response != null && response.isSucess();
	}

	/** The failure as an exception carrying the server's message when there is no exception. */
	static Exception errorOf(BaseResponse response, Exception ex) {
		return ex != null ? ex : new Exception(response != null ? response.message : null);
	}

	/**
	 * Takes the session from the login answer (token, startup config, user), then opens the main screen.
	 * A super manager keeps the token as the admin token and picks the role (and, with several, the subject) to log in
	 * with first; the answer's token and institution are the current ones meanwhile.
	 */
	final void loginWithAuth(AuthResponse response)
	{
		// A null user counts as not a super manager and takes the normal path.
		if (response.user != null && response.user.isSupperAdmin()) {
			AppGlobals.kidsSetting.adminToken = response.token;
			AppGlobals.kidsSetting.save();
			AppGlobals.applyAuthResponse(response);
			SelectRoleBySuperManagerActivity.start(this, response, response.token, response.user.role, true, false);
			// finish and return keep the normal login path from also running.
			finish();
			return;
		}
		AppHelper.loginWithAuth(this, response, new BooleanFinishListener() {
			@Override
			public void onFinish(boolean success) {
				gotoMain();
			}
		});
	}

	/**
	 * Opens the main activity class held by the session helper, without animation, and finishes
	 * this screen, so Back does not return to the login.
	 */
	final void gotoMain()
	{
		Intent it = new Intent(context, AppGlobals.sessionHelper.mainActivity);
		it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(it);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Starts a QZone authorization with this activity as listener; its result comes back to
	 * onComplete, onError or onCancel.
	 */
	private void qzoneAuthorize() 
	{
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.authorize();
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(plat.getName(), plat.getDb().getUserId(), res);
		}
		System.out.println("res:" + res);
		System.out.println("------User Name ---------"	+ plat.getDb().getUserName());
		System.out.println("------User ID ---------" + plat.getDb().getUserId());
		
		loginThirdParty(plat.getDb().getPlatformNname(), plat.getDb().getToken(),plat.getDb().getUserId(),false);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Posts MSG_LOGIN to UIHandler with the platform name as msg.obj.
	 */
	private void login(final String plat, String userID,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Password login that passes AppGlobals.isNormalMode() as the first argument. A successful
	 * answer continues in loginWithAuth; an error dismisses the progress dialog and toasts the
	 * message.
	 */
	private void login(final String account, final String password) {
		showProgress("正在登录...");
		
		Services.userService.login(AppGlobals.isNormalMode(), account, password, new ResponseCallback<AuthResponse>() {
			@Override
			public void onFinish(AuthResponse userinfo, Exception ex) 
			{
				if (isDone(userinfo, ex)) {
					loginWithAuth(userinfo);
				} else {
					onError(errorOf(userinfo, ex));
				}
			}

			public void onError(Exception ex) {
				progressDialog.dismiss();
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Rotates the login panel from 0 to 90 degrees while accelerating, swaps visibility when that
	 * ends, then turns the register panel from -90 to 0 while decelerating. setDuration on the set
	 * gives each animation 700 ms, so the whole flip takes 1400 ms.
	 */
	public void flipToRegister() {

		ObjectAnimator accountAnimator = ObjectAnimator.ofFloat(loginLayout,"rotationY", 0, 90l);
		final ObjectAnimator registerAnimator = ObjectAnimator.ofFloat(registerLayout, "rotationY", -90, 0);

		accountAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The swap happens while both panels are edge-on, so neither is seen changing
				// visibility.
				loginLayout.setVisibility(View.GONE);
				registerLayout.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet set = new AnimatorSet();

		accountAnimator.setInterpolator(new AccelerateInterpolator());
		registerAnimator.setInterpolator(new DecelerateInterpolator());

		set.play(registerAnimator).after(accountAnimator);

		set.setDuration(700);
		set.start();
	}

	/**
	 * Mirrors flipToRegister: the register panel turns from 0 to -90, the panels swap visibility,
	 * then the login panel turns from 90 to 0, again 700 ms per half.
	 */
	public void flipToLogin() {

		ObjectAnimator registerAnimator = ObjectAnimator.ofFloat(registerLayout, "rotationY", 0, -90);
		final ObjectAnimator loginAnimator = ObjectAnimator.ofFloat(loginLayout, "rotationY", 90, 0);

		registerAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				registerLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
			}
		});

		registerAnimator.setInterpolator(new AccelerateInterpolator());
		loginAnimator.setInterpolator(new DecelerateInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.play(loginAnimator).after(registerAnimator);
		set.setDuration(700);
		set.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000)
			{ 
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis(); 
			}
			else
			{ 
				this.finish(); 
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
