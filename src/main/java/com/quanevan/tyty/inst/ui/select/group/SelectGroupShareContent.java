/*
 * Handles a group picked from a selection screen by sharing content into it after a confirm
 * dialog. Parameter holds either one content item (contentId, contentType, title) or a list of
 * ShareParamter items, and its create method builds the listener for the dispatcher's activity.
 * The dialog's title and message are chosen from the book type name, the agc type and the item
 * count. Confirming either shares the single item with one shareMedia call or walks the list with
 * shareParameters, one request at a time. Failed list items are gathered in failedParameters, and
 * the toast shown at the end depends on how many of them failed.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareParamCallback;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectGroupShareContent implements GroupSelectListener{

    private BaseActivity activity;
    private Parameter parameter;
    /**
     * Replaced by a new dialog on each pick.
     */
    private CommonDialog2 dialog;
    /**
     * Recreated on each confirm of a list share, filled by the per-item callback and read by the
     * final callback.
     */
    private List<ShareParamter> failedParameters;

    /**
     * Stores the given list reference in the Parameter; the listener is built later through
     * create.
     */
    public static iActivityListenerCreator<GroupSelectListener> newCreator(eContentType contentType, eBookType bookType, String contentId, String title, List<ShareParamter> parameters, eAgcType agcType, eShareGroupType eShareGroupType){
        Parameter parameter = new Parameter();
        parameter.contentType = contentType;
        parameter.bookType = bookType;
        parameter.contentId = contentId;
        parameter.title = title;
        parameter.parameterList = parameters;
        parameter.mAgcType = agcType;
        parameter.shareGroupType = eShareGroupType;
        return parameter;
    }

    public SelectGroupShareContent(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void onSelectGroup(final SGroupInfo group) {
        dialog = new CommonDialog2(activity);
        String bookTypeName = "";
        // Without a book type the label comes from the content type, so a null bookType still
        // yields a name for the title and message.
        if (parameter.bookType == null) {
            bookTypeName = AppHelper.getContentTypeName(parameter.contentType);
        } else {
            bookTypeName = AppHelper.getBookTypeName(parameter.bookType);
        }

        // Exam papers are recognised by comparing the label text with the exam paper string, so
        // both must come from the same skin strings.
        if (bookTypeName.equals(SkinFacade.getSkinString(R.string.description_exampaper))) {
            dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_ffsj));
        } else {
            dialog.setTitleText(String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_f_xiang_enq_s), bookTypeName));
        }
        String messageText;
        // With a non-empty list, only the first item's mAgcType decides the title and message; the
        // other items are not checked.
        if (parameter.parameterList != null && parameter.parameterList.size() > 0) {
            if (parameter.parameterList.get(0).mAgcType != null) {
                dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_f_xiang));
                if (parameter.parameterList.get(0).mAgcType == eAgcType.music_score) {
                    messageText = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.msg_sure_share_select_of_musicscore_to_class);
                }else {
                    messageText = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.msg_sure_share_select_of_musiccourse_to_class);
                }
            } else {
                if (bookTypeName.equals(SkinFacade.getSkinString(R.string.description_exampaper))) {
                    // Formatted with the item count and group title, for example 3 exams into a
                    // group reads with 3 and that group's title.
                    messageText = String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_select_exam_share_to_class_enq_s), parameter.parameterList.size(), group.title);
                } else {
                    // An empty label falls back to the generic book content string in the message.
                    messageText = String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_select_book_share_to_class_enq_s), parameter.parameterList.size(), TextUtils.isEmpty(bookTypeName) ? (SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_dig_book_content)) : bookTypeName, group.title);
                }
            }
        } else {
            // Single-item path: the Parameter's own mAgcType takes the place of the first list
            // item's.
            if (parameter.mAgcType != null) {
                dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_f_xiang));
                if (parameter.mAgcType == eAgcType.music_score) {
                    messageText = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.msg_sure_share_select_of_musicscore_to_class);
                }else {
                    messageText = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.msg_sure_share_select_of_musiccourse_to_class);
                }
            } else {
                // Built by concatenation: the share prefix, the type label, the title inside 《》, a
                // fixed joining string, the group title and a question mark.
                messageText = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_dig_share) + bookTypeName + "《" + parameter.title + "》" + SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_dig_dbj) + group.title + "?";
            }
        }
        dialog.setMessageText(messageText);

        dialog.addButtonNoAction(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_xiao));
        // Final copy so the confirm callback can compare the label later.
        final String finalBookTypeName = bookTypeName;
        dialog.addButton(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Same non-empty test as when the message was built, so the action taken matches
                // the dialog text.
                if (parameter.parameterList != null && parameter.parameterList.size() > 0) {
                    // A fresh list per confirm, so counts from an earlier confirm do not carry
                    // over.
                    failedParameters = new ArrayList<>();
                    Iterator<ShareParamter> iterator = parameter.parameterList.iterator();
                    shareParameters(group.id, iterator, new ShareParamCallback() {
                        @Override
                        public void onShareResult(boolean success) {
                            // Outside exams, all items failing gives the failure toast. Otherwise any
                            // failed item gives the partial-failure toast with the type name, and
                            // with none the success toast is shown.
                            if (success) {
                                if (finalBookTypeName.equals(SkinFacade.getSkinString(R.string.description_exampaper))) {
                                    if (failedParameters.size() > 0) {
                                        ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_has_some_exam_share_fail_enq_s), finalBookTypeName), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (failedParameters.size() == parameter.parameterList.size()) {
                                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_exam_share_success), Toast.LENGTH_SHORT).show();
                                        } else {
                                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_exam_share_success), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // For example, with 3 items: 3 failed gives the failure toast,
                                    // 1 failed gives the partial toast with the label, and 0
                                    // failed gives the success toast.
                                    if (failedParameters.size() == parameter.parameterList.size()) {
                                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (failedParameters.size() > 0) {
                                            ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_has_some_book_shar_fail_enq_s), finalBookTypeName), Toast.LENGTH_SHORT).show();
                                        } else {
                                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        // Called before the next item is sent, so every failure is recorded before
                        // the final callback runs.
                        @Override
                        public void onShareResult(boolean success, ShareParamter shareParamter) {
                            if (!success) {
                                failedParameters.add(shareParamter);
                            }
                        }
                    });
                } else {
                    // The option comes from the factory with content id, type and group; the share
                    // group type then defaults to myFolder unless Parameter supplies one.
                    ShareOption option = ShareOption.createShareOptionNotToReadingArea(parameter.contentId, ShareOption.eShareType.group, parameter.contentType, group.id);
                    option.shareGroupType = eShareGroupType.myFolder;
                    if (null != parameter.shareGroupType) {
                        option.shareGroupType = parameter.shareGroupType;
                    }
                    Services.shareService.shareMedia(option, new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            BaseResponse response = (BaseResponse) o;
                            // The outcome is left to ErrorToaster; nothing else follows this call.
                            ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_to_class), true);
                        }
                    });
                }
            }
        });

        dialog.show();
    }




    // Shares the items one after another; each result is reported, then the callback is told when all are done.
    public void shareParameters(final String shareGroupId, final Iterator<ShareParamter> iterator, final ShareParamCallback callback) {
        // Recursion over the shared iterator: each response calls back into this method, so items
        // go strictly one after another and the iterator must not be advanced elsewhere meanwhile.
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            // Shown per item and hidden in that item's response, before its result is reported.
            AppGlobals.appState.loadingIndicator.onShow();
            final ShareParamter shareParamter = iterator.next();

            ShareOption option = new ShareOption();
            option.mediaId = shareParamter.mContentId;
            option.shareType = ShareOption.eShareType.group;
            option.destId = shareGroupId;
            option.contentType = shareParamter.mContentType;
            option.index = "0";
            // Each item falls back to myFolder when it has no share group type of its own.
            if (shareParamter.shareGroupType != null) {
                option.shareGroupType = shareParamter.shareGroupType;
            } else {
                option.shareGroupType = eShareGroupType.myFolder;
            }
            Services.shareService.shareMedia(option, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    BaseResponse rsp = (BaseResponse) o;
                    AppGlobals.appState.loadingIndicator.onHide();
                    // A null response counts as failure; for example, an exception with no
                    // response reports false for this item.
                    callback.onShareResult(rsp != null && rsp.isSucess(), shareParamter);
                    shareParameters(shareGroupId, iterator, callback);
                }
            });
        } else {
            // hasNext is false here, so the final callback always gets true; the real outcome is
            // read from failedParameters.
            callback.onShareResult(!hasNext);
        }

    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {

    }

    /**
     * Holds the inputs set by newCreator. shareGroupType is private, yet newCreator can set it
     * because the outer class can reach a nested class's private fields.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public eContentType contentType;
        public eBookType bookType;
        public String contentId;
        public String title;
        public List<ShareParamter> parameterList;
        public eAgcType mAgcType;
        private eShareGroupType shareGroupType;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            return new SelectGroupShareContent((BaseActivity) dispatcher.getActivity(), this);
        }
    }
}
