/*
 * A dialog where the user types a chat message for the live room. onCreate inflates the layout,
 * fills it to the screen, asks for the soft keyboard, and wires a container tap to dismiss and the
 * send button to sendMessage. setHint and setSendText store their values; onCreate applies them
 * later, or they update the views at once if already built, so either call order works. On send,
 * non-empty text goes to the OnSendListener, then the field is cleared, the keyboard hidden and
 * the dialog dismissed. Empty text shows a toast instead. show also asks the input method to open
 * the keyboard.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinHelperCallback;

public class LiveImSendDialog extends ActivityDialog {
    private TextView sendButton;
    private EditText inputEdit;
    private InputMethodManager inputMethodManager;
    private OnSendListener sendListener;
    private String hint;
    private String sendText;

    public void setOnSendListener(OnSendListener listener){
        sendListener = listener;
    }

    public interface OnSendListener{
        void onSend(String msg, SendCallback sendCallback);
    }

    public interface SendCallback{
    }

    public LiveImSendDialog(BaseActivity activity, eClassColorType currentColorType) {
        super(activity, R.style.dialog_background_style);
        // Only the cartoon colour type gets the skin config. It is stored now and applied in
        // onCreate, since the views do not exist yet.
        if (currentColorType == eClassColorType.cartoon){
            setSkinConfig(SkinHelperCallback.getInstance());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_im_send_msg);

        ViewUtils.setDialogMatchParent(this);

        // Any tap on the container view closes the dialog without sending.
        findView(R.id.live_im_send_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inputEdit = (EditText) findView(R.id.live_im_inputmsg_et);
        inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // 控制软键盘
        if (getWindow() != null) {
            // STATE_VISIBLE opens the keyboard on show, and ADJUST_RESIZE shrinks the window so
            // the input stays above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        sendButton = (TextView) findView(R.id.live_im_sendmsg_tv);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(inputEdit);
            }
        });

        if (AppGlobals.runtimeConfig.hideCursor) {
            inputEdit.setCursorVisible(false);
        }

        // Applies a hint set before the views existed; an empty or null hint leaves the layout's
        // own hint.
        if (!TextUtils.isEmpty(hint))
            inputEdit.setHint(hint);

        if (!TextUtils.isEmpty(sendText))
            sendButton.setText(sendText);

    }

    /**
     * Can be called before or after onCreate: the field covers the first case, and the null check
     * covers the second.
     */
    public void setHint(String hintString){
        hint = hintString;
        if (inputEdit != null){
            inputEdit.setHint(hintString);
        }
    }

    public void setSendText(String text){
        sendText = text;
        if (sendButton != null){
            sendButton.setText(text);
        }
    }

    private void sendMessage(EditText edittext){
        // With no listener a tap does nothing: the text stays and the dialog stays open.
        if (sendListener == null)
            return;

        if (edittext.getText() != null && edittext.getText().length() > 0){
            // Appending "" turns the Editable into a String. The SendCallback passed is an empty
            // object.
            sendListener.onSend(edittext.getText() + "", new SendCallback() {
            });
            edittext.setText("");
            // 控制软键盘消失
            InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMgr != null) {

                inputMgr.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            dismiss();
        }else {
            ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.description_bnwk), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        super.show();

        // inputEdit is null until onCreate has run; Dialog.show runs onCreate on the first show,
        // so it is normally set by now.
        if (inputEdit != null) {

            inputEdit.setFocusable(true);
            if (inputMethodManager == null) {
                // Looked up once from the owning activity and cached for later shows.
                inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
