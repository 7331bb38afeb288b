/*
 * Lets the user share a chosen lesson, share or media item directly with one friend after a
 * confirmation dialog, instead of collecting a selection. Parameter holds the target user and
 * builds the listener for the dispatcher's activity, while createBookParameter separately prepares
 * the options for the book picker that shows the items. Most selection paths end in
 * showShareConfirm, which on confirm calls the share service with a friend-type option targeting
 * the user's ID and shows a toast on success. The selection-state methods report nothing selected
 * and no multi-select, and the select callbacks return false, so nothing stays marked in the
 * picker.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectBookShareToFriend implements ShareSelectListener, LessonSelectListener, MediaSelectListener {
    private BaseActivity activity;
    private Parameter parameter;

    public static SelectBookActivity.Parameter createBookParameter() {
        SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter();
        // Self-made and dubbing entries follow the session and subject config, and dubbing needs
        // both the institution flag and the subject config; class lessons and NG books are turned
        // off and the school book item is removed.
        parameter.hasSelfmade = AppGlobals.userSession.hasSelfmade();
        parameter.hasClassLesson = false;
        parameter.hasSelfDubbing = AppGlobals.userSession.institution.hasDubbing && AppGlobals.subjectConfig.hasDubbing();
        parameter.removeSchoolBookItem = true;
        parameter.hasNGbook = false;

        return parameter;
    }

    /**
     * Returned as a creator so the picker can build the listener later, once an activity and a
     * dispatcher exist.
     */
    public static iActivityListenerCreator<ShareSelectListener> createUserParameter(SUser user) {
        return new Parameter(user);
    }

    public SelectBookShareToFriend(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void handleIntent(Intent retData) {
        AppHelper.putExtraObject(retData, parameter);
    }


    @Override
    public boolean selectShare(SShare item, BooleanFinishListener finishListener) {
        // fromShare turns the share into a SelectItemInfo so that shares and media take the same
        // path through shareItem.
        return shareItem(SelectItemInfo.fromShare(item), finishListener);
    }

    @Override
    public void selectLesson(SSimpleLesson item, int type) {
        // 分享内容
        showShareConfirm(item.mediaId, item.getContentType());
    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int current, int total, BooleanFinishListener finishListener) {
        showShareConfirm(lesson.mediaId, lesson.getContentType());
    }

    @Override
    public void selectLessonAsync(SSimpleLesson item, int type, BooleanFinishListener finishListener) {
        // Completes with true without sharing; sharing happens only through selectLesson or
        // selectLessonByType.
        finishListener.onFinish(true);
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> lessonPageSelection) {

    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean deselectShare(SShare item, BooleanFinishListener finishListener) {
        // EduShow and AgcShow shares get a not-supported toast and a false result; every other
        // type goes to the share confirmation.
        if (item.contentType == eContentType.EduShow || item.contentType == eContentType.AgcShow) {
            // 不支持添加
            ToastUtils.showShortToastRes(activity, R.string.message_tst_explain_not_support_add);
        } else {
            return shareItem(SelectItemInfo.fromShare(item), finishListener);
        }
        return false;
    }

    /**
     * Only opens the confirmation and returns false at once, before the user answers;
     * finishListener is never called here, so the outcome shows only as a toast.
     */
    public boolean shareItem(SelectItemInfo item, BooleanFinishListener finishListener) {
        showShareConfirm(item.mediaId, item.contentType);
        return false;
    }

    @Override
    public boolean onSelectMedia(SMedia item, BooleanFinishListener finishListener) {
        return shareItem(SelectItemInfo.fromMedia(item), finishListener);
    }

    @Override
    public void deselectLesson(SSimpleLesson item, int type) {

    }

    @Override
    public boolean isLessonMode() {
        return false;
    }

    @Override
    public boolean canSelect() {
        return false;
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }

    /**
     * 分享
     */
    private void showShareConfirm(final String mediaId, final eContentType contentType) {

        // The message is filled with a count of 1 and the target user's display name; the cancel
        // button just closes the dialog.
        final CommonDialog2 dialog = CommonDialog2.createDialog(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.message_tst_share_content));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_alt_share_userInfo_selected_content_to_collection_enq), 1, UserNameHelper.getDisplayName(parameter.mUser)));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the captured mediaId and content type, with the friend share type and
                // the target user's ID; the final parameters let the anonymous listener read them.
                ShareOption option = ShareOption.createShareOptionNotToReadingArea(mediaId, ShareOption.eShareType.friend, contentType, parameter.mUser.getID());

                Services.shareService.shareMedia(option, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse data, Exception error) {
                        // The success toast appears only when handleResultInActivity returns true
                        // for this response and error.
                        if (ErrorToaster.handleResultInActivity(data, error, SkinFacade.getSkinString(R.string.message_tst_share)))
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_share_success), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Private, so callers obtain it only as the creator interface returned by createUserParameter;
     * handleIntent writes this object, user included, into the result intent.
     */
    private static class Parameter implements iActivityListenerCreator<ShareSelectListener> {
        public SUser mUser;

        public Parameter(SUser user) {
            mUser = user;

        }

        @Override
        public ShareSelectListener create(ActivityResultDispatcher resultDispatcher) {
            return new SelectBookShareToFriend((BaseActivity) resultDispatcher.getActivity(), this);
        }
    }
}
