/*
 * Adds lesson periods to a single group through the social activity service and reports whether it
 * worked, either directly with given values or after the user fills in an edit-course-time dialog.
 * In both paths the service response goes through ErrorToaster.handleResult, whose boolean becomes
 * the value passed to the finish listeners.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonAddHelper {
    public static void addLesson(Activity activity, String groupId, eDataOper operTag, BigDecimal ammount, String description, final BooleanFinishListener finishListener) {
        List<Integer> groupIds = new ArrayList<>();
        // groupId must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException before any request is sent.
        groupIds.add(Integer.valueOf(groupId));
        Services.socialActivityService.updateUserPeriods(groupIds, operTag, ammount, description, (result, e) -> onAddLessonResult(activity, finishListener, result, e));
    }

    private static void onAddLessonResult(Activity activity, BooleanFinishListener finishListener, UserPeriodsResponse result, Exception e) {
        if (ErrorToaster.handleResult(activity, result, e, SkinFacade.getSkinString(R.string.title_add_lesson))) {
            // finishListener is called without a null check, so callers must pass one.
            finishListener.onFinish(true);
        } else {
            finishListener.onFinish(false);
        }
    }

    public static void addLessonWithDialog(BaseActivity activity, String groupId, final BooleanFinishListener listener) {
        EditCourseTimeDialog editCourseTimeDialog = new EditCourseTimeDialog(activity,SkinFacade.getSkinString(R.string.title_add_lesson));
        // Nothing is sent until the dialog calls this OK listener, which supplies the operation,
        // amount, description and the dialog's own finish listener.
        editCourseTimeDialog.setOkListener((operTag, ammount, description, finishListener) -> addLessonWithCallbacks(groupId, activity, listener, operTag, ammount, description, finishListener));
        editCourseTimeDialog.show();
    }

    private static void addLessonWithCallbacks(String groupId, BaseActivity activity, BooleanFinishListener listener, eDataOper operTag, BigDecimal ammount, String description, BooleanFinishListener finishListener) {
        List<Integer> groupIds = new ArrayList<>();
        groupIds.add(Integer.valueOf(groupId));
        Services.socialActivityService.updateUserPeriods(groupIds, operTag, ammount, description, (result, e) -> onAddLessonResultDual(activity, finishListener, listener, result, e));
    }

    private static void onAddLessonResultDual(BaseActivity activity, BooleanFinishListener finishListener, BooleanFinishListener listener, UserPeriodsResponse result, Exception e) {
        if (ErrorToaster.handleResult(activity, result, e, SkinFacade.getSkinString(R.string.title_add_lesson))) {
            // The dialog's listener is notified before the caller's, with the same result.
            finishListener.onFinish(true);
            listener.onFinish(true);
        } else {
            finishListener.onFinish(false);
            listener.onFinish(false);
        }
    }
}
