/*
 * Holds the lecture list an edit-books screen works on and performs that screen's book requests
 * through the social activity service, turning a day index into a lecture id through lectureIds
 * for the day-based ones. The two static edit methods build an instance and start
 * EditLectureBooksActivity with it stored in the intent. One handles a single lecture and adds
 * LectureEditParams and the eShowAll type. The other handles a whole class after first fetching
 * which days have books, and uses eShowInLecture. getFromIntent reads the instance back, and
 * openCurrentLecture and joinClass navigate away using the passed LectureEditParams.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowBooksParameter implements iParameter, LectureBookService {
    /**
     * The position is the day index used by the day-based service calls below, so the day passed
     * in must be below getItemCount.
     */
    private List<String> lectureIds;
    /**
     * Days reported as having books; this stays null when the instance is built for a single
     * lecture.
     */
    private List<Integer> hasBooksLectures;
    /**
     * Position to show first; it is 0 for a single lecture.
     */
    private int defPosition;

    @Override
    public int getItemCount() {
        return lectureIds.size();
    }

    @Override
    public int getDefPosition() {
        return defPosition;
    }

    @Override
    public List<String> getLectureIds() {
        return lectureIds;
    }

    @Override
    public List<Integer> getHasContentIndexs() {
        return hasBooksLectures;
    }

    @Override
    public int getValidHasContentLectureCount() {
        if (hasBooksLectures == null) return 0;
        int lectureCount = 0;
        for (int i = 0; i < hasBooksLectures.size(); i++) {
            if (hasBooksLectures.get(i) <= getItemCount()) {
                lectureCount++;
            }
        }
        return lectureCount;
    }

    private void saveToIntent(Intent intent) {
        AppHelper.putExtraObject(intent, this);
    }

    @Override
    public void addBook(int daywait, List<SLectureBook> lstNew, ResponseCallback<LectureBooksResponse> finish) {
        // Sends the whole list of new books for that day's lecture in one save request.
        Services.socialActivityService.saveArrangeLectureBooks(lectureIds.get(daywait), lstNew, finish);
    }

    @Override
    public void delBook(String bookId, ResponseCallback<LectureBooksResponse> finish) {
        // Passes only the book id, with no day or lecture id.
        Services.socialActivityService.getArrangeLectureBook(bookId, finish);
    }

    @Override
    public void replaceBook(int daywait, String bookId, String paperId, eContentType contentType, boolean acceptTogether, ResponseCallback<LectureBooksResponse> finish) {
        // A user-session switch picks between two service calls that take the same arguments.
        if (!AppGlobals.userSession.useAlternateReplace()) {
            Services.socialActivityService.saveArrangeLectureBook(lectureIds.get(daywait), bookId, paperId, contentType, acceptTogether, finish);
        } else {
            Services.socialActivityService.saveArrangeLectureBookGson(lectureIds.get(daywait), bookId, paperId, contentType, acceptTogether, finish);
        }
    }

    @Override
    public void editBookStuReadableState(int daywait, String bookId, boolean readble, ResponseCallback<LectureBooksResponse> finish) {
        // Sends the student-visibility flag for one book of that day's lecture.
        Services.socialActivityService.getLectureBookForStuView(lectureIds.get(daywait), bookId, readble, finish);
    }

    @Override
    public void getBooks(int daywait, ResponseCallback<LectureBooksResponse> finish) {
        Services.socialActivityService.getArrangeLectureBooks(lectureIds.get(daywait), finish);
    }

    /**
     * 从intent中获取参数
     * */
    static ShowBooksParameter getFromIntent(Activity activity) {
        // Returns null when the intent has no such object or reading it throws.
        ShowBooksParameter parameter = null;
        try {
            parameter = AppHelper.getExtraObject(activity.getIntent(), ShowBooksParameter.class);
        } catch (Exception ignored) {}
        return parameter;
    }

    /**
     * 仅仅获取某一次课
     * */
    public static void edit(BaseActivity activity, SLecture lecture, boolean editable, boolean fromLectureDetail) {
        // A one-entry list holding the lecture id as text, so getItemCount is 1.
        ShowBooksParameter parameter = new ShowBooksParameter();
        parameter.lectureIds = new ArrayList<>();
        parameter.lectureIds.add(String.valueOf(lecture.id));

        LectureEditParams mParams = new LectureEditParams();
        mParams.groupId = lecture.groupId;
        mParams.lectureType = lecture.lectureType;
        mParams.assignType = lecture.assignType;
        mParams.startTime = lecture.startTime;
        mParams.endTime = lecture.endTime;
        mParams.fromLectureDetail = fromLectureDetail;
        mParams.openType = lecture.openType;
        mParams.editable = editable;
        mParams.lectureId = String.valueOf(lecture.id);
        mParams.lessonIndex = lecture.lessonIndex;

        Intent intent = new Intent(activity, EditLectureBooksActivity.class);
        // The intent carries three objects: the lecture's params, the show type and this
        // parameter.
        AppHelper.putExtraObject(intent, mParams);
        AppHelper.putExtraObject(intent, EditLectureBooksActivity.eShowType.eShowAll);
        parameter.saveToIntent(intent);
        activity.startActivity(intent);
    }

    /**
     * 获取整个课程的课件
     * */
    public static void edit(BaseActivity activity, String vclassId, int position, List<String> lectureIds) {
        // The screen opens only after the days request succeeds; when handleResultWithPrompt
        // returns false, nothing starts. No LectureEditParams are stored on this path.
        Services.socialActivityService.getArrangeLectureBookDays(vclassId, new ResponseCallback<CourseLectureIndexHasBooksResponse>() {
            @Override
            public void onFinish(CourseLectureIndexHasBooksResponse response, Exception e) {
                if (ErrorToaster.handleResultWithPrompt(activity, response, e)) {
                    ShowBooksParameter parameter = new ShowBooksParameter();
                    parameter.lectureIds = lectureIds;
                    parameter.hasBooksLectures = response.days;
                    parameter.defPosition = position;

                    Intent intent = new Intent(activity, EditLectureBooksActivity.class);
                    AppHelper.putExtraObject(intent, EditLectureBooksActivity.eShowType.eShowInLecture);
                    parameter.saveToIntent(intent);
                    activity.startActivity(intent);
                }
            }
        });
    }

    static void openCurrentLecture(BaseActivity activity, String lectureId, LectureEditParams mParams) {
        // The text id becomes an int index for the detail screen, and a non-numeric id throws
        // NumberFormatException.
        int index = Integer.valueOf(lectureId);
        LectureDetailActivity.start(activity, mParams.groupId, index, mParams.lectureType, mParams.assignType, mParams.startTime, mParams.endTime);
    }

    static void joinClass(BaseActivity activity, LectureEditParams mParams) {
        // Loads the group by the stored group id and opens its main screen only on success.
        Services.socialMemberService.getGroup(mParams.groupId, new ResponseCallback<GetGroupResponse>() {
            @Override
            public void onFinish(GetGroupResponse response, Exception error) {
                if (ErrorToaster.handleResultWithPrompt(activity, response, error)) {
                    GroupMainActivity.start(activity, response.group);
                }
            }
        });
    }
}
