/*
 * Opens a page listing the user's task usage records for one period. start puts the user id and
 * period parameter into the intent, and onCreate reads them back by type. The data source is built
 * from both and supplies the header title and the rows. A pull list controller drives loading and
 * uses this activity as the cell factory, so rows are made and bound by StudyDetailCell.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.widget.ListView;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.user.info.cell.StudyDetailCell;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StudyDetailActivity extends ViewBaseActivity implements CellFactory<TaskUsageRecord> {

    private String userId;
    private eQueryUsageParam usageParam;
    UsageDataSource usageDataSource;

    /**
     * The two extras are stored and read back by type through AppHelper, so onCreate must ask for
     * String and eQueryUsageParam.
     */
    public static void start(Activity source, String userId, eQueryUsageParam usageParam) {
        Intent intent = new Intent(source, StudyDetailActivity.class);
        AppHelper.putExtraObject(intent, userId);
        AppHelper.putExtraObject(intent, usageParam);
        source.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = AppHelper.getExtraObject(getIntent(), String.class);
        usageParam = AppHelper.getExtraObject(getIntent(), eQueryUsageParam.class);
        usageDataSource = new UsageDataSource(resultDispatcher, userId, usageParam);

        // The header text comes from the data source, so it names the same period that the rows
        // are queried for.
        TitleHeader header = new TitleHeader(String.format("%s", usageDataSource.getTitle()));
        setHeader(header);
        header.setBackButtonTintLegacy(R.drawable.ls_new_style_back_btn);
        // Adds five column headers in order; the first gets 1.5 as its second argument and the
        // rest get 2, and the order must match the columns StudyDetailCell binds.
        setTitle(SkinFacade.getSkinString(R.string.description_l_xing), 1.5f);
        setTitle(SkinFacade.getSkinString(R.string.description_nrmc), 2);
        setTitle(SkinFacade.getSkinString(R.string.description_sskb), 2);
        setTitle(SkinFacade.getSkinString(R.string.description_sysc), 2);
        setTitle(SkinFacade.getSkinString(R.string.description_xxrq), 2);
        setContainerLayout(90, 30, 30, 20);

        PullToRefreshListView listView = showListView();
        ((AutoRelativeLayout) findViewById(R.id.right_list_parent)).setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);

        // The controller asks the data source for pages of 20 and uses this activity to create and
        // bind each row.
        PullListController<TaskUsageRecord, ListView> mListCtrl = new PullListController<TaskUsageRecord, ListView>(getSelf(), usageDataSource, this, listView, 20);
        // With load-more off, only the page requested by loadNextPage right after this is fetched
        // on open.
        mListCtrl.setLoadMore(false);
        mListCtrl.loadNextPage();
    }

    @Override
    public Class<?> getCellClass() {
        return StudyDetailCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return StudyDetailCell.inflateView(getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, TaskUsageRecord record) {
        // Rows whose tag is not a StudyDetailCell are left unbound instead of failing on a cast.
        if (view.getTag() instanceof StudyDetailCell) {
            ((StudyDetailCell) view.getTag()).bind(position, record, false);
        }
    }

    @Override
    public void updateSelection(View view, boolean flag) {

    }
}
