/*
 * Confirms and sends a reminder to one or more warning receivers. onCreate fills a receiver line
 * and a message preview from the receiver list and the isGeneral flag, then adds cancel and
 * confirm buttons. Confirm passes the receivers and the flag to
 * socialMemberService.remindWarnUsers. The callback notifies the listener on success and then
 * dismisses. The preview text is not sent; the call carries only receivers and isGeneral.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.gson_WarnPushArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

// 单个或者群发提醒学生
public class WarningInformDialog extends CommonDialog {

    /**
     * Must be non-null, since onCreate reads its size before anything else.
     */
    private List<gson_WarnPushArgu.SWarnPushUser> receivers;
    /**
     * Picks the general message template and is also forwarded to the send call.
     */
    private boolean isGeneral;
    private OnInformListener listener;

    public WarningInformDialog(BaseActivity activity, List<gson_WarnPushArgu.SWarnPushUser> receivers, boolean isGeneral) {
        super(activity);
        this.receivers = receivers;
        this.isGeneral = isGeneral;
    }

    public void setOnInformListener(OnInformListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_warning_inform);
        setTitle(SkinFacade.getSkinString(R.string.description_send_title));

        TextView receiverView = (TextView) findView(R.id.tv_receiver);
        TextView msgView = (TextView) findView(R.id.et_inform_msg);

        // With more than one receiver the first name and the count fill the template, so three
        // receivers show the first name and 3. An empty list leaves the view as the layout has it.
        if (receivers.size() > 1) {
            receiverView.setText(String.format(SkinFacade.getSkinString(R.string.description_text_jsr_placeholder), receivers.get(0).userName, receivers.size()));
        } else if (receivers.size() == 1) {
            receiverView.setText(receivers.get(0).userName);
        }

        if (isGeneral) {
            msgView.setText(String.format(SkinFacade.getSkinString(R.string.description_text_tsnr_ks_placeholder), AppGlobals.userSession.institution.title));
        } else {
            if (receivers.size() == 1) {
                // 单个提醒的时候，需要判断剩余的时间
                if (TextUtils.isEmpty(receivers.get(0).remainDays) || Integer.parseInt(receivers.get(0).remainDays) <= 0) {
                    msgView.setText(String.format(SkinFacade.getSkinString(R.string.description_text_tsnr_expired_yxq_placeholder), AppGlobals.userSession.institution.title)
                            + "\n" + SkinFacade.getSkinString(R.string.description_ndzhydqjslxlscl));
                } else {
                    msgView.setText(String.format(SkinFacade.getSkinString(R.string.description_text_tsnr_placeholder),
                            AppGlobals.userSession.institution.title, receivers.get(0).remainDays));
                }

            } else {
                // Several receivers have no single day count, so a fixed string fills the days
                // slot.
                msgView.setText(String.format(SkinFacade.getSkinString(R.string.description_text_tsnr_placeholder), AppGlobals.userSession.institution.title, SkinFacade.getSkinString(R.string.description_xx)));
            }
        }

        // Hides the close control so the dialog ends only through cancel, send or a dismiss call.
        setCloseVisible(false);
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), this::onCancelClick);
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), this::onSendClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onSendClick(View view) {
        sendInform();
    }

    private void sendInform() {
        // Asynchronous; the outcome arrives in onInformResult.
        Services.socialMemberService.remindWarnUsers(receivers, isGeneral, this::onInformResult);
    }

    private void onInformResult(BaseResponse response, Exception error){
        // The listener runs only when handleResult returns true for this response and error.
        if (ErrorToaster.handleResult(getBaseActivity(), response, error, SkinFacade.getSkinString(R.string.description_send_title), true)){
            if (listener != null) listener.onInform();
        }
        // Dismissed on failure as well as success.
        dismiss();
    }

    public interface OnInformListener {
        void onInform();
    }
}
