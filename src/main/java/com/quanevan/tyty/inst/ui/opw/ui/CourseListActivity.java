/*
 * Shows the courses of one series as cover images and opens a course's outline when one is tapped.
 * Parameters come from the intent, either as one SeriesParam or as separate extras. If they carry
 * a course list, that list is shown as is; otherwise pages are fetched by series id. A tap starts
 * a chain of callbacks: the course book is fetched, its snapshot image is downloaded, the book is
 * stored in courseBookList, and only then is CourseOutlineActivity started with a CourseParam
 * built from that field. The loading indicator shown at the tap is dismissed when the outline
 * opens or when the course book request fails.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse.Course;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.beans.SeriesParam;
import com.quanevan.tyty.inst.ui.opw.items.CourseListViewHolder;

import java.util.List;

public class   CourseListActivity extends BaseActivity  implements DataRequester<Course>, RecyclerCellFactory {

    /**
     * Courses handed over by the caller; when null, onRequesterData fetches pages from the service
     * instead.
     */
    private List<Course> courseList;

    /**参数*/
    private String seriesId;
    private String titlePhotoUrl;
    private String backPhotoUrl;
    /**
     * Set only by the separate-extras path of loadParams, so it stays null when a SeriesParam is
     * passed; it is forwarded to the outline either way.
     */
    private SGroupInfo groupInfo;
    /**
     * Course book of the most recently tapped course; it is written in onSnapshotReady just before
     * openCourse reads it.
     */
    private CourseBookListResponse courseBookList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object itemObject) {
        // The casts rely on createCourseViewHolder building every holder and on the list holding
        // the Course items delivered through onRequesterData.
        bindCourseViewHolder((CourseListViewHolder)holder, position, (Course)itemObject);
    }

    public CourseListViewHolder createCourseViewHolder(ViewGroup parent, int viewType)
    {
        return new CourseListViewHolder(parent, viewType);
    }

    public void bindCourseViewHolder(CourseListViewHolder holder, int position, Course itemObject)
    {
        // A null item is skipped, so bindCover is not called for it.
        if (itemObject != null) {
            holder.bindCover(itemObject.getPhotoUrl());
        }
    }

    /**
     * Activity onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load layout content
        setContentView(R.layout.activity_course_list);
        // load params from intent
        loadParams(getIntent());
        //set content
        setupViews();
    }

    /**
     * 载入参数
     */
    private void loadParams(Intent intent) {
        // The SeriesParam path is the one CourseSeriesActivity uses; the separate extras are a
        // second way to start this screen, and only they carry the group info.
        SeriesParam seriesListParam = (SeriesParam) intent.getSerializableExtra("seriesParam");
        if (seriesListParam != null) {
            seriesId = seriesListParam.getSeriesId();
            titlePhotoUrl = seriesListParam.getAppTitlePhotoUrl();
            backPhotoUrl = seriesListParam.getAppBackPhotoUrl();
            courseList = seriesListParam.getCourseList();
        }else {
            seriesId = intent.getStringExtra("seriesIdParam");
            titlePhotoUrl = intent.getStringExtra("titlePhotoParam");
            backPhotoUrl = intent.getStringExtra("backPhotoUrlParam");
            groupInfo = (SGroupInfo) intent.getSerializableExtra("class_id");
            courseList = (List<Course>) intent.getSerializableExtra("courseListParam");
        }
    }

    private void setupViews() {
        //点击返回
        findView(R.id.iv_course_list_back).setOnClickListener(this::onBackClick);
        //加载header bg 和 title
        ImageView iv_course_list_title = (ImageView) findView(R.id.iv_course_list_title);
        ImageView iv_course_list_bg = (ImageView) findView(R.id.iv_course_list_bg);
        AppGlobals.contentObserver.displayImage(titlePhotoUrl, iv_course_list_title, R.drawable.default_transparent_bg);
        AppGlobals.contentObserver.displayImage(backPhotoUrl, iv_course_list_bg, R.drawable.default_transparent_bg);
        //加载列表数据
        RecyclerView rv_course_list = (RecyclerView) findView(R.id.rv_course_list);
        // This activity is passed as both data source and cell factory, since it implements
        // DataRequester and RecyclerCellFactory; loadNextPage then starts loading the first page.
        RecyclerListController<Course, RecyclerView.ViewHolder> listController
                = new RecyclerListController<>(self, rv_course_list, null, 3, 1);
        listController.bindAdapter(this, this, -1);
        listController.setItemClickListener(( viewHolder,  position,  itemObject) -> onItemClick(viewHolder, position, itemObject));
        listController.loadNextPage();
    }

    /**点击了返回*/
    private void onBackClick(View v) {
        finish();
    }

    /**点击了课程*/
    private void onItemClick(RecyclerView.ViewHolder viewHolder, int position, Object itemObject) {
        Course course = (Course) itemObject;
        self.showLoadingImmediately();
        // Loading stays visible until openCourse, or a failed course book load, dismisses it. The outline opens whether or not
        // the snapshot download succeeded; only the course book has to load.
        loadCourseBook(course.getCourseId(), courseOk -> openCourse(course, courseOk));
    }

    /**
     * 打开课程，跳转到课程大纲
     */
    private void openCourse(Course course, boolean ok) {
        self.dismissLoading();
        // Reads the courseBookList field rather than a parameter, so it depends on onSnapshotReady
        // having stored the book first.
        CourseParam param = new CourseParam(course.getCourseId(), backPhotoUrl, groupInfo, courseBookList);
        CourseOutlineActivity.start(param, self);
    }

    /**
     * 加载课程书
     */
    private void loadCourseBook(String courseId, BooleanFinishListener finishListener) {
        Services.socialActivityService.getCourseBookList(courseId, 0, 0,
                (CourseBookListResponse coursebook, Exception error) -> onCourseBookLoaded(finishListener, coursebook, error));
    }

    /**
     * 课程书返回
     */
    private void onCourseBookLoaded(BooleanFinishListener finishListener, CourseBookListResponse coursebook, Exception error) {
        // On an error the prompt is shown, the loading indicator is dismissed and the finish
        // listener is not called, so nothing further runs.
        if (ErrorToaster.handleResultWithPrompt(self, coursebook, error)) {
            // The snapshot is downloaded before the outline opens, and the outcome of that
            // download travels on as courseOk.
            downloadSnapshot(coursebook.getSnapshotUrl(),
                    courseOk -> onSnapshotReady(coursebook, finishListener, courseOk));
        } else {
            self.dismissLoading();
        }
    }

    private void onSnapshotReady(CourseBookListResponse coursebook, BooleanFinishListener finishListener, boolean courseOk) {
        // Stored before the listener runs because openCourse, which that listener reaches, reads
        // this field.
        courseBookList = coursebook;
        finishListener.onFinish(courseOk);
    }

    /**
     * 下载 cover snapshot
     */
    private void downloadSnapshot(String url, BooleanFinishListener finishListener) {
        AppGlobals.loaderManager.downloadWithRefresh(url, false, eDownloadQuene.priority, null, null, (ok, result) -> onDownloadFinished(finishListener, ok, result));
    }

    private static void onDownloadFinished(BooleanFinishListener finishListener, boolean ok, CachedFile result) {
        // Only the success flag is forwarded; the cached file itself is not used here.
        finishListener.onFinish(ok);
    }

    @Override
    public void onRequesterData(int from, int size, ArrayReceiver<Course> receiver) {
        if (courseList == null) {
            // With no course list from the caller and no series id, there is nothing to request,
            // so the receiver gets a null list straight away.
            if (TextUtils.isEmpty(seriesId)){
                receiver.receiveArray(null, null);
                return;
            }
            Services.socialActivityService.getCourseByPage(seriesId, from, size,
                    (CourseResponse courseResponse, Exception error) -> onCoursesLoaded(receiver, courseResponse, error));
        } else {
            // A passed-in list is handed over whole on each call, regardless of from and size.
            receiver.receiveArray(courseList, null);
        }
    }

    private void onCoursesLoaded(ArrayReceiver<Course> receiver, CourseResponse courseResponse, Exception error) {
        // On failure the prompt is shown and the receiver is not called.
        if (ErrorToaster.handleResultWithPrompt(self, courseResponse, error)) {
            receiver.receiveArray(courseResponse.getCourseList(), null);
        }
    }
}
