/*
 * Page listing lectures through a DailyLectureList, under a title bar whose label opens
 * AllTimetablesActivity. initViews sets the title bar, creates the controller, adds four header
 * columns matching CompactRowHolder's cells, then inflates the pull-to-refresh list and binds it.
 * setDate forwards to the controller; release tolerates a page whose views were never set up.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TimetablePage extends RightBaseView {
    private TimetableListView listController;

    public TimetablePage(BaseActivity context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The title joins two skin strings with no separator.
        TitleHeaderBar headerBar = new TitleHeaderBar(String.format("%s%s",
                SkinFacade.getSkinString(R.string.title_jrkc),
                SkinFacade.getSkinString(R.string.title_jgkbjglykj)));
        setHeaderLayout(headerBar);
        View timetableButton = headerBar.addLabel(SkinFacade.getSkinString(R.string.button_k_biao));
        timetableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllTimetablesActivity.start(getActivity(), true);
            }
        });

        // Unlike TimetableListPage, this page passes true to DailyLectureList.
        listController = new DailyLectureList(getActivity(), true);

        initHeaderColumns();

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        listController.bindList(listView);
    }

    private void initHeaderColumns() {
        // Indices 0, 1, 4 and 5 match the four cells CompactRowHolder builds, so each header sits
        // over its column.
        addMarginedHeaderTextRes(R.string.description_sksj, CompactRowHolder.getColumnWeights()[0]);
        addMarginedHeaderTextRes(R.string.description_k_cheng, CompactRowHolder.getColumnWeights()[1]);
        addMarginedHeaderTextRes(R.string.description_l_shi, CompactRowHolder.getColumnWeights()[4]);
        addMarginedHeaderTextRes(R.string.description_cqxq, CompactRowHolder.getColumnWeights()[5]);
        applyHeaderPadding();
    }

    public void setDate(String date) {
        listController.setDate(date);
    }

    @Override
    public void release() {
        // The null check lets release run even if initViews never did.
        if (listController != null) {
            listController.release();
        }
        super.release();
    }
}
