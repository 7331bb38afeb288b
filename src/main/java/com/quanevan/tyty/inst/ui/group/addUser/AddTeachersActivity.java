/*
 * Split-screen activity that offers teacher pages in a left button list, one per teacher set. A
 * group-teacher page is added only when the intent carries a non-empty groupId, and an
 * all-teachers page is added only when the show_all_teacher extra is true (default true). Buttons
 * are added in that order, so the group page comes first when both exist.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AddTeachersActivity extends SubviewSplitActivity{

    private ScrollButtonsView scrollButtons;
    /**
     * Overwritten in onCreate from the intent; the initializer only matters before that.
     */
    private boolean showAllTeachers = true;
    private GroupTeacherAddPage allTeachers;
    private GroupTeacherAddPage groupTeachers;

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");
        showAllTeachers = getIntent().getBooleanExtra("show_all_teacher", true);

        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);

        // Built with a null group id and always constructed, even when showAllTeachers is false
        // and it gets no button.
        allTeachers = new GroupTeacherAddPage(getSelf(), null, SkinFacade.getSkinString(R.string.title_syls));

        // A null or empty groupId skips the group page entirely, leaving groupTeachers null.
        if (!TextUtils.isEmpty(groupId)) {

            groupTeachers = new GroupTeacherAddPage(getSelf(), groupId, SkinFacade.getSkinString(R.string.title_bbls));
            setButtonLabel(scrollButtons.addSingleCategoryButton(this), SkinFacade.getSkinString(R.string.button_bbls), groupTeachers);
        }

        if (showAllTeachers) {
            setButtonLabel(scrollButtons.addSingleCategoryButton(this), SkinFacade.getSkinString(R.string.button_syls), allTeachers);
        }

        setButtonsMode(0);

    }

    /**
     * Only delegates to the superclass; unlike AddStudentsActivity, no result code is set here.
     */
    @Override
    public void finish() {
        super.finish();
    }

}
