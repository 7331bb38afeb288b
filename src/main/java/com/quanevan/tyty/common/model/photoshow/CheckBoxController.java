/*
 * Reflects a boolean callback onto a check box. It sets the checked state and, when the box's
 * background is an AnimationDrawable, starts the animation for true and stops it for false. The
 * update runs inline on the main thread and is posted to the main handler from any other thread.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;

public class CheckBoxController implements BooleanCallback
{
	private CheckBox checkBox = null;

	public CheckBoxController(CheckBox checkBox)
	{
		this.checkBox = checkBox;
	}

	@Override
	public void onResult(final boolean checked)
	{
		// With a null box every callback does nothing.
		if(checkBox != null)
		{
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					checkBox.setChecked(checked);

					Drawable drawable = checkBox.getBackground();
					if (drawable != null && drawable instanceof AnimationDrawable) {
						if (checked) {
							((AnimationDrawable) drawable).start();
						} else {
							((AnimationDrawable) drawable).stop();
						}
					}
				}
			};
			if(AppHelper.isMainThread())
			{
				runnable.run();
			}
			else
			{
				AppGlobals.runtimeConfig.mainHandler.post(runnable);
			}
		}
	}
}
