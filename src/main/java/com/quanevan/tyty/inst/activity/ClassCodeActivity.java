/*
 * Lets the signed-in user join a class by typing an invitation code. The layout's texts are
 * replaced with skin strings, and its no-code entry is hidden. The join button checks that the
 * code is not empty, shows a loading indicator and asks the social member service to add the
 * current user to the class. On success with a returned group it opens that group's main screen
 * and closes itself; the close button simply finishes.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ClassCodeActivity extends BaseActivity implements View.OnClickListener {

    private ColorFiltImageView closeButton;

    private EditText codeInput;
    private Button joinButton;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ClassCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_code);
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findView(R.id.redcode_title);
        title.setText(SkinFacade.getSkinString(R.string.title_jrbj));

        TextView classCodeTip = (TextView) findView(R.id.ask_code_for_teacher_tv);

        classCodeTip.setText(SkinFacade.getSkinString(R.string.description_tip_of_class_invitation_code));

        // This screen does not use the layout's no-code entry, so it is removed from the layout.
        findView(R.id.redcode_no_code_tv).setVisibility(View.GONE);

        closeButton = (ColorFiltImageView) findView(R.id.user_regist_redcode_close);
        closeButton.setOnClickListener(this);

        joinButton = (Button) findView(R.id.redcode_button);
        joinButton.setText(SkinFacade.getSkinString(R.string.button_jrbj));
        joinButton.setOnClickListener(this);

        codeInput = (EditText) findView(R.id.redcode_edit);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons and tells them apart by view id.
        int id = v.getId();
        if (id == R.id.redcode_button) {
            joinClass();
        } else if (id == R.id.user_regist_redcode_close) {
            finish();
        }
    }

    private void joinClass() {
        // An empty code is rejected locally with a long toast, before the loading indicator
        // appears.
        if (TextUtils.isEmpty(codeInput.getText())) {
            showLongToast(SkinFacade.getSkinString(R.string.message_bjyqmbnwk));
            return;
        }

        showLoadingImmediately();
        // The user id comes from the current session's profile, so a user session must already
        // exist.
        Services.socialMemberService.addUserToClass(AppGlobals.userSession.profile.userId, codeInput.getText().toString(), new ResponseCallback<JoinClassResponse>() {
            @Override
            public void onFinish(JoinClassResponse response, Exception e) {
                // Only when handleResult reports success and the response carries a group does the
                // screen move on; otherwise it stays open for another try.
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_jrbj), false, true)) {
                    if (response.group != null) {
                        GroupMainActivity.start(getSelf(), response.group);
                        AppGlobals.runtimeConfig.httpClient.send(69, null);

                        finish();
                    }
                }

                // Runs on every callback path, success or failure, so the loading indicator shown
                // above is always dismissed.
                dismissLoading();
            }
        });

    }
}
