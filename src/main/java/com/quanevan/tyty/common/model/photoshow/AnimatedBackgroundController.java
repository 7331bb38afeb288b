/*
 * Shows or hides a looping background animation on a view, driven by a boolean callback. True
 * installs the animation drawable as the background and starts it. False stops it and puts back
 * the plain color through the skin facade. The view work runs inline on the main thread and is
 * posted to the shared main handler from any other thread.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AnimatedBackgroundController implements BooleanCallback
{
	private boolean playing;
	private View view;
	private AnimationDrawable animation;
	private int backgroundColor;

	public AnimatedBackgroundController(View view, AnimationDrawable animation, int backgroundColor)
	{
		this.view = view;
		this.animation = animation;
		this.backgroundColor = backgroundColor;
		this.playing = false;
	}

	@Override
	public void onResult(final boolean started)
	{
		// The flag is stored on the calling thread before the view update runs, so it can lead the
		// visible state while a posted update is still pending.
		this.playing = started;

		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (started)
				{
					view.setBackground(animation);
					animation.start();
				}
				else
				{
					animation.stop();
					SkinFacade.setViewBackground(view, backgroundColor);
				}
			}
		};

		if (AppHelper.isMainThread())
		{
			runnable.run();
		}
		else
		{
			AppGlobals.runtimeConfig.mainHandler.post(runnable);
		}
	}
}
