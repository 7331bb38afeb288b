/*
 * Static helpers that each send one lecture request to a remote service and turn its asynchronous
 * reply into a single listener call. Each public method passes its callback's response and
 * exception to a private deliver method. That method lets ErrorToaster judge the result, with a
 * message taken from the current skin. The caller then receives either the response or null for
 * the user list, or true or false for the other calls.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureApi {

    /**
     * Fetches lecture users for the given rank type and count; the listener always gets exactly
     * one call, with the response on success and null otherwise.
     */
    public static void fetchLectureUsers(String lectureId, int rankType, int elementCount, final FinishListener<LectureUsersResponse> finish) {
        Services.socialActivityService.getLectureUsers(String.valueOf(lectureId), rankType, elementCount, (response,e) -> deliverUsers(finish, response, e));
    }

    /**
     * The raw FinishListener type lets the response pass through without a cast; callers of
     * fetchLectureUsers still see it typed as LectureUsersResponse.
     */
    private static void deliverUsers(FinishListener finish, LectureUsersResponse response, Exception e) {
        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
            finish.onFinish(response);
        } else {
            finish.onFinish(null);
        }
    }

    /**
     * Despite the name, this calls the service's finishLecture and reports only whether that call
     * succeeded, not any status value.
     */
    public static void fetchLectureStatus(String lectureId, final BooleanFinishListener finish) {
        Services.socialActivityService.finishLecture(String.valueOf(lectureId), (response,e) -> deliverStatus(finish, response, e));
    }

    private static void deliverStatus(BooleanFinishListener finish, BaseResponse response, Exception e) {
        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.title_xgzt))) {
            finish.onFinish(true);
        } else {
            finish.onFinish(false);
        }
    }

    /**
     * Sends the leave arguments as they are and reports success or failure as a boolean.
     */
    public static void submitLeaveArgu(SLectureLeaveArgu leaveArgu, final BooleanFinishListener finish) {
        Services.socialActivityService.updateLectureLeaveStatus(leaveArgu, (Response,e) -> deliverSubmitResult(finish, Response, e));
    }

    private static void deliverSubmitResult(BooleanFinishListener finish, BaseResponse response, Exception e) {
        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_modify))) {
            finish.onFinish(true);
        } else {
            finish.onFinish(false);
        }
    }

    /**
     * Calls the share service's likeLecture with the fixed value 5 as its third argument.
     */
    public static void shareLecture(String lectureId, String title, final BooleanFinishListener finish) {
        Services.shareService.likeLecture(lectureId, title, 5, (response,e) -> deliverShareResult(finish, response, e));
    }

    /**
     * Unlike the other deliver methods, this one passes the top activity from the UI manager to
     * ErrorToaster.handleResult explicitly, together with two extra flags.
     */
    private static void deliverShareResult(BooleanFinishListener finish, LikeShareResponse response, Exception e) {
        if (ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, e, SkinFacade.getSkinString(R.string.description_z_song), false, true)) {
            finish.onFinish(true);
        } else {
            finish.onFinish(false);
        }
    }

}
