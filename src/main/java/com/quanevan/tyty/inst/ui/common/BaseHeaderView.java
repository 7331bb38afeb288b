/*
 * Horizontal header row that callers fill in code with weighted children. Children can be plain
 * text cells, clickable icon-and-text items inflated from list_header_clickable_item, or clickable
 * text items. Text colors and backgrounds come from SkinFacade, and side margins are given in
 * design units and scaled with screenLayout.scaleX. The header's own layout params can be replaced
 * by setHeaderMarginAndHeight, which always builds linear-layout params, or by
 * setContainerLayoutStyle, which picks the params class that matches the parent.
 */
package com.quanevan.tyty.inst.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BaseHeaderView extends AutoLinearLayout {
	/**
	 * Records which parent type the header's params were last built for; it starts as linear.
	 */
	kLayoutParamsStyle layoutStyle = kLayoutParamsStyle.kLinearLayout;
	public enum kLayoutParamsStyle {
		kLinearLayout,	//普通Layout
		kRelativeLayout,//相对的
		kFrameLayout,
	}
	public BaseHeaderView(Context context) {
		this(context, null);
	}
	public BaseHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public BaseHeaderView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The LayoutParams class must match the parent ViewGroup. For example, kRelativeLayout builds
	 * RelativeLayout.LayoutParams that fill the parent in both directions.
	 */
	private void setContainerLayoutStyle(kLayoutParamsStyle style){
		layoutStyle = style;
		if(layoutStyle == kLayoutParamsStyle.kRelativeLayout){
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(relativeLayoutParams);
		}else if(layoutStyle == kLayoutParamsStyle.kFrameLayout){
			FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(relativeLayoutParams);
		}else{
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
		}
	}

	public void setHeaderBackground(int skinRes){
		setBackground(SkinFacade.getSkinDrawable(skinRes));
	}
	/**
	 * Always builds this layout's own LayoutParams, replacing any earlier params, including those
	 * set by setContainerLayoutStyle. The width fills the parent; the height and the margins are
	 * used as pixels, without scaling.
	 */
	public void setHeaderMarginAndHeight(int leftMargin,int rightMargin,int height) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		params.leftMargin = leftMargin;
		params.rightMargin = rightMargin;
		setLayoutParams(params);
	}
	/**
	 * A width of 0 with a weight splits the row by weight. For example, cells with weights 1 and 2
	 * get one third and two thirds of the width. Text over two lines ends in an ellipsis. The view
	 * is returned so the caller can restyle it.
	 */
	public TextView addTextView(String title, float weight, int leftRight, int rightRight){
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
	  	params.weight = weight;
		params.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(leftRight);
		params.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(rightRight);

		TextView textView = new TextView(getContext());
		textView.setText(title);
		textView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
		textView.setLayoutParams(params);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxLines(2);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(),R.dimen.text_list_header_font));
		textView.setTypeface(ViewUtils.typeface);
		addView(textView);
		return textView;
	}

	public void addIconItem(String text,int imgRes,float weight,View.OnClickListener onItemClick){
		// Inflating with attachToRoot false keeps the XML layout params, created for this parent
		// type, so they can be cast and given a weight before addView attaches the item.
		View parent = LayoutInflater.from(getContext()).inflate(R.layout.list_header_clickable_item,this,false);
		LayoutParams layoutParams = (LayoutParams)parent.getLayoutParams();
		layoutParams.weight = weight;
		parent.setLayoutParams(layoutParams);
		TextView textView = (TextView)parent.findViewById(R.id.list_header_clickable_item_tv);
		ImageView imgView = (ImageView) parent.findViewById(R.id.list_header_clickable_item_img);
		textView.setText(text);
		textView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
		imgView.setImageResource(imgRes);
		// The listener goes on the whole item, so a tap anywhere on it, not only on the icon,
		// triggers it.
		parent.setOnClickListener(onItemClick);
		addView(parent);
	}
	/**
	 * Same inflation as addIconItem, but it leaves the image view untouched and adds scaled side
	 * margins.
	 */
	public void addClickableTextItem(String title, float weight, int leftRight, int rightRight, View.OnClickListener onItemClick){
		View parent = LayoutInflater.from(getContext()).inflate(R.layout.list_header_clickable_item,this,false);
		LayoutParams layoutParams = (LayoutParams)parent.getLayoutParams();
		layoutParams.weight = weight;
		layoutParams.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(leftRight);
		layoutParams.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(rightRight);

		parent.setLayoutParams(layoutParams);
		TextView textView = (TextView)parent.findViewById(R.id.list_header_clickable_item_tv);
		textView.setText(title);
		textView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
		parent.setOnClickListener(onItemClick);
		addView(parent);
	}
}
