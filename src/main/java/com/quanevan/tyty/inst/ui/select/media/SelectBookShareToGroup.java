/*
 * Shares the user's own content into a group chosen beforehand, instead of keeping a selection in
 * the picker. Parameter carries the group ID and name, builds the listener for the dispatcher's
 * activity, and is reachable only through createParameter. Shares picked with selectShare go
 * through BookViewUtils with the group ID and name. Deselected shares, media and lessons picked by
 * type go through shareToGroup, which calls the share service with a group-type option. On success
 * that path reports true to the finish listener, shows a toast and sends message 66 through the
 * runtime HTTP client.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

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
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.tools.AppHelper;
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

public class SelectBookShareToGroup implements ShareSelectListener, LessonSelectListener, MediaSelectListener {
    BaseActivity activity;
    private Parameter parameter;

    /**
     * Private, so instances come only from Parameter.create.
     */
    private SelectBookShareToGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static iActivityListenerCreator<ShareSelectListener> createParameter(String groupId, String groupName) {
        return new Parameter(groupId, groupName);
    }

    @Override
    public void handleIntent(Intent retData) {
        AppHelper.putExtraObject(retData, parameter);
    }

    @Override
    public boolean selectShare(SShare item, BooleanFinishListener finishListener) {
        // Returns false whatever the outcome; the result reaches the caller through finishListener
        // from BookViewUtils.
        shareToBookView(item, finishListener);
        return false;
    }

    @Override
    public void selectLesson(SSimpleLesson item, int type) {

    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int current, int total, BooleanFinishListener finishListener) {
        // A lesson has no book type here, so null is passed; lessons picked through plain
        // selectLesson are ignored.
        shareToGroup(lesson.getContentType(), null, lesson.title, lesson.mediaId, finishListener);
    }

    @Override
    public void selectLessonAsync(SSimpleLesson item, int type, BooleanFinishListener finishListener) {
        // Completes with true without sharing anything.
        finishListener.onFinish(true);
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> lessonPageSelection) {

    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean deselectShare(SShare item, final BooleanFinishListener finishListener) {
        return shareItem(SelectItemInfo.fromShare(item), finishListener);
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

        // Multi-select is reported as on, while canSelect and isSelected still report false.
        return true;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }

    private static class Parameter implements iActivityListenerCreator<ShareSelectListener> {
        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public ShareSelectListener create(ActivityResultDispatcher resultDispatcher) {
            return new SelectBookShareToGroup((BaseActivity) resultDispatcher.getActivity(), this);
        }
    }

    /**
     * Returns false at once; shareToGroup reports success later, asynchronously, through
     * finishListener.
     */
    public boolean shareItem(SelectItemInfo item, final BooleanFinishListener finishListener) {
        shareToGroup(item.contentType, item.bookType, item.title, item.mediaId, finishListener);
        return false;
    }

    /**
     * 讲自己的内容分享给书籍
     *
     * @param mediaId
     * @param finishListener
     */
    private void shareToGroup(eContentType contentType, eBookType bookType, String title, final String mediaId, final BooleanFinishListener finishListener) {
        // Agc content is refused with a toast, and finishListener is not called in that case.
        if (contentType != eContentType.Agc) {
            ShareOption option = ShareOption.createShareOptionNotToReadingArea(mediaId, ShareOption.eShareType.group, contentType, parameter.groupId);

            Services.shareService.shareMedia(option, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse data, Exception error) {
                    // The listener is told true only when handleResult returns true; on failure it
                    // is not called.
                    if (ErrorToaster.handleResult(activity, data, error, SkinFacade.getSkinString(R.string.message_tst_share), false, true)) {
                        finishListener.onFinish(true);
                        ToastUtils.showLongToastRes(activity, R.string.message_tst_add_success);
                        AppGlobals.runtimeConfig.httpClient.send(66, null);
                    }
                }
            });
        } else {
            ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_add_to_book);
        }
    }

    /**
     * Dispatches on the runtime type: an SShare goes to shareSharedLesson and an SSimpleLesson to
     * shareSimpleLesson, both with the group ID and name, and any other object is ignored.
     */
    private void shareToBookView(Object item, final BooleanFinishListener finishListener) {
        if (item instanceof SShare) {
            SShare share = (SShare) item;
            BookViewUtils.shareSharedLesson(activity, share, parameter.groupId, parameter.groupName, finishListener);
        } else if (item instanceof SSimpleLesson) {
            SSimpleLesson lesson = (SSimpleLesson) item;
            BookViewUtils.shareSimpleLesson(activity, lesson, parameter.groupId, parameter.groupName, finishListener);
        }
    }

}
