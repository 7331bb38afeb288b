/*
 * Static entry points that each send one service request and act in the response callback.
 * showPunchCardRule loads a work cell's details and shows a rule dialog in teacher or student
 * form. showPunchCardShare loads product share data and opens PunchCardShareDialog.
 * shareProduction loads the same kind of share data, then either requests an exam record and
 * shares the exam result or shares a punch card directly. All of them run
 * ErrorToaster.handleResult on the first response before reading it, and return early when it
 * reports failure.
 */
package com.quanevan.tyty.inst.ui.books;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ProductionShareHelper {

    public static void showPunchCardRule(final BaseActivity activity, String workCellId, final boolean isTeacher){
        Services.socialNoticeService.getAssignedWorkcellDetail(workCellId, new ResponseCallback<AssignedWorkcellDetailResponse>() {
            @Override
            public void onFinish(AssignedWorkcellDetailResponse assignedWorkcellDetailResponse, Exception e) {
                handleResponse(assignedWorkcellDetailResponse, e);
            }

            public void handleResponse(AssignedWorkcellDetailResponse response, Exception e) {
                if (!ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    return;
                }

                // A successful response without a detail object shows no dialog.
                if (response.workcellDetail != null){
                    SWorkcellDetail d = response.workcellDetail;

                    // Every "-" in both dates becomes "/" and the two are joined with " - ", so a
                    // start of Y-M-D and an end of Y-M-E render as "Y/M/D - Y/M/E".
                    PunchCardruleDialog.PunchCardInfo info = new PunchCardruleDialog.PunchCardInfo(
                            d.title
                            , d.startDate.replace("-", "/") + " - " + d.endDate.replace("-", "/")
                            , d.description
                    );

                    if(isTeacher)
                        new PunchCardruleDialog(activity, info, PunchCardruleDialog.Type.teacher).show();
                    else
                        new PunchCardruleDialog(activity, info, PunchCardruleDialog.Type.student).show();
                }
            }
        });
    }

    public static void showPunchCardShare(final BaseActivity activity, final String productId, eContentType type, String shareId) {
        final eContentType contentType = type;
        final String contentId = shareId;
        Services.shareService.getWorkcellProducts(productId, type, shareId, new ResponseCallback<ProductShareResponse>() {
            @Override
            public void onFinish(ProductShareResponse productShareResponse, Exception e) {
                handleResponse(productShareResponse, e);
            }

            public void handleResponse(ProductShareResponse response, Exception e) {
                // This response code is checked before the generic handler, so it gets its own
                // deleted-production toast instead of the standard failure message.
                if(response != null && response.code == -3303){
                    Toast.makeText(activity, R.string.message_tst_production_del, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    return;
                }

                // completedDays fills both the completed and the current-days slots, so the card
                // shows the same number twice. The info's contentId receives shareId and its
                // shareId receives productId.
                PunchCardShareDialog.PunchCardShareInfo info = new PunchCardShareDialog.PunchCardShareInfo(
                        response.productShare.nickName
                        , response.productShare.dailySignTitle
                        , response.productShare.completedDays
                        , response.productShare.completedDays
                        , response.productShare.totalDays
                        , contentType
                        , contentId
                        , productId
                );
                new PunchCardShareDialog(activity, info).show();
            }
        });
    }

    public static void shareProduction(final BaseActivity activity, final String baseUrl, final String contentId, final eContentType contentType, final String productId) {
        Services.shareService.getWorkcellProducts(contentId, contentType, productId, new ResponseCallback<ProductShareResponse>() {
            @Override
            public void onFinish(final ProductShareResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            public void handleResponse(final ProductShareResponse response, Exception e) {
                if (!ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    return;
                }

                // exams are shared with their study clock record snapshot
                if (contentType == eContentType.Exam || contentType == eContentType.ExaminationPaper) {
                    // The exam record request starts only after the first response passed its
                    // check, because its callback reads the share title from that first response.
                    Services.socialPostService.shareUserExam(contentId, new ResponseCallback<ShareStudyClockRecordResponse>() {
                        @Override
                        public void onFinish(ShareStudyClockRecordResponse shareStudyClockRecordResponse, Exception e) {
                            handleRecordResponse(shareStudyClockRecordResponse, e);
                        }

                        public void handleRecordResponse(ShareStudyClockRecordResponse response1, Exception e1) {
                            // The share starts only when this second check passes. It uses the
                            // record's id, description and snapshot URL together with the title
                            // from the outer response.
                            if (ErrorToaster.handleResult(activity, response1, e1, "", false, false))
                                ShareHelper.shareExamResult(activity, response1.dataInfo.id, contentType, response.productShare.shareTitle, response1.dataInfo.description, response1.dataInfo.snapshotUrl, contentId, productId);
                        }
                    });
                } else {
                    // Non-exam content goes straight to a punch card share built from the title
                    // and description in the product share data plus the caller's base URL.
                    ShareHelper.sharePunchCard(activity, contentId, response.productShare.shareTitle, baseUrl, contentType, productId, response.productShare.shareDesc);
                }
            }
        });
    }
}
