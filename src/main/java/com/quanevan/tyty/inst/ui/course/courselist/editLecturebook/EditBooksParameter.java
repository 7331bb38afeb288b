/*
 * Carries the state for editing the lecture books of an existing course and sends those edits to
 * the social activity service. edit() fetches which lecture days already have books and stores
 * them with the course id and lecture count. It then opens EditLectureBooksActivity in eUpdate
 * mode with this object as an intent extra, which getFromIntent() reads back there. The service
 * methods take a zero-based lessonIndex and send it on as lessonIndex + 1.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.List;

public class EditBooksParameter implements iParameter, LectureBookService {
    /**
     * Day numbers that the server reports for lectures that already have books.
     */
    private List<Integer> hasBooksLectures;
    private int lectureCount;
    private String courseId;

    @Override
    public int getDefPosition() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return lectureCount;
    }

    @Override
    public List<String> getLectureIds() {
        return null;
    }

    @Override
    public List<Integer> getHasContentIndexs() {
        return hasBooksLectures;
    }

    /**
     * Counts the entries that are not greater than getItemCount(). Example: lectureCount 10 and
     * days [1, 5, 12] give 2.
     */
    @Override
    public int getValidHasContentLectureCount() {
        if (hasBooksLectures == null) return 0;
        int count = 0;
        for (int i = 0; i < hasBooksLectures.size(); i++) {
            if (hasBooksLectures.get(i) <= getItemCount()) {
                count++;
            }
        }

        return count;
    }

    void sendInIntent(Intent intent) {
        AppHelper.putExtraObject(intent, this);
    }

    @Override
    public void addBook(int lessonIndex, List<SLectureBook> books, ResponseCallback<LectureBooksResponse> callback) {
        // Example: lessonIndex 0 is sent as day "1".
        Services.socialActivityService.saveLectureBooks(courseId, String.valueOf(lessonIndex + 1), books, callback);
    }

    @Override
    public void delBook(String bookId, ResponseCallback<LectureBooksResponse> callback) {
        Services.socialActivityService.getLectureBook(bookId, callback);
    }

    @Override
    public void replaceBook(int lessonIndex, String oldBookId, String contentId, eContentType contentType, boolean stuViewable, ResponseCallback<LectureBooksResponse> callback) {
        Services.socialActivityService.saveLectureBook(courseId, String.valueOf(lessonIndex + 1), oldBookId, contentId, contentType, stuViewable, callback);
    }

    @Override
    public void editBookStuReadableState(int lessonIndex, String bookId, boolean stuReadable, ResponseCallback<LectureBooksResponse> callback) {
        Services.socialActivityService.saveLectureBookStuView(courseId, String.valueOf(lessonIndex + 1), bookId, stuReadable, callback);
    }

    @Override
    public void getBooks(int lessonIndex, ResponseCallback<LectureBooksResponse> callback) {
        // Here the day is passed as a number rather than as a string.
        Services.socialActivityService.getLectureBooks(courseId, lessonIndex + 1, callback);
    }

    /**** static methods ****/
    static EditBooksParameter getFromIntent(Activity activity) {
        Intent intent = activity.getIntent();
        try {
            return AppHelper.getExtraObject(intent, EditBooksParameter.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the loading indicator at once and dismisses it on any response. Only a successful
     * response opens the activity, which is started without a result callback.
     */
    public static void edit(final BaseActivity activity, final String courseId, final int lectureCount) {
        activity.showLoadingImmediately();

        Services.socialActivityService.getLectureBookDays(courseId, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                // The raw callback's data is cast to the expected response type before it is
                // handled.
                onResponse((CourseLectureIndexHasBooksResponse) data, e);
            }

            public void onResponse(CourseLectureIndexHasBooksResponse resp, Exception e) {
                activity.dismissLoading();
                if (ErrorToaster.handleResultWithPrompt(activity, resp, e)) {
                    EditBooksParameter p = new EditBooksParameter();
                    p.courseId = courseId;
                    p.lectureCount = lectureCount;
                    p.hasBooksLectures = resp.days;

                    Intent intent = new Intent(activity, EditLectureBooksActivity.class);
                    AppHelper.putExtraObject(intent, EditLectureBooksActivity.eShowType.eUpdate);
                    p.sendInIntent(intent);

                    activity.startActivity(intent);
                }
            }
        });
    }
}
