/*
 * Shows a one-button result dialog with an optional top image, a message and an optional second
 * line. Values given through setters before show() are applied once by initViews from onCreate.
 * show7 builds a centered version whose button text comes from a fixed string resource. The button
 * closes the dialog and then notifies OnCloseListener.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SuccessDialog extends CommonDialog {
    private String message;
    private String subMessage;
    private String buttonText;
    private OnCloseListener closeListener;
    /**
     * -1 keeps the layout's gravity; show7 sets Gravity.CENTER for both message views.
     */
    private int gravity = -1;
    private int buttonBackground = R.drawable.bg_btn_login;
    /**
     * 0 keeps whatever image the layout defines.
     */
    private int imageRes;

    private ImageView topImage;
    private TextView messageView, subMessageView;
    private Button closeButton3;

    public SuccessDialog(BaseActivity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    /**
     * The button text is always button_zdl here; callers choose only the image, texts and close
     * callback.
     */
    public static void show7(BaseActivity activity, int imageRes, String message, String subMessage, OnCloseListener closeListener) {
        SuccessDialog dialog = new SuccessDialog(activity);
        dialog.setImageRes(imageRes);
        dialog.setMessage(message);
        dialog.setSubMessage(subMessage);
        dialog.setGravity(Gravity.CENTER);
        dialog.setButtonTextRes(R.string.button_zdl);
        dialog.setCloseListener(closeListener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success_commit);
        // 设置窗口的宽度
        ViewUtils.setDialogMatchParent(this);
        // initViews must run first, because bindCloseListener uses closeButton3 assigned there.
        initViews();
        bindCloseListener();
    }

    private void initViews() {
        topImage = (ImageView) findViewById(R.id.dialog_top_img);
        messageView = (TextView) findViewById(R.id.dialog_no_title_message);
        subMessageView = (TextView) findViewById(R.id.dialog_no_title_message_2);
        closeButton3 = (Button) findViewById(R.id.dialog_no_title_close_btn);
        messageView.setText(message);
        // An empty or null subMessage leaves the second line at the layout's visibility.
        if (!TextUtils.isEmpty(subMessage)) {
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(subMessage);
        }

        // The drawable is looked up through SkinFacade, so it follows the active skin.
        if (imageRes != 0) {
            topImage.setBackground(SkinFacade.getSkinDrawable(imageRes));
        }

        SkinFacade.setViewBackground((View) closeButton3, buttonBackground);
        // buttonText stays null unless setButtonTextRes was called before show().
        closeButton3.setText(buttonText);

        if (gravity != -1) {
            messageView.setGravity(gravity);
            subMessageView.setGravity(gravity);
        }
    }

    private void bindCloseListener() {
        closeButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() runs before the listener, so the callback sees the dialog already
                // closing.
                close();
                if (closeListener != null)
                    closeListener.onClose();
            }
        });
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    /**
     * Private, so only show7 can change gravity; other callers get the layout default.
     */
    private void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Resolved at call time, so it must be called before show() to appear.
     */
    public void setButtonTextRes(int resId) {
        buttonText = SkinFacade.getSkinString(resId);
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        public void onClose();
    }
}
