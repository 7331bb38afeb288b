/*
 * A numeric stepper: a text field between a minus button and a plus button, where each press
 * parses the field as an integer, moves it by one and writes it back. The value range goes to an
 * IntRangeInput bound to the field, and setMaxLength can cap the text by weighted length, counting
 * ASCII characters as 1 and others as 2. All child views are bound in initView from the
 * constructor, so every public method relies on that having run.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class PMEditText extends AutoLinearLayout {
	

	private EditText editView;
	private ImageButton leftButton;
	private ImageButton rightButton;

	private TextLengthLimiter inputCounter;
	/**
	 * Applied once in initView; setMinNum and setMaxNum only forward new bounds to it.
	 */
	private IntRangeInput numLimiter;
	
	public PMEditText(Context context) {
		this(context, null);
	}

	public PMEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this view as the parent attaches the layout's children here, so the
		// findViewById calls below search this view's own subtree.
		View view = LayoutInflater.from(context).inflate(R.layout.pm_edittext, this);
		editView = (EditText) view.findViewById(R.id.pm_editview);
		leftButton = (RectImageButton) view.findViewById(R.id.left_btn);
		rightButton = (RectImageButton) view.findViewById(R.id.right_btn);
		SkinResourcesUtils.setImageDrawable(leftButton, R.drawable.ls_shape_reduce);
		SkinResourcesUtils.setImageDrawable(rightButton, R.drawable.ls_shape_add);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (editView.getText() != null) {
					// Empty or non-numeric text is left unchanged.
					int num;
					try {
						num = Integer.valueOf(editView.getText().toString()) - 1;
					} catch (NumberFormatException ex) {
						return;
					}
					// The field may go down to -1 and no lower: "0" becomes "-1", but "-1" gives
					// -2, which is rejected, so the text stays and the minus button is disabled
					// instead.
					if (num >= -1) {
						editView.setText(String.valueOf(num));
					} else {
						leftButton.setEnabled(false);
					}
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (editView.getText() != null) {
					int num;
					try {
						num = Integer.valueOf(editView.getText().toString()) + 1;
					} catch (NumberFormatException ex) {
						return;
					}
					editView.setText(String.valueOf(num));
					// Any result of 0 or more turns the minus button back on, undoing the lockout
					// set at -2 by the minus handler.
					if (num > -1) {
						leftButton.setEnabled(true);
					}
				}
			}
		});
		inputCounter = TextLengthLimiter.newInstance(editView);
		numLimiter = IntRangeInput.of(editView);
		numLimiter.apply();
	}

	public String getText() {
		// Always returns a non-null string, giving "" when the field is empty.
		return !TextUtils.isEmpty(editView.getText()) ? editView.getText().toString() : "";
	}
	public void setEditable(boolean isEdit){
		editView.setEnabled(isEdit);
		// Read-only mode also hides both step buttons, so the value can't be changed by pressing
		// them either.
		leftButton.setVisibility(isEdit ? VISIBLE : GONE);
		rightButton.setVisibility(isEdit ? VISIBLE : GONE);
	}
	
	/**
	 * setFilters below replaces the field's whole filter array, so any filter set on the field
	 * before this call is dropped.
	 */
	public void setMaxLength(final int maxLength){
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int destPos = 0;
				int sourcePos = 0;
				// 原内容的长度
				int oldContentLength = 0;
				
				while(oldContentLength <= maxLength && destPos < dest.length()){
					// Characters in [dstart, dend) are about to be replaced by source, so they
					// don't count toward the existing length.
					if (destPos >= dstart && destPos < dend) {
						destPos++;
						continue;
					}
					oldContentLength = dest.charAt(destPos++) < 128 ? ++oldContentLength : oldContentLength + 2;
				}
				
				// 原内容长度已经超过最大长度
				if(oldContentLength > maxLength){
					return "";
				}
				// 继续累加新输入内容的长度，直到超过最大长度或遍历完
				while(oldContentLength <= maxLength && sourcePos < source.length()){
					// Example: maxLength 5, dest "abc" (weight 3), source of two non-ASCII
					// characters: the first brings the total to 5, the second to 7, sourcePos ends
					// at 2, and the return keeps only the first character.
					oldContentLength = source.charAt(sourcePos++) < 128 ? ++oldContentLength : oldContentLength + 2;
				}
				// 超过最大长度时去掉最后累加的字符
				return source.subSequence(0, oldContentLength > maxLength ? --sourcePos : sourcePos);
			}	
		};
		editView.setFilters(new InputFilter[] { filter });
		
	}
	public void setMaxNum(int maxNum){
		numLimiter.setMaxValue(maxNum);
	}
	public void setMinNum(int minNum){
		numLimiter.setMinValue(minNum);
	}
	public void setPMImageVisible(boolean isVisiable){
		leftButton.setVisibility(isVisiable ? VISIBLE : GONE);
		rightButton.setVisibility(isVisiable ? VISIBLE : GONE);
	}
	public void setText(String text){
		editView.setText(text);
	}
}
