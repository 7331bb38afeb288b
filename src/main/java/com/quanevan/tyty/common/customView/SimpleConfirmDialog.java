/*
 * Confirm dialog whose fields, set through the setters, are read once in initViews when onCreate
 * runs. Setter calls must therefore come before the dialog is shown to take effect. Button texts
 * are string resources applied through SkinFacade. Button size is a pixel value that defaults to
 * the font_text_t3 dimension.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

// 带有消息、左右按钮和关闭按钮的dialog
public class SimpleConfirmDialog extends CommonDialog {

    private String message;
    private String subMessage;
    private int leftTextResId;
    private int rightTextResId;
    private TextView titleText;
    private TextView messageText;
    private AutoRelativeLayout contentLayout;
    private CommonDialog2.ButtonClickListener leftClickListener;
    private CommonDialog2.ButtonClickListener rightClickListener;
    private CommonDialog2.ButtonClickListener closeClickListener;
    /**
     * Pixel size applied to both buttons.
     */
    private int textSize;

    public SimpleConfirmDialog(BaseActivity ownerActivity) {
        super(ownerActivity);
        // Default button texts, used unless a non-zero id is set.
        leftTextResId = R.string.button_q_xiao;
        rightTextResId = R.string.button_q_ding;
        textSize = ViewUtils.getResourceSizePx(getContext(), R.dimen.font_text_t3);
        setOwnerActivity(ownerActivity);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLeftClickListener(CommonDialog2.ButtonClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(CommonDialog2.ButtonClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setLeftTextResId(int leftTextResId) {
        // Zero is ignored, so the default text stays.
        if (leftTextResId != 0)
            this.leftTextResId = leftTextResId;
    }

    public void setRightTextResId(int rightTextResId) {
        if (rightTextResId != 0)
            this.rightTextResId = rightTextResId;
    }

    /**
     * Stored as is and used directly as a pixel size in initViews.
     */
    public void setTextSizeRes(int textSizeRes) {
        if (this.textSize != textSizeRes)
            this.textSize = textSizeRes;
    }

    /**
     * Valid only after onCreate, which looks up contentLayout.
     */
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_with_close);

        initViews();
    }

    private void initViews() {

        contentLayout = findView(R.id.dialog_content_parent);
        titleText = (TextView) findViewById(R.id.dialog_no_title_message);
        messageText = (TextView) findViewById(R.id.dialog_no_title_message_2);

        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(this.message))
            titleText.setText(message);

        // The second line is made visible only when subMessage is non-empty.
        if (!TextUtils.isEmpty(this.subMessage)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(subMessage);
        }

        View bottomContentView = findView(R.id.bottom_btn_container);
        bottomContentView.setVisibility(View.VISIBLE);

        ColorFiltButton leftBtn = (ColorFiltButton) findViewById(R.id.notitle_left_button);
        ColorFiltButton rightBtn = (ColorFiltButton) findViewById(R.id.notitle_right_button);

        // Both buttons share the same pixel size.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        ColorFiltImageView closeBtn = (ColorFiltImageView) findViewById(R.id.iv_close_btn);

        SkinFacade.setTextViewTextOrBackground(leftBtn, leftTextResId);
        SkinFacade.setTextViewTextOrBackground(rightBtn, rightTextResId);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the left button just closes; with one, closing is up to the
                // listener.
                if (leftClickListener == null)
                    dismiss();
                else
                    leftClickListener.onClick(v);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button never closes the dialog itself, only calls its listener when
                // one is set.
                if (rightClickListener != null)
                    rightClickListener.onClick(v);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close always dismisses first, then notifies any listener.
                dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
            }
        });

    }
}
