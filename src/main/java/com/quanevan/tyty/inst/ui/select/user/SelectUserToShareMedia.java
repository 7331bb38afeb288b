/*
 * Shares a fixed list of media items with one tapped user after a confirmation dialog. create3
 * packs the media details into a Parameter, which acts as the factory that builds this listener
 * for the selecting activity. A tap goes through checkUser to shareMedia. shareMedia rejects the
 * batch if any item has a blocked content type; otherwise it asks for confirmation and, on OK,
 * sends the items one at a time through shareNext and shareOne. Failures are gathered in
 * failedShares and summed up in one toast after the last item is answered.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.ShareParamCallback;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectUserToShareMedia implements UserCheckListener {
    private BaseActivity activity;
    private Parameter parameter;
    /**
     * Reset on each confirmed share and filled by the per-item callback. The final callback
     * compares its size with the item count to choose the message.
     */
    private List<ShareParamter> failedShares;

    /**
     * The last argument is stored as Parameter.toUser.
     */
    public static iActivityListenerCreator<UserCheckListener> create3(String mediaId, String title, eBookType bookType
            , List<ShareParamter> paramters, boolean isKeBenAgcFolder) {
        return new Parameter(mediaId, title, bookType, paramters, isKeBenAgcFolder);
    }

    /**
     * Holds the share request and builds one SelectUserToShareMedia per dispatcher. It casts the
     * dispatcher's activity to BaseActivity, so the host must be one.
     */
    private static class Parameter implements iActivityListenerCreator<UserCheckListener> {
        public String mediaId;
        public String title;
        public eBookType bookType;
        public List<ShareParamter> paramters;
        public boolean toUser;

        public Parameter(String mediaId, String title, eBookType bookType, List<ShareParamter> paramters) {
            this.mediaId = mediaId;
            this.title = title;
            this.paramters = paramters;
            this.bookType = bookType;
        }

        public Parameter(String mediaId, String title, eBookType bookType, List<ShareParamter> paramters, boolean toUser) {
            this(mediaId, title, bookType, paramters);
            this.toUser = toUser;
        }

        @Override
        public UserCheckListener create(ActivityResultDispatcher from) {
            return new SelectUserToShareMedia((BaseActivity) from.getActivity(), this);
        }
    }

    private SelectUserToShareMedia(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }

    @Override
    public boolean checkUser(SUser user, BooleanFinishListener listener) {
        // Sharing continues in dialogs and callbacks, so this returns false at once. Success is
        // reported later through listener.onFinish(true), and only when no item failed.
        shareMedia(user, listener);
        return false;
    }

    /**
     * Shows a notice with a single button that dismisses the dialog.
     */
    public void showMessageDialog(String message, BaseActivity activity) {
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(message);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qxdj));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void shareMedia(SUser user, BooleanFinishListener listener) {

        //判断课程的话，是不能分享给老师、好友的
        if (parameter == null || parameter.paramters == null) {
            // With no parameter or no item list there is nothing to share, so the tap is ignored
            // without any message.
            return;
        }
        CommonDialog2 dialog = CommonDialog2.createDialog(activity);
        // A single AgcShow, CoursewareGroup or Folder item blocks the whole batch. The notice is
        // shown instead, and the confirmation dialog created above is never shown.
        for (int i = 0; i < parameter.paramters.size(); i++) {
            if (parameter.paramters.get(i).mContentType == eContentType.AgcShow
                    || parameter.paramters.get(i).mContentType == eContentType.CoursewareGroup
                    || parameter.paramters.get(i).mContentType == eContentType.Folder
                    ) {
                showMessageDialog(SkinFacade.getSkinString(R.string.message_dig_share_agc_to_friend_teacher_limit), activity);
                return;
            }
        }


        String bookLabel;
        String tipMessage;

        // Only an empty list can reach this branch, since a null list returned earlier. Its
        // message is built by concatenating strings rather than with a format string.
        if (parameter.paramters == null || parameter.paramters.size() <= 0) {
            bookLabel = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_k_ben);
            tipMessage = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_dig_fxkbg) + UserNameHelper.getDisplayName(user) + "\"?";
        } else {
            if (parameter.bookType == null) {
                bookLabel = "";
            } else {
                bookLabel = AppHelper.getBookTypeName(parameter.bookType);
            }

            // The format receives the item count and then the user's display name.
            tipMessage = String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_alt_teacher_share_all_avaliable_enq)
                    , parameter.paramters.size(), UserNameHelper.getDisplayName(user));

        }
        dialog.setTitleText(String.format(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.title_f_xiang_enq_s), bookLabel));
        dialog.setMessageText(tipMessage);
        dialog.addButtonNoAction(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty item list, the OK button sends nothing.
                if (parameter.paramters != null && parameter.paramters.size() > 0) {
                    failedShares = new ArrayList<>();
                    Iterator<ShareParamter> iterator = parameter.paramters.iterator();
                    shareNext(user.userId, iterator, new ShareParamCallback() {
                        @Override
                        public void onShareResult(boolean result) {
                            // shareNext calls this with true once every item has been answered.
                            // The choice of message below depends only on how many entries
                            // failedShares holds.
                            if (result) {
                                // For example, 3 items with 3 failures give the full-failure toast
                                // with the first failure's message. 3 items with 1 failure give
                                // the partial-failure toast instead. No failures call
                                // listener.onFinish(true) and show the success toast.
                                if (failedShares.size() == parameter.paramters.size()) {
                                    String message = SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_fail)
                                            + "\n"
                                            + SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_failed_reason_sub)
                                            + failedShares.get(0).mMessage;
                                    ToastUtils.makeToast(activity, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (failedShares.size() > 0) {
                                        String message = String.format(
                                                SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_has_some_book_shar_fail_enq_s), bookLabel)
                                                + "\n"
                                                + SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.description_failed_reason_sub)
                                                + failedShares.get(0).mMessage;
                                        ToastUtils.makeToast(activity, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        listener.onFinish(true);
                                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(com.quanevan.tyty.inst.R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onShareResult(boolean result, ShareParamter paramter) {
                            if (!result) {
                                failedShares.add(paramter);
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Walks the iterator recursively and starts the next request only from the previous request's
     * callback. As a result, at most one share is in flight and results arrive in list order. The
     * loading indicator is shown before each request and hidden when that request answers.
     */
    public void shareNext(String userId, Iterator<ShareParamter> iterator, ShareParamCallback shareParamCallback) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            ShareParamter param = iterator.next();
            AppGlobals.appState.loadingIndicator.onShow();
            shareOne(param, userId, new FinishListener<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response) {
                    AppGlobals.appState.loadingIndicator.onHide();
                    boolean success = response != null && response.isSucess();
                    // A failed non-null response replaces any stored text with the server's
                    // message. A null response keeps whatever shareOne stored from the exception.
                    if (!success && response != null) {
                        param.mMessage = response.message;
                    }
                    shareParamCallback.onShareResult(success, param);
                    shareNext(userId, iterator, shareParamCallback);
                }
            });
        } else {
            // hasNext is false at this point, so the final callback receives true.
            shareParamCallback.onShareResult(!hasNext);
        }
    }

    private void shareOne(ShareParamter param, String userId, FinishListener<BaseResponse> listener) {
        // Each item goes to the user as a friend share, using the item's own content id and
        // content type.
        ShareOption option = ShareOption.createShareOptionNotToReadingArea(param.mContentId, ShareOption.eShareType.friend, param.mContentType, userId);
        Services.shareService.shareMedia(option, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                // A failed call reaches the listener as a null response, with the Exception's
                // message kept as the failure text.
                if (response == null && error != null) {
                    param.mMessage = error.getMessage();
                }
                listener.onFinish(response);
            }
        });
    }
}
