/*
 * Lists course series as cover images and, on a tap, prepares and opens the course list of that
 * series. Series come from the intent's SeriesResponse when present, otherwise from paged
 * requests. A tap shows the loading indicator, fetches all courses of the series, stores them in
 * courseList and downloads every course's cover. After the last download finishes, it starts
 * CourseListActivity with a SeriesParam carrying that list, so the next screen needs no fetch of
 * its own. A failed course request dismisses the loading indicator and nothing opens.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse.Course;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse.Series;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.SeriesParam;
import com.quanevan.tyty.inst.ui.opw.items.CourseSeriesViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CourseSeriesActivity extends BaseActivity implements DataRequester<Series>, RecyclerCellFactory {
    /**
     * Series handed over by the caller; when null, pages are fetched instead.
     */
    private SeriesResponse seriesResponse;
    /**
     * Courses of the most recently tapped series, stored in onCoursesLoaded and read by
     * openSeries.
     */
    private List<CourseResponse.Course> courseList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createSeriesViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object itemObject) {
        // The casts rely on createSeriesViewHolder building every holder and on the list holding
        // the Series items delivered through onRequesterData.
        bindSeriesViewHolder((CourseSeriesViewHolder) holder, position, (Series) itemObject);
    }

    public CourseSeriesViewHolder createSeriesViewHolder(ViewGroup parent, int viewType) {
        return new CourseSeriesViewHolder(parent, viewType);
    }

    public void bindSeriesViewHolder(CourseSeriesViewHolder holder, int position, Series itemObject) {
        holder.bindCover(itemObject.getSeriesPhotoUrl());
    }

    /**
     * Activity onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load layout content
        setContentView(R.layout.activity_course_series);
        // load params from intent
        seriesResponse = (SeriesResponse) getIntent().getSerializableExtra("seriesListParam");
        //set content
        setupViews();
    }

    /**
     * 设置内容
     */
    private void setupViews() {
        //加载关闭按钮
        ColorFiltImageView iv_course_series_back = (ColorFiltImageView) findView(R.id.iv_course_series_back);
        //加载列表
        RecyclerView rv_course_series = (RecyclerView) findView(R.id.rv_course_series);

        //点击了返回
        iv_course_series_back.setOnClickListener(this::onBackClick);

        //获取课程系列列表-按照课程系列分页
        RecyclerListController<Series, RecyclerView.ViewHolder> listController
                = new RecyclerListController<>(self, rv_course_series, null, 3, 1);
        // This activity serves as both data source and cell factory, since it implements
        // DataRequester and RecyclerCellFactory; loadNextPage starts the first load.
        listController.bindAdapter(this, this, -1);
        listController.setItemClickListener(( viewHolder,  position,  itemObject) -> onItemClick(viewHolder, position, itemObject));
        listController.loadNextPage();
    }

    /**
     * 点击了返回
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 点击了列表中的条目
     */
    private void onItemClick(RecyclerView.ViewHolder viewHolder, int position, Object itemObject) {
        self.showLoadingImmediately();
        Series series = (Series) itemObject;
        // The loading indicator stays up until openSeries, or a failed course request, dismisses
        // it.
        loadCourses(series.getSeriesId(), success -> openSeries(series, success));
    }

    private void openSeries(Series series, boolean success) {
        self.dismissLoading();
        Intent intent = new Intent(self, CourseListActivity.class);
        // The key seriesParam is the one CourseListActivity reads first; onCoursesLoaded has set
        // courseList before this runs.
        intent.putExtra("seriesParam", new SeriesParam(series.getSeriesId(), series.getAppTitlePhotoUrl(), series.getAppBackPhotoUrl(), courseList));
        startActivity(intent);
    }

    @Override
    public void onRequesterData(int from, int size, ArrayReceiver<Series> receiver) {
        if (seriesResponse == null) {
            Services.socialActivityService.getSeries(from, size,
                    (SeriesResponse series, Exception error) -> onSeriesLoaded(receiver, series, error));
        } else {
            // A passed-in response is handed over whole on each call, regardless of from and size.
            receiver.receiveArray(seriesResponse.getSeriesList(), null);
        }
    }

    private void onSeriesLoaded(ArrayReceiver<Series> receiver, SeriesResponse series, Exception error) {
        // On failure the prompt is shown and the receiver is not called.
        if (ErrorToaster.handleResultWithPrompt(self, series, error)) {
            receiver.receiveArray(series.getSeriesList(), null);
        }
    }

    /**
     * 下载所有图片cover-snapshot
     */
    private volatile int loadedCount = 0;

    /**
     * The listener fires once every download has finished, whether it succeeded or failed. With an
     * empty list the listener is called at once.
     */
    private void downloadPhotos(List<String> photos, BooleanFinishListener finishListener) {
        // Reset before any download starts, so the count covers only this batch.
        loadedCount = 0;

        int count = photos.size();
        if (count == 0) {
            finishListener.onFinish(true);
            return;
        }
        for (int i = 0; i < count; i++) {
            // Each callback gets the batch size so it can tell when it is the last one; with 3
            // photos, the third callback to finish fires the listener.
            AppGlobals.loaderManager.downloadWithRefresh(photos.get(i), false, eDownloadQuene.priority, null, null,
                    (ok, result) -> onPhotoDownloaded(count, finishListener, ok, result));
        }
    }

    private void onPhotoDownloaded(int count, BooleanFinishListener finishListener, boolean ok, CachedFile result) {
        // Download callbacks may arrive on different threads, so the increment and check are locked.
        boolean done;
        synchronized (this) {
            loadedCount++;
            done = loadedCount == count;
        }
        if (done) {
            // Reports true even when some downloads failed, since the count includes failures.
            finishListener.onFinish(true);
        }
    }


    /**
     * 打开系列课程，跳转到系列课程下的所有课程列表
     */
    private void loadCourses(String seriesId, BooleanFinishListener finishListener) {
        Services.socialActivityService.getCourseByPage(seriesId, 0, 0,
                (CourseResponse courseResponse, Exception error) -> onCoursesLoaded(finishListener, courseResponse, error));
    }

    /**
     * 所有课程返回
     */
    private void onCoursesLoaded(BooleanFinishListener finishListener, CourseResponse courseResponse, Exception error) {
        if (ErrorToaster.handleResultWithPrompt(self, courseResponse, error)) {
            // Stored before the downloads start so that openSeries finds it; only the cover URLs
            // are gathered for downloading.
            courseList = courseResponse.getCourseList();
            List<String> photos = new ArrayList<>();
            for (Course course : courseList) {
                photos.add(course.getPhotoUrl());
            }
            downloadPhotos(photos, finishListener);
        } else {
            self.dismissLoading();
        }
    }
}
