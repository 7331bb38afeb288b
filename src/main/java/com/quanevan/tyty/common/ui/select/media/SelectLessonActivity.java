/*
 * Lists the lessons of one media item in a four-column grid and hands a tapped lesson to a
 * LessonSelectListener for confirmation. The activity is its own PagedDataSource: PagedListLoader
 * calls loadPage to fetch data, createView and updateView to build and fill ImageTitleCell cells,
 * and onItemClick when a cell is tapped. The listener is built from a serializable creator in the
 * intent, which SelectLessonShareToGroup supplies when it starts this screen.
 */
package com.quanevan.tyty.common.ui.select.media;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCompletionWrapper;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.ui.adapter.cell.ImageTitleCell;
import com.quanevan.tyty.common.ui.base.PagedDataSource;
import com.quanevan.tyty.common.ui.base.PagedListLoader;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class SelectLessonActivity extends AppBaseActivity implements PagedDataSource<SLesson> {
    private String mediaId;

    private PagedListLoader<SLesson, GridView> pageLoader;
    private final String logTag = "SelectLessonActivity";

    public LessonSelectListener lessonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.fragment_single_pulltorefresh_grid);

        setBackgroundImage(R.drawable.ls_select_story_bg);

        mediaId = getIntent().getStringExtra("mediaId");

        // Without a creator extra, lessonListener stays null.
        iActivityListenerCreator listenCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (listenCreator != null) {
            lessonListener = (LessonSelectListener) listenCreator.createInstance(activityProvider);
        }

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.single_pulltorefresh_grid);
        // Pull-to-refresh is turned off; the grid is loaded by the refresh call below.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshGridView.getRefreshableView().setNumColumns(4);

        pageLoader = new PagedListLoader<>(this, this, pullToRefreshGridView, 1000);
        pageLoader.refresh();

    }

    @Override
    public View createView(ViewGroup parent) {
        View result;

        try {
            // If building the cell throws, the stack trace is printed and null goes back to the
            // loader.
            result = ImageTitleCell.create(getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    public void loadPage(int startPage, int pageSize, final DataCallback<SLesson> callback) {

        // startPage and pageSize are not passed on, so each call asks the media player core for
        // the lessons of mediaId. LessonLoadListener, inside a LoadingDialog completion wrapper,
        // hands them to the loader's callback.
        Services.mediaPlayerCore.getLessons(mediaId,
                new LoadingCompletionWrapper<>(this, new LessonLoadListener(this, callback)));
    }

    @Override
    public void updateView(int position, View convertView, SLesson data) {
        Log.v(logTag, "updateview");

        // A cell whose tag is not an ImageTitleCell is left unchanged.
        if (convertView.getTag() instanceof ImageTitleCell) {
            ImageTitleCell holder = (ImageTitleCell) convertView.getTag();
            holder.setImageUrl(data.snapshotUrl);
            holder.titleView.setText(data.title);
        }
    }


    @Override
    public boolean onItemClick(int index, SLesson data) {
        lessonListener.showLessonConfirm(data, new LessonSelectedCallback(this));
        // Returns false after handing the lesson to the listener; the later choice comes back
        // through LessonSelectedCallback.
        return false;
    }


}
