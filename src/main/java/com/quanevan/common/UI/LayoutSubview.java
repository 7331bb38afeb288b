/*
 * Inflates a layout resource id into the subview's content view without a parent, then adds it to
 * the given container when one is passed.
 */
package com.quanevan.common.UI;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * 根据布局ID生成对应的布局的子页面
 */
public abstract class LayoutSubview extends  SubviewBase{
	// 页面对应的布局的ID
	private int layoutResId = 0;

	public LayoutSubview(BaseActivity activity, int layoutRes) {
		super(activity);
		layoutResId = layoutRes;
	}

	@Override
	protected View createView(ViewGroup vg) {
		// Zero skips inflation, leaving contentView and container as they were.
		if(layoutResId != 0){
			container = vg;
			contentView = getInflater().inflate(layoutResId, null);
			if(container != null){
				container.addView(contentView);
			}

		}
		return contentView;
	}
}
