/*
 * Supplies the data and click handling for share lists. Three DataRequester classes each fetch one
 * page of shares from Services.shareService, passing the controller's delta and size through
 * unchanged. They answer asynchronously by handing the ArrayReceiver either the share array with
 * no error or a null array with a ServiceResult. ShareListHandler acts as presenter for filtered
 * share lists: its RecordFilterView setters store crowd scope, user id, time scope, delete mode
 * and a finish callback, and later page requests and taps read that stored state. A tap either
 * starts a delete confirmation or opens a detail screen chosen by content type.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareListHelper {
    /**
     * Fetches one user's shares ranked latest for a media type; userName only fills the failure
     * message.
     */
    public final static class UserShareRequester implements DataRequester<SShare> {
        private Activity activity;
        private eQueryMeidaType mediaType;
        private String userId;
        private String userName;

        public UserShareRequester(Activity activity, eQueryMeidaType mediaType, String userId, String userName) {
            this.activity = activity;
            this.mediaType = mediaType;
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public void onRequesterData(int delta, int size, final ArrayReceiver<SShare> receiv) {
            Services.shareService.getUserShares(userId, eUserShareRankType.latest, mediaType, delta, size, new ResponseCallback<SharesResponse>() {

                @Override
                public void onFinish(SharesResponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, String.format(SkinFacade.getSkinString(R.string.message_tst_get_enq_s), userName))) {
                        receiv.receiveArray(response.shares, null);
                    } else {
                        receiv.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    /**
     * Fetches teacher shares of the newest story type for a media type; its constructor takes
     * userName before mediaType, unlike UserShareRequester.
     */
    public final static class NewestShareRequester implements DataRequester<SShare> {
        private Activity activity;
        private eQueryMeidaType mediaType;
        private String userName;

        public NewestShareRequester(Activity activity, String userName, eQueryMeidaType mediaType) {
            this.activity = activity;
            this.mediaType = mediaType;
            this.userName = userName;
        }

        @Override
        public void onRequesterData(int delta, int size, final ArrayReceiver<SShare> receiv) {
            Services.shareService.getTeacherShares(mediaType, ShareService.EStoryType.newest, delta, size, new ResponseCallback<SharesResponse>() {

                @Override
                public void onFinish(SharesResponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, String.format(SkinFacade.getSkinString(R.string.message_tst_get_enq_s), userName))) {
                        receiv.receiveArray(response.shares, null);
                    } else {
                        // A response that failed is preferred as the error source; the exception
                        // is used only when no response came back.
                        if (response != null) {
                            receiv.receiveArray(null, new ServiceResult(response));
                        } else {
                            receiv.receiveArray(null, new ServiceResult(e));
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches recommended shares for a media type and reports failures with a generic message, not
     * a user name.
     */
    public final static class MediaShareRequester implements DataRequester<SShare> {
        BaseActivity activity;
        private eQueryMeidaType mediaType;

        public MediaShareRequester(BaseActivity activity, eQueryMeidaType mediaType) {
            this.activity = activity;
            this.mediaType = mediaType;
        }

        @Override
        public void onRequesterData(int delta, int size, final ArrayReceiver<SShare> receiv) {
            Services.shareService.getRecommendShares(mediaType, delta, size, new ResponseCallback<SharesResponse>() {

                @Override
                public void onFinish(SharesResponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                        receiv.receiveArray(response.shares, null);
                    } else {
                        receiv.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    /**
     * Besides the three RecordFilterView setters it answers page requests and item taps, so one
     * instance serves as both the data source and the click handler of a list.
     */
    public final static class ShareListHandler implements RecordFilterView {
        private BaseActivity activity;
        private eQueryMeidaType mediaType;
        private eCrowdScope crowdScope;
        private eTimeScope timeScope;
        private String userId;

        /**
         * 删除模式
         */
        private boolean deleteMode;
        /**
         * Invoked with true after a share is removed successfully; set together with deleteMode.
         */
        private BooleanFinishListener finishCallback;

        public ShareListHandler(BaseActivity activity, eQueryMeidaType mediaType) {
            this.activity = activity;
            this.mediaType = mediaType;
        }

        //实现 RecordFilterView 的 三个方法 ！！！
        @Override
        public void setCrowdScope(eCrowdScope crowdScope, String userId) {
            this.crowdScope = crowdScope;
            this.userId = userId;
        }

        @Override
        public void setTimeScope(eTimeScope timeScope) {
            this.timeScope = timeScope;
        }

        @Override
        public void setScopeEnabled(boolean enable, BooleanFinishListener finishCallback) {
            this.deleteMode = enable;
            this.finishCallback = finishCallback;
        }

        //实现 请求回调
        @Override
        public void onRequesterData(int delta, int Size, final ArrayReceiver receiv) {
            eTimeScope timeRange = timeScope;
            String timeValue = DateTimeUtils.dayFormatter.formatNow();// day

            if (timeRange == eTimeScope.lastmonth) {
                timeRange = eTimeScope.month;
                timeValue = DateTimeUtils.dayFormatter.firstDayOfLastMonth(); //month

            } else if (timeRange == eTimeScope.lastWeek) {
                timeRange = eTimeScope.week;
                timeValue = DateTimeUtils.dayFormatter.dateOneWeekAgo(); //week
            }

            Services.shareService.getStoryShares(mediaType, crowdScope, timeRange, userId, timeValue, delta, Size, new ResponseCallback<SharesResponse>() {
                @Override
                public void onFinish(SharesResponse response, Exception e) {
                    // Unlike the other requesters this check takes no activity, and the error
                    // source is again chosen from the response first, then the exception.
                    if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_get_product))) {
                        receiv.receiveArray(response.shares, null);
                    } else {
                        if (response != null) {
                            receiv.receiveArray(null, new ServiceResult(response));
                        } else {
                            receiv.receiveArray(null, new ServiceResult(e));
                        }
                    }
                }
            });
        }

        @Override
        public boolean onClickItem(int index, Object obj) {
            // obj must be an SShare, or the cast throws ClassCastException.
            return handleItemClick(index, (SShare) obj);
        }

        /**
         * 当点击Item时，做的操作
         */
        public boolean handleItemClick(int selectIndex, SShare share) {
            if (deleteMode) {
                confirmDelete(share);
            } else {
                // True only for another user's share while the newest scope is shown; another
                // user's share under the all scope gives false. Only the last branch below uses
                // it.
                boolean fromOthers = (!AppGlobals.userSession.isCurrentUser(share.user.userId)) && timeScope == eTimeScope.newest;

                // isHomeworkShare already returns true for Solvent and AgcShow, so this branch
                // takes exactly CustomAnswer, Agc, Solvent and AgcShow.
                if (ShareTypeChecker.isHomeworkShare(share)
                        || (share.contentType == eContentType.Solvent)
                        || (share.contentType == eContentType.AgcShow)) {
                    CustomeHomeworkReviewActivity.launchForShare(this.activity, share, true, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent intent) {

                        }
                    });
                } else if (share.contentType == eContentType.Dubbing) {//配音详情页
                    // Here the others flag depends on ownership alone and ignores the time scope.
                    ExamTaskActivity.startShare(this.activity, share, !AppGlobals.userSession.isCurrentUser(share.user), false, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent intent) {
                        }
                    });
                } else {
                    // Every remaining content type opens the record screen with fromOthers.
                    UserRecordActivity.startWithShare(this.activity, share, fromOthers, true, new ActivityResultDispatcher.ResultCallback() {
                        public void onActivityForResult(int resultCode, Intent intent) {
                        }
                    });
                }
            }
            return false;
        }

        //删除按钮
        private void confirmDelete(final SShare share) {
            CommonDialog2 dialog = new CommonDialog2(this.activity);
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), share.title));
            dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View btn) {
                    final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(ShareListHandler.this.activity);
                    loadingDialog.show();

                    Services.shareService.removeShare(share.shareId, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            loadingDialog.dismiss();

                            if (ErrorToaster.handleResult(ShareListHandler.this.activity, response, e, SkinFacade.getSkinString(R.string.message_tst_delete_product), true)) {
                                if (finishCallback != null) {
                                    finishCallback.onFinish(true);
                                }
                            }
                        }
                    });
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
