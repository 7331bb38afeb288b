/*
 * Builds a two-tab page for one arranged course: a lecture list tab and a course users tab, both
 * keyed by the course id. The constructor only stores its arguments, and everything is built in
 * initContent. initContent wires the tab caption, the action buttons and the tab-selection
 * listener around one shared LectureListPage. Its count callback rewrites the first tab's caption,
 * the toggle button flips its delete mode, the optional add button uses its add listener, and the
 * attend button opens LectureAttendActivity with its course.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangedCoursePage extends TabPage {

    private SArrangedCourse arrangedCourse;
    /**
     * When false, no add button is created, whatever the course's open type.
     */
    private boolean allowAdd;
    /**
     * Used by the count listener, the delete toggle, the add button and the attend button, so it
     * has to exist before any of them is wired in initContent.
     */
    LectureListPage courseList;
    private TextView attendButton;
    private ColorFiltButton toggleButton;

    public ArrangedCoursePage(BaseActivity baseActivity, SArrangedCourse course, boolean allowAdd) {
        super(baseActivity);

        this.arrangedCourse = course;
        this.allowAdd = allowAdd;
    }

    @Override
    public void initContent() {

        courseList = new LectureListPage(activity, arrangedCourse.id);
        courseList.setCountListener(new LectureListPage.CountListener() {
            @Override
            public void onCountChanged(int count) {
                // Tab 0 is the lecture list because it is added first below. For a count of 3 the
                // caption becomes the title_kjlb string followed by title_course_list_count
                // formatted with 3, and the tab width switches to wrap content so the longer text
                // fits. A count of 0 or less restores the bare title but leaves the width as it
                // was.
                if(count > 0) {
                    TextView tabView = (TextView) getTabMenu().getTabView(0);
                    tabView.setText(SkinFacade.getSkinString(R.string.title_kjlb) + String.format(SkinFacade.getSkinString(R.string.title_course_list_count), count));

                    ViewGroup.LayoutParams lp = tabView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tabView.setLayoutParams(lp);
                } else {
                    ((TextView) getTabMenu().getTabView(0)).setText(SkinFacade.getSkinString(R.string.title_kjlb));
                }
            }
        });
        addTab(SkinFacade.getSkinString(R.string.title_kjlb) , courseList);
        CourseUsersPage courseUsersPage = new CourseUsersPage(activity, arrangedCourse.id);
        addTab(SkinFacade.getSkinString(R.string.title_cqhz), courseUsersPage);

        // The label follows courseList.deleteMode after each toggle: button_q_xiao while delete
        // mode is on, button_s_chu otherwise.
        toggleButton = addButton(R.string.button_s_chu);
        SkinFacade.setTextViewText(toggleButton, R.string.button_s_chu);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseList.toggleDeleteMode();
                SkinFacade.setTextViewText(toggleButton, courseList.deleteMode ? R.string.button_q_xiao : R.string.button_s_chu);
            }
        });

        attendButton = addBoundButton(courseUsersPage, R.string.button_cqb);

        if (allowAdd) {
            // 系列课ban掉课操作
            if (arrangedCourse.openType != eCourseOpenType.seriesCourses) {
                // The button is bound to the lecture list page, and its click handler comes from
                // that page, so new lectures are added there.
                TextView addButton = addBoundButton(courseList, R.string.button_x_zeng);
                addButton.setOnClickListener(courseList.getAddLectureListener());
            }
        }

        // Only the toggle button's visibility changes here. It is shown on the LectureListPage tab
        // and hidden on any other tab.
        setPageListener(new TabManager.SelectionListener() {
            @Override
            public void onTabSelected(View root, SubviewBase subViewBase) {
                if (toggleButton != null) {
                    toggleButton.setVisibility(subViewBase instanceof LectureListPage ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabDeselected(View root, SubviewBase subViewBase) {

            }
        });

        attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course passed on comes from courseList.getCourse(), not from the
                // arrangedCourse field.
                LectureAttendActivity.start(activity, courseList.getCourse());
            }
        });
    }
}
