/*
 * Reminds the user about lesson recording, with a "never show again" toggle. The static
 * showIfNeeded checks a saved setting before creating and showing the dialog. The toggle only
 * changes the selected state of an image. The confirm button writes that state back into the
 * setting, saves it and closes the dialog, so the choice applies from the next call to
 * showIfNeeded.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveRecordNoticeDialog extends CommonDialog {

    /**
     * Chooses between the two reminder texts in onCreate; fixed when the dialog is constructed.
     */
    private boolean moreReminder;

    public static void showIfNeeded(BaseActivity activity, boolean moreReminder) {
        // The flag is the one written by the confirm button, so once it is saved as true no dialog
        // is created.
        if (!AppGlobals.kidsSetting.hideRecordLiveDialog) {
            new LiveRecordNoticeDialog(activity, moreReminder).show();
        }
    }

    public LiveRecordNoticeDialog(BaseActivity activity, boolean moreReminder) {
        super(activity);
        this.moreReminder = moreReminder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_notification);

        TextView msgTxv = (TextView) findView(R.id.live_notification_desc);
        SkinFacade.setTextViewText(msgTxv, moreReminder ? R.string.message_live_record_remind_more : R.string.message_live_record_remind_one);

        TextView selectTxv = (TextView) findView(R.id.radio_btn_tv);
        SkinFacade.setTextViewText(selectTxv, R.string.message_tst_never_show);

        final ImageView radioSelected = (ImageView) findView(R.id.radio_btn_selected);
        // The image's selected state is the only record of the toggle; each click flips it and
        // swaps the icon to match.
        radioSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioSelected.isSelected()) {
                    radioSelected.setSelected(false);
                    SkinFacade.setImageViewSrc(radioSelected, R.drawable.ls_alone_select_n);
                } else {
                    radioSelected.setSelected(true);
                    SkinFacade.setImageViewSrc(radioSelected, R.drawable.ls_alone_select_p);
                }
            }
        });

        findView(R.id.radio_btn_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the label reuses the image's listener, so both views toggle the same
                // state.
                radioSelected.callOnClick();
            }
        });

        findView(R.id.copy_link_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the current state either way, so confirming with the toggle off also
                // clears an earlier true value.
                AppGlobals.kidsSetting.hideRecordLiveDialog = radioSelected.isSelected();
                AppGlobals.kidsSetting.save();

                dismiss();
            }
        });
    }
}
