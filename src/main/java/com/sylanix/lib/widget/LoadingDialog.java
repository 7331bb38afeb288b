/*
 * Shows a loading dialog with an optional message line. The constructor inflates the layout at
 * once and shows the default message. setMessage later replaces the text, or hides the line when
 * given null or empty text.
 */
package com.sylanix.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylanix.library.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    String message ="加载中...";

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        initView();
    }

    private void initView() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.abc_reading_layout_loading_dialog);
        setCancelable(true);
        messageView = findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
