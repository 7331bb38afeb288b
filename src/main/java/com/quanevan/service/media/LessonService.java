/*
 * Builds and queues lesson requests on the media service: one lesson (optionally at a given
 * version), lesson lists, chapters, pages, and simple-lesson lists and searches. Each method makes
 * a ServiceRunnable against getLessonUrl(), sets this runner's handler and the caller's callback,
 * appends path segments and query parameters, uses the default strategy, adds the token header and
 * calls execute. loadLessonVersion, loadLessons and loadSimpleLessons also pass a TrackProvider to
 * setTrackerFactory. The unversioned and load-all methods only forward to a fuller method with 0
 * for the version or -1 for both positions, values that method treats as leaving the parameter
 * out.
 */
package com.quanevan.service.media;

import android.os.Handler;
import android.text.TextUtils;

import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.RequestFactory;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.TaskRunner;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.PagesResponse;
import com.quanevan.service.media.model.SimpleLessonResponse;

/**
 * 课程接口
 */
public class LessonService extends TaskRunner {

    public LessonService(Handler handler) {
        super(handler);
    }

    public String getLessonUrl() {
        // Built on the media service base from ServiceLocator.urls at each call.
        return ServiceLocator.urls.MediaServiceBaseUrl + "/lesson";
    }

    /*
   /lesson/{lessonId}	加载课程数据
    */
    public void loadLesson(String lessonId, TrackProvider trackProvider, ResponseCallback<LessonResponse> onComplete) {
        // Version 0 makes loadLessonVersion skip the lessonVersion parameter, so no version is
        // sent.
        loadLessonVersion(lessonId, 0, trackProvider, onComplete);
    }

    /*
   /lesson/{lessonId}?lessonVersion	加载课程数据
    */
    public void loadLessonVersion(String lessonId, int lessonVersion, TrackProvider trackProvider, ResponseCallback<LessonResponse> onComplete) {
        // No route is given to the constructor, so the lesson id appended below is the only path
        // segment.
        ServiceRunnable<LessonResponse> request = new ServiceRunnable<LessonResponse>(getLessonUrl(), LessonResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.setStrategy(RequestFactory.createDefault());
        request.appendPath(lessonId);
        // Only positive versions are sent: for example, 3 adds lessonVersion, while 0 or -1 leaves
        // it off.
        if (lessonVersion > 0){
            request.addQueryParam("lessonVersion", lessonVersion);
        }

        request.addTokenHeader();
        request.setTrackerFactory(trackProvider);
        this.execute(request);
    }

	/*
	/lesson/Lessons?startPos&endPos	加载课程列表
	*/

    public void loadLessons(int startPos, int endPos, String authTokenType, TrackProvider trackProvider, ResponseCallback<LessonResponse> onComplete) {
        ServiceRunnable<LessonResponse> request = new ServiceRunnable<LessonResponse>(getLessonUrl(), "Lessons", LessonResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.setStrategy(RequestFactory.createDefault());
        // authTokenType becomes a path segment after Lessons.
        request.appendPath(authTokenType);
        request.setTrackerFactory(trackProvider);
        // Both bounds must be non-negative for either to be sent. For example, startPos 0 with
        // endPos -1 sends neither, which is how loadAllLessons asks for the whole list.
        if (startPos >= 0 && endPos >= 0) {
            request.addQueryParam("startPos", startPos);
            request.addQueryParam("endPos", endPos);
        }
        request.addTokenHeader();
        this.execute(request);
    }

    /*
	/lesson/Lessons	加载所有课程列表
	*/

    public void loadAllLessons(String authTokenType, TrackProvider trackProvider, ResponseCallback<LessonResponse> onComplete) {
        // -1 for both positions fails the check in loadLessons, so no range is sent.
        loadLessons(-1, -1, authTokenType, trackProvider, onComplete);
    }

    public void loadChapters(String bookId, int startPos, int endPos, ResponseCallback<ChaptersResponse> onComplete) {
        ServiceRunnable<ChaptersResponse> request = new ServiceRunnable<ChaptersResponse>(getLessonUrl(), ChaptersResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        // The path becomes Chapters/{bookId}; unlike loadLessons, the range is always sent,
        // negative values included.
        request.appendPath("Chapters");
        request.appendPath(bookId);
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);
        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }


    /**
     * 加载单页课程
     */
    public void loadPages(String chapterId, int startPos, int endPos, ResponseCallback<PagesResponse> onComplete) {
        ServiceRunnable<PagesResponse> request = new ServiceRunnable<PagesResponse>(getLessonUrl(), PagesResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);

        // Here the id comes before the fixed segment, giving {chapterId}/pages, the reverse of the
        // order in loadChapters.
        request.appendPath(chapterId);
        request.appendPath("pages");
        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);

        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /**
     * 搜索单页课程
     */
    public void searchSimpleLessons(String chapterId, String query, int startPos, int endPos, ResponseCallback<SimpleLessonResponse> onComplete){
        ServiceRunnable<SimpleLessonResponse> request = new ServiceRunnable<SimpleLessonResponse>(getLessonUrl(), SimpleLessonResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);

        // The path is Chapter/{chapterId}/SimpleLessons, and the range is always sent.
        request.appendPath("Chapter");
        request.appendPath(chapterId);
        request.appendPath("SimpleLessons");

        request.addQueryParam("startPos", startPos);
        request.addQueryParam("endPos", endPos);

        // TextUtils.isEmpty is true for both null and an empty string, so search is sent only when
        // query has text.
        if (!TextUtils.isEmpty(query)){
            request.addQueryParam("search", query);
        }

        request.setStrategy(RequestFactory.createDefault());
        request.addTokenHeader();
        this.execute(request);
    }

    /*
	/lesson/SimpleLessons?startPos&endPos	加载单页课程列表
	*/

    public void loadSimpleLessons(int startPos, int endPos, String authTokenType, TrackProvider trackProvider, ResponseCallback<SimpleLessonResponse> onComplete) {
        // Mirrors loadLessons on the SimpleLessons route: authTokenType becomes a segment, the
        // tracker is attached, and the range is sent only when both bounds are non-negative.
        ServiceRunnable<SimpleLessonResponse> request = new ServiceRunnable<SimpleLessonResponse>(getLessonUrl(), "SimpleLessons", SimpleLessonResponse.class);
        request.setHandler(this.handler);
        request.setCallback(onComplete);
        request.setStrategy(RequestFactory.createDefault());
        request.appendPath(authTokenType);
        request.setTrackerFactory(trackProvider);
        if (startPos >= 0 && endPos >= 0) {
            request.addQueryParam("startPos", startPos);
            request.addQueryParam("endPos", endPos);
        }
        request.addTokenHeader();
        this.execute(request);
    }

    /*
	/lesson/SimpleLessons	加载所有单页课程列表
	*/

    public void loadAllSimpleLessons(String authTokenType, TrackProvider trackProvider, ResponseCallback<SimpleLessonResponse> onComplete) {
        // -1 for both positions makes loadSimpleLessons omit the range.
        loadSimpleLessons(-1, -1, authTokenType, trackProvider, onComplete);
    }
}
