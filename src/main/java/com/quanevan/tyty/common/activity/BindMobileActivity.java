/*
 * Full-screen screen where a logged-in user binds a mobile number. It finishes at once if the
 * session user is already validated. Otherwise the user can request an SMS code, submit the number
 * and code, or log out to the entry activity; CommonTools.isMobileNumber checks the number before
 * either request. The back key only shows a reminder toast instead of leaving.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService$eSMSType;
import com.quanevan.tyty.common.R$id;
import com.quanevan.tyty.common.R$layout;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.GetVerificationButton;
import com.quanevan.tyty.common.tools.CommonTools;

public class BindMobileActivity extends Activity {
	
	EditText mobileEdit;
	EditText smsCodeEdit;
	GetVerificationButton getCodeButton;
	
	private ColorFiltImageView bindButton;
	private ColorFiltImageView logoutButton;

	/**
	 * Created once and reused, so repeated back presses show the same toast instead of making new
	 * ones.
	 */
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
		setContentView(R$layout.activity_bind_mobile);
		
		// finish() does not end onCreate, so setupWindow and initViews still run afterwards.
		if (AppContext.session.user.isvalidate)
			finish();
		
		setupWindow();
		
		initViews();

	}
	
	private void setupWindow() {
		this.getWindowManager();
		WindowManager.LayoutParams win = this.getWindow().getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 窗口占满屏幕
		win.width = dm.widthPixels;
		win.height = dm.heightPixels;

		this.getWindow().setAttributes(win);
	}

	final void sendBindSms(String mobile) {
		// An invalid number only gets a toast; no SMS request is sent for it.
		if (!CommonTools.isMobileNumber(mobile))
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		else
			Services.userService.sendSmsCode(mobile, UserService$eSMSType.bind, new SmsCallback(this));
	}
	
	final void bindMobile(String mobile, String code){
		// Only the number is checked; the code is passed on as typed, even if empty.
		if (CommonTools.isMobileNumber(mobile))
			Services.userService.bindMobile(mobile, code, new BindCallback(this));
		else
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
	}
	
	private void initViews() {
		mobileEdit = (EditText) findViewById(R$id.mobile_et);
		getCodeButton = (GetVerificationButton)findViewById(R$id.get_code_btn);
		smsCodeEdit = (EditText) findViewById(R$id.sms_et);
		
		bindButton = (ColorFiltImageView) findViewById(R$id.bind_btn);
		logoutButton = (ColorFiltImageView) findViewById(R$id.logout_btn);
		
		// Users who registered by mobile get their username put in the number field, which is then
		// locked against edits.
		if (AppContext.session.user.registerType.equals("mobile")){
			mobileEdit.setText(AppContext.session.user.username);
			mobileEdit.setEnabled(false);
		}
		
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
		bindButton.setOnClickListener(new BindClickListener(this));
		logoutButton.setOnClickListener(new LogoutClickListener(this));
	}

	final void logout() {
		// With no session nothing happens, not even finish().
		if (AppContext.session != null) {
			CommonTools.logout(this);
			// Opens the configured entry activity before closing this one.
			startActivity(new Intent(this, AppContext.activityConfig.entryActivity));
			finish();
		}
	}

	final void closeActivity(){
		finish();
	}

	@Override
	public void onBackPressed() {
		if (toast == null) {
			toast = Toast.makeText(this, "绑定手机号才能继续使用，请先绑定手机号", Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
