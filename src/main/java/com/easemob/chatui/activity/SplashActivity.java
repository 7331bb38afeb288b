/*
 * Shows a splash screen that fades in its root layout and displays the installed package's version
 * name, then hands off to the next screen from a background thread. When the SDK helper reports a
 * logged-in session, groups and conversations are loaded before MainActivity opens. Otherwise the
 * thread waits sleepTime milliseconds and opens ChatLoginActivity. In both branches the splash
 * activity finishes itself so it is left behind.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.R;

/**
* 开屏页
* 
*/
public class SplashActivity extends BaseActivity {

	private RelativeLayout rootLayout;
	private TextView versionText;

	/**
	 * Delay in milliseconds before the login screen opens; the logged-in path does not wait.
	 */
	private static final int sleepTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);

		versionText.setText(getVersion());

		// Fades from 30% to full opacity over 1.5 seconds, which fits inside the 2-second wait of
		// the login path.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		rootLayout.startAnimation(animation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The sleep runs here rather than on the UI thread, which it would otherwise block;
		// startActivity and finish are called from this thread.
		new Thread(new Runnable() {
			public void run() {
				
					if (HXSDKHelper.getInstance().isLogined()) {
						// auto login mode, make sure all group and conversation is loaded
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						finish();
					}else {
						// An interrupted sleep is ignored, so the login screen simply opens early.
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					startActivity(new Intent(SplashActivity.this, ChatLoginActivity.class));
					finish();
				}
			}
		}).start();
	}
	
	/**
	 * 获取当前应用程序的版本号
	 */
	private String getVersion() {
		// Fallback text, returned only when the package lookup throws NameNotFoundException.
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			return packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}

}
