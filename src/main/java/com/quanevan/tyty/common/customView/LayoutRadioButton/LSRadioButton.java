/*
 * Layout-based radio button with an icon and a label, whose selection is settled by its parent
 * LSRadioGroup. A click only records pendingSelected and asks the group for an update; the group
 * then calls setCheckState on each button during its next layout. Outside a group, a click only
 * changes pendingSelected.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LSRadioButton extends AutoLinearLayout {
    private OnCheckedChangeListener checkedChangeListener;

    private TextView textView;
    private ImageView selectedIcon;

    protected boolean pendingSelected;

    public LSRadioButton(Context context) {
        this(context, null);
    }

    public LSRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        // Installs the internal click handler; the listener passed to setOnClickListener is never
        // used, so every call leaves that same handler in place.
        setOnClickListener(null);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean will);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.ls_radio_button, this);

        selectedIcon = (ImageView) findViewById(R.id.radio_btn_selected);
        textView = (TextView) findViewById(R.id.radio_btn_tv);
    }

    protected void setWillSelected(boolean will) {
        pendingSelected = will;
    }

    /**
     * 监听预选中状态改变
     */
    public void setCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a toggle relative to isSelected; the group reads this flag on its next
                // layout.
                pendingSelected = !isSelected();
                if (getParent() != null && getParent() instanceof LSRadioGroup) {
                    ((LSRadioGroup) getParent()).requestCheckUpdate();
                }
            }
        });
    }

    public void setText(int textResId) {
        textView.setText(SkinFacade.getSkinString(textResId));
    }

    public void setText(String text) {
        textView.setText(text);
    }


    public void setChecked() {
        // Goes through the same click handler, so this requests a toggle relative to isSelected
        // rather than forcing the checked state.
        callOnClick();
    }

    protected void setCheckState(boolean selected) {
        pendingSelected = selected;

        SkinFacade.setImageViewSrc(selectedIcon, selected ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(pendingSelected);
        }

        // Clearing the flag after notifying means the next group update unchecks this button
        // unless it is clicked again.
        pendingSelected = false;
    }
}
