/*
 * Collects a required free-text reason of up to 1000 characters and hands it to a listener
 * supplied by the caller. onCreate inflates the layout, binds the views, and then attaches the
 * listeners; this order matters because setListeners uses the fields that bindViews fills. A
 * length limiter keeps a "current/max" counter in step as the user types. Confirming with only
 * whitespace shows a prompt instead of closing the dialog.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FailureReasonDialog extends Dialog {

    private BaseActivity activity;
    private EditText reasonEdit;
    private ColorFiltButton cancelBtn;
    private ColorFiltButton confirmBtn;
    private OnReasonConfirmListener listener;
    private TextView textNumView;
    /**
     * The listener is required, because confirm calls it without a null check.
     */
    public FailureReasonDialog(BaseActivity activity,OnReasonConfirmListener listener) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_failure_reason);
        bindViews();
        setListeners();
        ViewUtils.setDialogMatchParent(this);

    }

    private void bindViews() {
        reasonEdit = (EditText) findViewById(R.id.etFailureReason);
        cancelBtn = (ColorFiltButton) findViewById(R.id.cfbCancel);
        confirmBtn = (ColorFiltButton) findViewById(R.id.cfbConfirm);
        textNumView = (TextView) findViewById(R.id.tvTextNum);
        // This starting counter matches the empty field and the 1000 limit set in setListeners;
        // the limiter callback updates it once the text changes.
        textNumView.setText("0/1000");
    }

    private void setListeners() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Trimmed so that a reason made only of spaces or newlines counts as empty. The
                // trimmed text is also what the listener receives.
                String reason = reasonEdit.getText().toString().trim();
                if(TextUtils.isEmpty(reason)) {
                    ToastUtil.showToast(activity,
                            SkinFacade.getSkinString(R.string.description_qsrsxyy));
                    return;
                }

                // The listener runs before dismiss, and only for a non-empty reason.
                listener.onConfirm(reason);
                dismiss();

            }
        });

        // Caps input at 1000 characters and reports each change, so 37 typed characters show
        // "37/1000".
        TextLengthLimiter.newInstance(reasonEdit).applyMaxLength(1000, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int currentLength) {
                textNumView.setText(String.format("%d/%d",currentLength,maxLength));
            }
        });
    }

    public interface OnReasonConfirmListener {
        void onConfirm(String reason);
    }

}
