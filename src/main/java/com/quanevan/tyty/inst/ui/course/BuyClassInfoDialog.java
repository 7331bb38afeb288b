/*
 * Shows a read-only dialog for one period record: the record's operator as a display name and its
 * message as the remark, with a single confirm button that only dismisses the dialog.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BuyClassInfoDialog extends CommonDialog {
    /**
     * Supplied at construction and read only in onCreate, where operator and message are read
     * without a null check, so it must be non-null by the time the dialog is shown.
     */
    private SUserPeriodRecord periodRecord;

    public BuyClassInfoDialog(BaseActivity activity,SUserPeriodRecord periodRecord) {
        super(activity);
        this.periodRecord = periodRecord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes true here, while the delete dialogs in this package pass false.
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_show_buyclass);
        setTitle(SkinFacade.getSkinString(R.string.title_bzxx));

        TextView handlerTxtView = (TextView) findView(R.id.handler_tv);
        TextView remarkTxtView = (TextView) findView(R.id.remark_tv);

        // The operator goes through UserNameHelper for its display name, while the message is
        // shown as stored.
        handlerTxtView.setText(UserNameHelper.getDisplayName(periodRecord.operator));
        remarkTxtView.setText(periodRecord.message);

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setCloseVisible(false);
    }
}
