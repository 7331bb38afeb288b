/*
 * Builds a two-tab page whose bottom buttons switch between a book-share grid and a lesson-share
 * grid for one group, both reporting picks to the listener passed in. The group id is either
 * placed in the public field before initViews runs, or pushed later through setGroupIdAndRefresh
 * once initViews has created both grids.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.view.View;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.bottom.BottomButton;
import com.quanevan.tyty.common.customView.bottom.BottomLayout;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookSelectTabs extends RightBaseView {
    SharesGridPage bookTab;
    SharesGridPage classTab;
    /**
     * Read only in initViews; later changes must go through setGroupIdAndRefresh.
     */
    public String groupId;
    iSelectViewListener.iSelectBookListener bookListener;

    public BookSelectTabs(BaseActivity activity, iSelectViewListener.iSelectBookListener bookListener) {
        super(activity);
        this.bookListener=bookListener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        tabHelper = new TabManager(getFrameContainer());
        // Keeps each bottom button's checked state in step with tab selection.
        tabHelper.setSelectionListener(new TabManager.SelectionListener() {
            @Override
            public void onTabDeselected(View tabButton, SubviewBase indictor) {
                if (tabButton instanceof BottomButton) {
                    ((BottomButton) tabButton).setChecked(false);
                }
            }

            @Override
            public void onTabSelected(View tabButton, SubviewBase indictor) {
                if (tabButton instanceof BottomButton) {
                    ((BottomButton) tabButton).setChecked(true);
                }
            }
        });

        BottomLayout l = getBottomLayout();
        // One visible button per tab; button 0 starts checked to match the tab selected at the
        // end.
        l.setVisibleCount(2);

        BottomButton mediaButton = l.getButton(0);
        mediaButton.setText(SkinFacade.getSkinString(R.string.button_k_ben));
        mediaButton.setChecked(true);



        BottomButton lessonButton = l.getButton(1);
        lessonButton.setText(SkinFacade.getSkinString(R.string.description_k_jian));

        bookTab =new SharesGridPage(getActivity());
        bookTab.setMediaSource(new BookMediaSource(bookListener));

        classTab =new SharesGridPage(getActivity());
        classTab.setMediaSource(new LessonMediaSource(bookListener));

        // Without a group id both grids stay empty until setGroupIdAndRefresh supplies one.
        if(groupId!=null){
            bookTab.setGroupId(groupId);
            classTab.setGroupId(groupId);
        }

        tabHelper.addTab(mediaButton, bookTab);
        tabHelper.addTab(lessonButton, classTab);

        tabHelper.selectTab(0);
        tabHelper.selectTab(0);

    }

    private TabManager tabHelper;
    /**
     * Needs initViews to have run, since both grids are created there; each grid reloads from the
     * start on its new id, and tab 0 is selected again.
     */
    public void setGroupIdAndRefresh(String groupId) {
        bookTab.setGroupId(groupId);
        classTab.setGroupId(groupId);
        tabHelper.selectTab(0);
    }
}
