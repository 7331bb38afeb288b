/*
 * Right-side page showing lectures in a pull-to-refresh list under a six-column header. The
 * constructor's weekMode picks the list controller: DailyLectureList in week mode, otherwise
 * TodayLectureAdapter. initViews creates the controller, builds the header, inflates and styles
 * the list, then binds the list to the controller. setDate and release forward to the controller,
 * so both expect initViews to have run.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.graphics.drawable.ColorDrawable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class TimetableListPage extends RightBaseView {
    private TimetableListView listController;
    /**
     * Set in the constructor and read only in initViews.
     */
    private boolean weekMode;

    public TimetableListPage(BaseActivity context, boolean weekMode) {
        super(context);
        this.weekMode = weekMode;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The controller must exist before bindList; release calls it without a null check.
        if (weekMode) {
            listController = new DailyLectureList(getActivity(), false);
        } else {
            listController = new TodayLectureAdapter(getActivity());
        }

        initHeaderColumns();

        final PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.getRefreshableView().setDivider(new ColorDrawable(
                SkinFacade.getSkinColorId(R.color.list_separate_line_color)));
        // The divider height resource is scaled through AutoUtils.getPercentHeightSize.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(
                listView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        getRightListParent().setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);
        // Binding comes after styling; for TodayLectureAdapter this also creates its pager and
        // starts the first load.
        listController.bindList(listView);
    }

    private void initHeaderColumns() {
        // Header labels use LectureRowHolder's weights, indices 0 to 5, one per row column.
        addMarginedHeaderTextRes(R.string.description_sksj, LectureRowHolder.getColumnWeights()[0]);
        addMarginedHeaderTextRes(R.string.description_k_cheng, LectureRowHolder.getColumnWeights()[1]);
        addMarginedHeaderTextRes(R.string.description_l_xing, LectureRowHolder.getColumnWeights()[2]);
        addMarginedHeaderTextRes(R.string.description_b_ji_ban, LectureRowHolder.getColumnWeights()[3]);
        addMarginedHeaderTextRes(R.string.description_l_shi, LectureRowHolder.getColumnWeights()[4]);
        addMarginedHeaderTextRes(R.string.description_cqxq, LectureRowHolder.getColumnWeights()[5]);

        // Header height is 90 scaled by the screen layout's scaleX.
        setHeaderMarginAndHeight(0, 0, AppGlobals.runtimeConfig.screenLayout.scaleX(90));
        setHeaderBackground(R.drawable.top_rec_half_circle_qing);
    }

    protected void setDate(String date) {
        // For TodayLectureAdapter a new date reloads the list from the start.
        listController.setDate(date);
    }

    @Override
    public void release() {
        // The controller is released before the base view.
        listController.release();
        super.release();
    }
}
