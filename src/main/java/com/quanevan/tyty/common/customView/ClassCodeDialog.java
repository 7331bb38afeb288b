/*
 * Shows a group's registration code. onCreate inflates the layout, finds the views, starts loading
 * the code and wires the buttons. Long-pressing the code copies it to the clipboard, and share
 * passes the shown text to the listener. For teachers, admins and owners, refresh closes this
 * dialog and opens a confirmation dialog: its cancel button reopens this one, and its confirm
 * button requests a new code, after which this dialog shows again. The listener must be set before
 * the user copies or regenerates, because those paths call it directly.
 */
package com.quanevan.tyty.common.customView;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ClassCodeDialog extends CommonDialog {

    private BaseActivity activity;
    private ImageView closeButton;
    private TextView shareButton, codeText, refreshButton;
    private SGroupInfo groupInfo;
    private ClassCodeListener listener;

    public interface ClassCodeListener {
        void onCodeCopied();

        void onShareClicked(String code);

        void onCodeRegenerated();
    }

    public ClassCodeDialog(BaseActivity context, SGroupInfo groupInfo) {
        super(context);
        setOwnerActivity(context);
        this.activity = context;
        this.groupInfo = groupInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_class_sn);
        ViewUtils.setDialogMatchParent(this);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        codeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The copy and the onCodeCopied callback happen only when a clipboard manager is
                // returned.
                ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("Label", codeText.getText());
                if (myClipboard != null) {
                    myClipboard.setPrimaryClip(myClip);
                    listener.onCodeCopied();
                }

                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes for every user. For any role other than teacher, admin or
                // owner, nothing else happens and the dialog simply disappears.
                close();
                if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isOwner()) {
                    final CommonDialog2 dialog = new CommonDialog2(getBaseActivity());
                    dialog.setTitle(R.string.title_t_shi);
                    dialog.setMessageRes(R.string.message_dig_after_regeneration_system_create_class_code_old_will_expire);
                    dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            show();
                        }
                    });
                    dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            regenerateRegCode();
                        }
                    });
                    dialog.show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareClicked(codeText.getText().toString());
                }
            }
        });

        // When AppGlobals.isModeCode17() is true, the share button is hidden, so onShareClicked
        // cannot be sent.
        if (AppGlobals.isModeCode17()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    private void loadRegCode() {
        Services.ClassApi.getRegCode(groupInfo.getID(), new ResponseCallback<RegCodeResponse>() {
            @Override
            public void onFinish(RegCodeResponse r, Exception e) {
                // Only a true result from handleResultInActivity leads to reading r.regCode.
                if (ErrorToaster.handleResultInActivity(r, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (codeText == null) {
                        return;
                    }

                    codeText.setText(r.regCode.code);
                }
            }
        });
    }

    private void regenerateRegCode() {
        Services.ClassApi.regenerateRegCode(groupInfo.getID(), new ResponseCallback<RegCodeResponse>() {
            @Override
            public void onFinish(RegCodeResponse r, Exception e) {
                // show() runs before the result is checked, so the dialog comes back either way;
                // on failure it still shows the earlier code.
                show();
                if (ErrorToaster.handleResultInActivity(r, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (codeText == null) {
                        return;
                    }

                    codeText.setText(r.regCode.code);
                    // Notified only after the new code is on screen.
                    listener.onCodeRegenerated();
                }
            }
        });

    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.dialog_class_sn_close_btn);
        codeText = (TextView) findViewById(R.id.dialog_class_sn_tv);
        refreshButton = (TextView) findViewById(R.id.dialog_class_sn_refresh_tv);
        shareButton = (TextView) findViewById(R.id.dialog_class_share_btn);

        // Loading starts after codeText is found, so the callback has a view to write into.
        loadRegCode();
    }

    public void setListener(ClassCodeListener listener) {
        this.listener = listener;
    }

}
