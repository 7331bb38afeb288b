/*
 * Builds a tabbed page with two tabs: lesson cost totals and arranged courses. Each tab gets its
 * own button bound to its page, both with the same initial label. A click passes the button to
 * that page's toggle method, so the page itself flips the button's selected state and label.
 */
package com.quanevan.tyty.inst.ui.course.manage;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.course.courselist.LessonCostListPage;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseManagePage extends TabPage {

    public CourseManagePage(BaseActivity context) {
        super(context);
    }

    @Override
    public void initContent() {
        String totalTitle = SkinFacade.getSkinString(R.string.title_lesson_total);
        LessonCostListPage lessonCostListPage = new LessonCostListPage(getActivity());
        addTab(totalTitle, lessonCostListPage);

        String agreeTitle = SkinFacade.getSkinString(R.string.title_xykc);
        ArrangedCourseListPage arrangedCoursePage = new ArrangedCourseListPage(getActivity());
        addTab(agreeTitle, arrangedCoursePage);


        final ColorFiltButton button = addBoundButton(lessonCostListPage, R.string.button_s_suo, R.dimen.spinner_2_length_w);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson cost page toggles its filter using this button.
                lessonCostListPage.toggleFilter(button);
            }
        });

        final ColorFiltButton button1 = addBoundButton(arrangedCoursePage, R.string.button_s_suo, R.dimen.spinner_2_length_w);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arranged course page locks or unlocks its list using this button and the
                // reason the user enters.
                arrangedCoursePage.toggleLock(button1);
            }
        });

    }
}
