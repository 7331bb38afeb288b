/*
 * Activity shown as a context menu for one chat message. The launching intent supplies a "type",
 * which hides copy unless it is 1 and save unless it is 7, and a "position", echoed back with
 * every result. Each button handler returns its own result code, then finishes: copy 1, delete 2,
 * forward 3, open 4, download 5, cloud 6, save 7.
 */
package com.quanevan.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easemob.chatui.R;
import com.easemob.chatui.activity.ESMobBaseActivity;

/**
 * 上下文menu
 * 
 */
public class CustomContextMenu extends ESMobBaseActivity {

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		int type = getIntent().getIntExtra("type", -1);
		setContentView(R.layout.chatview_context_menu);

		if (type != 1) {
			findViewById(R.id.chatview_context_copy).setVisibility(View.GONE);
		}
		if (type != 7) {
			findViewById(R.id.chatview_context_save).setVisibility(View.GONE);
		}
		// Defaults to -1 when the caller passes no position.
		position = getIntent().getIntExtra("position", -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void copy(View view) {
		setResult(1, new Intent().putExtra("position", position));
		finish();
	}

	public void delete(View view) {
		setResult(2, new Intent().putExtra("position", position));
		finish();
	}

	public void forward(View view) {
		setResult(3, new Intent().putExtra("position", position));
		finish();
	}

	public void open(View view) {
		setResult(4, new Intent().putExtra("position", position));
		finish();
	}

	public void save(View view) {
		setResult(7, new Intent().putExtra("position", position));
		finish();
	}

	public void download(View view) {
		setResult(5, new Intent().putExtra("position", position));
		finish();
	}

	public void toCloud(View view) {
		setResult(6, new Intent().putExtra("position", position));
		finish();
	}

	@Override
	public void finish() {
		super.finish();

		// Zero animation resources turn off the closing transition.
		overridePendingTransition(0, 0);
	}

}
