/*
 * Hosts four CourseProgressFragment tabs, one per lecture type, and two header buttons that act on
 * the tab stored in currentTab. Switching tabs updates currentTab, resets both button labels to
 * that tab's own select and search state, and calls clearData on it. The open button toggles the
 * tab's select mode. The lock button clears an active search, or asks for a keyword to start one,
 * which also turns select mode off.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseProgressTabPage extends TabPage {

    private ColorFiltButton toggleOpenButton;
    private ColorFiltButton lockButton;

    private CourseProgressFragment offlineTab;
    private CourseProgressFragment oneToOneTab;
    private CourseProgressFragment oneToManyTab;
    private CourseProgressFragment publicCourseTab;
    /**
     * The tab the buttons act on; it starts as offlineTab and is changed only by tab clicks.
     */
    private CourseProgressFragment currentTab;

    public CourseProgressTabPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        offlineTab = new CourseProgressFragment(getActivity(), eLectureType.offline);
        addTab(R.string.title_xxk, offlineTab);
        oneToOneTab = new CourseProgressFragment(getActivity(), eLectureType.one_to_one_live);
        addTab(R.string.title_online_one_to_one, oneToOneTab);
        oneToManyTab = new CourseProgressFragment(getActivity(), eLectureType.one_to_many_live);
        addTab(R.string.title_online_one_to_many, oneToManyTab);
        publicCourseTab = new CourseProgressFragment(getActivity(), eLectureType.public_course);
        addTab(R.string.title_zbk, publicCourseTab);
        // Set before the buttons are created, so the offline tab is the target until another tab
        // is clicked.
        currentTab = offlineTab;
        setupButtons();
    }

    private void setupButtons() {
        toggleOpenButton = addButton(R.string.button_s_chu);
        toggleOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab ==null) return;
                currentTab.setSelectMode(!currentTab.getSelectMode());
                // The label follows the new mode: button_q_xiao while select mode is on,
                // button_s_chu when it is off.
                SkinFacade.setTextViewText(toggleOpenButton, currentTab.getSelectMode()?R.string.button_q_xiao:R.string.button_s_chu);
            }
        });
        lockButton = addButton(R.string.button_s_suo);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab ==null) return;
                // Passes whether the tab already has a keyword: true clears the search, false
                // opens the search dialog.
                applyLockState(currentTab.hasSearchKeyword());
            }
        });
        setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(View clickedTab, int index) {
                // Each case repeats the same steps for its own tab; an index outside 0 to 3 leaves
                // currentTab and the labels unchanged.
                switch (index) {
                    case 0:
                        currentTab = offlineTab;
                        // Labels are read from the newly chosen tab, so search and select state
                        // belong to each tab separately.
                        SkinFacade.setTextViewText(lockButton, currentTab.hasSearchKeyword()?R.string.button_q_xiao:R.string.button_s_suo);
                        SkinFacade.setTextViewText(toggleOpenButton, currentTab.getSelectMode()?R.string.button_q_xiao:R.string.button_s_chu);
                        currentTab.clearData();
                        break;
                    case 1:
                        currentTab = oneToOneTab;
                        SkinFacade.setTextViewText(lockButton, currentTab.hasSearchKeyword()?R.string.button_q_xiao:R.string.button_s_suo);
                        SkinFacade.setTextViewText(toggleOpenButton, currentTab.getSelectMode()?R.string.button_q_xiao:R.string.button_s_chu);
                        currentTab.clearData();
                        break;
                    case 2:
                        currentTab = oneToManyTab;
                        SkinFacade.setTextViewText(lockButton, currentTab.hasSearchKeyword()?R.string.button_q_xiao:R.string.button_s_suo);
                        SkinFacade.setTextViewText(toggleOpenButton, currentTab.getSelectMode()?R.string.button_q_xiao:R.string.button_s_chu);
                        currentTab.clearData();
                        break;
                    case 3:
                        currentTab = publicCourseTab;
                        SkinFacade.setTextViewText(lockButton, currentTab.hasSearchKeyword()?R.string.button_q_xiao:R.string.button_s_suo);
                        SkinFacade.setTextViewText(toggleOpenButton, currentTab.getSelectMode()?R.string.button_q_xiao:R.string.button_s_chu);
                        currentTab.clearData();
                        break;
                }
            }
        });
    }

    private void applyLockState(boolean isLocked) {
        if (isLocked) {
            lockCurrentTab();
        } else {
            InputDialog searchDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkcmcjxss), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String inputText) {
                    // Empty input leaves everything as it was; otherwise select mode is turned off
                    // and both labels are reset before the keyword is applied.
                    if (!TextUtils.isEmpty(inputText)) {
                        currentTab.setSelectMode(false);
                        SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                        SkinFacade.setTextViewText(toggleOpenButton, R.string.button_s_chu);
                        currentTab.setSearchKeyword(inputText);
                    }
                }
            });
            searchDialog.setCheckLength(false);
            searchDialog.show();
        }
    }

    /**
     * Resets the lock label and calls clearSearch on the current tab; it is reached only when that
     * tab reports a keyword.
     */
    private void lockCurrentTab() {
        SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
        currentTab.clearSearch();
    }
}
