/*
 * Edits a description of at most 100 characters in a common dialog with a live used/max counter,
 * and reports the outcome through a RenameWorkcellDialog.RenameListener. setDesc works before or
 * after the dialog is created: before onCreate the text is kept in a field and copied into the
 * edit box during onCreate, afterwards it goes straight into the box. Confirm passes the box
 * contents through AppHelper.getTextOrNull to onConfirm, and cancel calls onCancel.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.workcell.RenameWorkcellDialog;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ModifyDescDialog extends CommonDialog {
    /**
     * Optional; when it is null, both buttons do nothing from this class.
     */
    private RenameWorkcellDialog.RenameListener callback;
    private EditText descEdit;
    private String desc;

    public ModifyDescDialog(BaseActivity activity) {
        super(activity);
    }

    public void setCallback(RenameWorkcellDialog.RenameListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_modify_workcell_desc);
        setTitle(SkinFacade.getSkinString(R.string.title_bjbz));
        setCloseVisible(false);

        descEdit = (EditText) findView(R.id.modify_desc_et);
        descEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrbzxxcxxjgly));
        final TextView numTv = findView(R.id.modify_desc_num_tv);
        // Cap passed to the limiter; the counter reports against it, e.g. "37/100" after 37
        // characters.
        int maxLength = 100;

        TextLengthLimiter.newInstance(descEdit)
                .applyMaxLength(maxLength, new TextLengthLimiter.OnLengthChangedListener() {
                    @Override
                    public void onLengthChanged(int maxLength, int useLength) {
                        numTv.setText(String.format("%d/%d", useLength, maxLength));
                    }
                });


        // Applies any text handed to setDesc before the edit view existed.
        descEdit.setText(desc);

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only informs the callback; the shown code does not dismiss the dialog
                // here.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Confirm hands over the box text through getTextOrNull rather than the raw
                    // Editable.
                    callback.onConfirm(AppHelper.getTextOrNull(descEdit));
                }
            }
        });
    }

    public void setDesc( String desc ) {
        // descEdit is null until onCreate runs, so early text is parked in desc; once the view
        // exists, later calls write to the view and leave desc untouched.
        if( descEdit == null )
            this.desc = desc;
        else
            descEdit.setText( desc );
    }
}
