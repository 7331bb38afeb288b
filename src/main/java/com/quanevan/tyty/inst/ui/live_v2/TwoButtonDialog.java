/*
 * Shows a dialog with top, center and bottom buttons whose labels and click handlers the caller
 * sets; tapping the parent area closes it. Texts may be set before or after the layout exists:
 * setters store them and also update a button once initViews has run, and initViews applies stored
 * non-empty texts. Click listeners are only stored by their setters and bound in initViews, so
 * they must be set before the dialog is created.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.inst.R;

public class TwoButtonDialog extends ActivityDialog {

    private String topText, bottomText, centerText;
    private Button topButton, centerButton, bottomButton;
    private View.OnClickListener topClickListener = null, bottomClickListener = null, centerClickListener = null;

    public TwoButtonDialog(BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button_layout);

        initViews();
    }

    private void initViews() {
        topButton = findViewById(R.id.dialog_two_button_btn_top);
        centerButton = findViewById(R.id.dialog_two_button_btn_center);
        bottomButton = findViewById(R.id.dialog_two_button_btn_bottom);

        findViewById(R.id.dialog_two_button_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Empty or null stored texts leave the layout's own label in place. By contrast,
        // setTopText called after creation writes even an empty string.
        if (!TextUtils.isEmpty(topText))
            topButton.setText(topText);

        if (!TextUtils.isEmpty(centerText))
            centerButton.setText(centerText);

        if (!TextUtils.isEmpty(bottomText))
            bottomButton.setText(bottomText);

        // A null listener, the default, leaves the button with no handler.
        topButton.setOnClickListener(topClickListener);
        centerButton.setOnClickListener(centerClickListener);
        bottomButton.setOnClickListener(bottomClickListener);
    }

    /**
     * Only stores the listener. Calling this after onCreate does not reach the button, because
     * initViews runs only from onCreate.
     */
    public void setTopClickListener(View.OnClickListener listener) {
        this.topClickListener = listener;
    }

    public void setCenterClickListener(View.OnClickListener listener) {
        this.centerClickListener = listener;
    }

    public void setBottomClickListener(View.OnClickListener listener) {
        this.bottomClickListener = listener;
    }

    public void setTopText(String text) {
        topText = text;

        if (topButton != null)
            topButton.setText(text);
    }

    public void setBottomText(String text) {
        bottomText = text;

        if (bottomButton != null)
            bottomButton.setText(text);
    }

    public void setCenterText(String text) {
        centerText = text;

        if (centerButton != null)
            centerButton.setText(text);
    }

    /**
     * Shows the bottom button only when achievements are enabled.
     */
    public void refreshBottomButtonVisibility() {
        // Does nothing before onCreate. INVISIBLE keeps the button's space in the layout, so the
        // other buttons do not shift.
        if (bottomButton != null)
            bottomButton.setVisibility(AppGlobals.subjectConfig.isHasAchievement() ? View.VISIBLE : View.INVISIBLE);
    }
}
