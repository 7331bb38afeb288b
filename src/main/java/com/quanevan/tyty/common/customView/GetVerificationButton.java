package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.quanevan.tyty.common.R;

public class GetVerificationButton extends Button {

	/**
	 * blocked gates startCountdown; stopped is set by stopCountdown and cleared on each start.
	 */
	int seconds;
	boolean blocked, stopped;

	Handler handler = new CountdownHandler(this);

	/**
	 * Clears blocked, so a later startCountdown is accepted again.
	 */
	public void stopCountdown() {
		stopped = true;
		blocked = false;
		handler.sendEmptyMessage(177);
	}

	public void startCountdown(int seconds, VerificationCallback callback) {
		// Calls made while blocked are ignored, and the callback is not invoked.
		if (!blocked) {
			stopped = false;
			this.seconds = seconds;
			handler.sendEmptyMessage(176);
			callback.onStart();
		}
	}


	public GetVerificationButton(Context context) {
		this(context, null);
	}

	public GetVerificationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.ls_get_btn);
		setTextColor(Color.WHITE);
	}

	public GetVerificationButton(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.drawable.ls_get_btn);
		setTextColor(Color.WHITE);
	}
}
