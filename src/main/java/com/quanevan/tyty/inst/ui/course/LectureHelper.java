/*
 * Static helpers shared by the lecture screens. They format lesson time ranges, run the
 * change-status dialog and submit its result, build the lecture count text, and look up name
 * resources for colour and layout types. showLeaveDialog and submitLeave are used as a pair. The
 * dialog result comes back with the lesson id filled in, and the caller passes it to submitLeave.
 */
package com.quanevan.tyty.inst.ui.course;

import android.text.SpannableString;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.dialog.ChangeLectureStatusDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureHelper {
    public static String formatTimeRangeBilingual(String range){
        // Two versions of the same range are built. One is converted to the "hh:mm" pattern; the
        // other is parsed and then formatted with the formatter's own date format.
        String chineseRange = DateTimeUtils.dateTimeFormatter.convertPattern(range, "hh:mm");
        String englishRange = null;
        try {
            englishRange = DateTimeUtils.dateTimeFormatter.formatDate(DateTimeUtils.dateTimeFormatter.parseDate(range));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The two strings are joined with nothing between them. With eLan.ch, englishRange comes
        // first and chineseRange second; in any other language the order is reversed.
        return (AppGlobals.kidsSetting.language == eLan.ch ? englishRange : chineseRange) + (AppGlobals.kidsSetting.language == eLan.ch ? chineseRange : englishRange);
    }

    public static String formatTimeRangeLocalized(String range){
        String chineseRange = DateTimeUtils.dateTimeFormatter.convertPattern(range, "hh:mm");
        String englishRange = null;
        try {
            englishRange = DateTimeUtils.dateTimeFormatter.formatDate(DateTimeUtils.dateTimeFormatter.parseDate(range));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        // Only one of the two versions is returned: chineseRange when the language is eLan.ch, and
        // englishRange otherwise.
        builder.append(AppGlobals.kidsSetting.language == eLan.ch ? chineseRange : englishRange);
        return builder.toString();
    }

    /** A lesson's start, "yyyy-MM-dd HH:mm:ss", as its hour and minute (22:00). */
    public static String formatStartTime(String startTime) {
        return DateTimeUtils.dateTimeFormatter.convertPattern(startTime, "HH:mm");
    }

    /** A lesson's end as its hour and minute. */
    public static String formatEndTime(String endTime) {
        return DateTimeUtils.dateTimeFormatter.convertPattern(endTime, "HH:mm");
    }

    /**
     * Opens the change-status dialog with the given period, status and last operator and remark.
     * originalPeriod is set on the dialog before the status information.
     */
    public static void showLeaveDialog(BaseActivity activity, BigDecimal originalPeriod, final long arrangeCourseLessonId, final String studentId, BigDecimal period, eLectureStatus status,
                                       SUser lastOperator, String lastRemark, final FinishListener<SLectureLeaveArgu> listener) {
        final ChangeLectureStatusDialog dialog = new ChangeLectureStatusDialog(activity);
        dialog.setResultCallback(new FinishListener<SLectureLeaveArgu>() {
            @Override
            public void onFinish(SLectureLeaveArgu result) {
                // A null result produces no callback. The dialog is dismissed whether the result
                // is null or not. A non-null result has its id replaced by the lesson id, so the
                // dialog itself does not need that id.
                if (result != null) {
                    result.id = arrangeCourseLessonId;
                    listener.onFinish(result);
                }

                dialog.dismiss();
            }
        });
        dialog.setOriginalPeriod(originalPeriod);
        dialog.setStatusInfo(studentId, period, status, lastOperator, lastRemark);
        dialog.show();
    }

    /**
     * Sends the result to updateLectureLeaveStatus and reports true or false according to
     * handleResultInActivity. The listener is called in both cases, so callers can clean up, for
     * example by hiding a loading dialog, on failure too.
     */
    public static void submitLeave(SLectureLeaveArgu result, final BooleanFinishListener listener){
        Services.socialActivityService.updateLectureLeaveStatus(result, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_modify)))
                    listener.onFinish(true);
                else
                    listener.onFinish(false);
            }
        });
    }

    public static void setLectureCountText(TextView lectureCountTv, int lectureCount, int bookCount) {
        String finished = String.valueOf(lectureCount);
        // Fills the format resource with the lecture count and the book count. The lecture count's
        // text is passed to SpanHelper.colorFirst with the theme colour.
        SpannableString spanSpecial = SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_add_lecture_books_result_enq_2s), lectureCount, bookCount), finished, SkinFacade.getSkinColorId(R.color.ls_color_theme));
        lectureCountTv.setText(spanSpecial);
    }

    public static int getColorTypeNameRes(eClassColorType colorType){
        // cartoon gets its own resource. Every other value, null included, gets the standard
        // resource.
        return colorType == eClassColorType.cartoon ? R.string.description_jsps_cartoon: R.string.description_jsps_standard;
    }

    public static int getLayoutTypeNameRes(eClassLayoutType ltype){
        // The whiteboard setting chooses between two tables. For example, list gives
        // description_drlbms_mode when it is on and description_spzdms_mode when it is off. In
        // both tables, an unmatched or null type falls back to description_zjms_mode.
        if (AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault())
            return ltype == eClassLayoutType.list ? R.string.description_drlbms_mode :
                    ltype == eClassLayoutType.speaker ? R.string.description_zjms_mode :
                            ltype == eClassLayoutType.around ? R.string.description_sphrms_mode :
                                    ltype == eClassLayoutType.top ? R.string.description_spzdms_mode :
                                            ltype == eClassLayoutType.video ? R.string.description_qspms_mode : R.string.description_zjms_mode;
        else
            return ltype == eClassLayoutType.list ? R.string.description_spzdms_mode :
                    ltype == eClassLayoutType.speaker ? R.string.description_sphrms_mode :
                            ltype == eClassLayoutType.around ? R.string.description_drlbms_mode :
                                    ltype == eClassLayoutType.top ? R.string.description_qspms_mode :
                                            ltype == eClassLayoutType.video ? R.string.description_zjms_mode : R.string.description_zjms_mode;
    }
}
