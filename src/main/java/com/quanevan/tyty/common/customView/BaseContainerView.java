/*
 * Builds a frame with a title image taken from the titleImageView XML attribute, an inner
 * container and a close button wired to BaseContainerCloseListener. The one- and two-argument
 * constructors chain to the three-argument one, so the layout is inflated once whichever
 * constructor is used. Each constructor stores the context as an Activity, so an Activity must be
 * passed.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.R;

public class BaseContainerView extends RelativeLayout {
	private ImageView titleImage;
	private ColorFiltImageView closeButton;
	private RelativeLayout container;
	Activity activity;

	public BaseContainerView(Context context) {
		this(context, null);
		activity = (Activity) context;
	}

	public BaseContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		activity = (Activity) context;
	}

	public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
		activity = (Activity) context;
	}

	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.base_contener_layout, this);
		titleImage = (ImageView) findViewById(R.id.titleImageView);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseContainerView);
		// getDrawable returns null when the attribute is unset, which leaves the title image
		// empty.
		titleImage.setImageDrawable(a.getDrawable(R.styleable.BaseContainerView_titleImageView));
		a.recycle();
		container = (RelativeLayout) findViewById(R.id.container);
		closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new BaseContainerCloseListener(this));
	}

	public void setTitleImage(int id) {
		titleImage.setImageResource(id);
	}

}
