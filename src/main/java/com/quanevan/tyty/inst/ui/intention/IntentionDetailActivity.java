/*
 * Shows an intended student in tabbed panels. It is opened either with an SIntentionStudent, which
 * is converted to an SIntendUser, or with a user id and type that are fetched from the service.
 * Both paths end in setupButtons, which adds the basic-info, follow-up and optional log panels.
 * startFormalization hands the basic-info panel's user to FormalizationActivity. A result of 1
 * resets every panel, sends 94 through the runtime httpClient (IntentionStudentsActivity listens
 * for that same type) and closes this activity.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import solid.ren.skinlibrary.apply.SkinFacade;

public class IntentionDetailActivity extends SubviewSplitActivity implements CloseHandler {

    private IntentionFollowPanel myInfoSubview;
    private IntentionFollowPanel followInfoSubview;
    private IntentionFollowPanel followLogSubview;

    public static void openWithStudent(Activity parent, SIntentionStudent student) {
        Intent intent = new Intent(parent, IntentionDetailActivity.class);
        intent.putExtra("intention_user_info", student);
        parent.startActivity(intent);
    }

    /**
     * Like openWithStudent, but also picks the starting tab. setupButtons turns a missing or
     * negative index into 0.
     */
    public static void openWithSubviewAndStudent(Activity parent, int subviewMode, SIntentionStudent student) {
        Intent intent = new Intent(parent, IntentionDetailActivity.class);
        intent.putExtra("intention_subview_type", subviewMode);
        intent.putExtra("intention_user_info", student);
        parent.startActivity(intent);
    }

    /**
     * Passes only an id and type. onCreate fetches the user because intention_user_info is absent.
     */
    public static void openWithUserId(Activity parent, String userId, int userType) {
        Intent intent = new Intent(parent, IntentionDetailActivity.class);
        intent.putExtra("intention_user_id", userId);
        intent.putExtra("intention_user_type", userType);
        parent.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);

        ScrollButtonsView subviewButtons = (ScrollButtonsView) findView(R.id.scrollview);
        // The student extra wins over the id. With neither extra, no tabs are built.
        if (getIntent().getSerializableExtra("intention_user_info") != null) {
            SIntentionStudent user = (SIntentionStudent) getIntent().getSerializableExtra("intention_user_info");
            SIntendUser sUser = user.toIntendUser();
            setupButtons(sUser, subviewButtons);
        } else if (!TextUtil.isEmpty(getIntent().getStringExtra("intention_user_id"))) {
            String intention_user_id = getIntent().getStringExtra("intention_user_id");
            // If no type was passed, the service is asked with type 1.
            int intention_user_type = getIntent().getIntExtra("intention_user_type", 1);
            loadUser(intention_user_id, intention_user_type, subviewButtons);
        }
    }

    private void setupButtons(SIntendUser user, ScrollButtonsView subviewButtons) {
        // panel modes: 0 basic info, 1 follow-up info, 2 follow-up log
        myInfoSubview = new IntentionFollowPanel(this, 0, user);
        setButtonStringRes((TabViewHolder) subviewButtons.addPlainButton(IntentionDetailActivity.this), R.string.button_wdxx, myInfoSubview);

        followInfoSubview = new IntentionFollowPanel(this, 1, user);
        setButtonStringRes((TabViewHolder) subviewButtons.addPlainButton(IntentionDetailActivity.this), R.string.button_follow_info, followInfoSubview);

        // The log tab exists only when appAccountStatus is 1, so followLogSubview can stay null
        // and onFormalizeResult checks it before use.
        if (user.appAccountStatus == 1) {
            followLogSubview = new IntentionFollowPanel(this, 2, user);
            setButtonStringRes((TabViewHolder) subviewButtons.addPlainButton(IntentionDetailActivity.this), R.string.button_follow_log, followLogSubview);
        }
        // With no extra the -1 default is clamped to 0, the basic-info tab. Positive values are
        // passed through unchanged.
        int subviewMode = Math.max(getIntent().getIntExtra("intention_subview_type", -1), 0);
        setButtonsMode(subviewMode);
    }

    private void loadUser(String intention_user_id, int intention_user_type, ScrollButtonsView subviewButtons) {
        showLoadingImmediately();
        Services.userAccountService.getIntendUserInfo(intention_user_id, intention_user_type, (result, ex) -> onUserInfoLoaded(subviewButtons, result, ex));
    }

    private void onUserInfoLoaded(ScrollButtonsView subviewButtons, IntendUserInfoResponse result, Exception ex) {
        // Loading is dismissed whatever the result. Tabs are built only when the result is handled
        // as a success and data is non-null.
        dismissLoading();
        // Loading is dismissed on every reply, but tabs are built only when the reply counts as a
        // success and carries data.
        if (ErrorToaster.handleResult(getSelf(), result, ex, SkinFacade.getSkinString(R.string.button_yxxy), false) && result.data != null) {
            setupButtons(result.data, subviewButtons);
        }
    }

    public void startFormalization() {
        // myInfoSubview is assigned only in setupButtons, so this works only after the tabs have
        // been built. A panel without a user does nothing.
        if (myInfoSubview.getIntendUser() == null) return;

        FormalizationActivity.start(getSelf(), myInfoSubview.getIntendUser(), this::onFormalizeResult);
    }

    private void onFormalizeResult(int result) {
        // Only result 1 refreshes the panels and closes this activity. Any other value leaves
        // everything as it was.
        if (result == 1) {
            myInfoSubview.resetPanels(true);
            followInfoSubview.resetPanels(true);
            if (followLogSubview != null) {
                followLogSubview.resetPanels(true);
            }
            AppGlobals.runtimeConfig.httpClient.send(94, true);
            finish();
        }
    }

    @Override
    public void onClose() {

    }
}
