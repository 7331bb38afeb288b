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

	/**
	 * callback runs when the countdown starts, i.e. when the code is to be requested.
	 */
	public void startCountdown(int seconds, Runnable callback) {
		// Calls made while blocked are ignored, and the callback is not invoked.
		if (!blocked) {
			stopped = false;
			this.seconds = seconds;
			handler.sendEmptyMessage(176);
			callback.run();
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

	/**
	 * 176 starts or continues the countdown (one tick a second, the button shows the seconds left
	 * and is blocked); 177, or the count reaching 0, puts the button's own text back.
	 */
	static class CountdownHandler extends Handler {
		private final GetVerificationButton button;
		private CharSequence text;

		CountdownHandler(GetVerificationButton button) {
			super(android.os.Looper.getMainLooper());
			this.button = button;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (text == null)
				text = button.getText();
			if (msg.what == 176 && !button.stopped && button.seconds > 0) {
				button.blocked = true;
				button.setEnabled(false);
				button.setText(button.seconds + "s");
				button.seconds--;
				sendEmptyMessageDelayed(176, 1000);
			} else {
				removeMessages(176);
				button.blocked = false;
				button.setEnabled(true);
				button.setText(text);
			}
		}
	}
}
