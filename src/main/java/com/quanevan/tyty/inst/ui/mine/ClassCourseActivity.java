/*
 * Reads the group id, group name and user id from intent extras, shows the class name in a left
 * title panel, and fills the client area with an ArrangedCourseListPage2 for that group and user.
 * The presenter is kept in a field so onDestroy can release it before the activity is torn down.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 布置的课程列表，根据传入的班级id和用户id显示内容。
 */
public class ClassCourseActivity extends SubviewSplitActivity {
    private SubviewBase presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String groupId = getIntent().getStringExtra("GroupId");
        String classname = getIntent().getStringExtra("GroupName");
        String user_id = getIntent().getStringExtra("USER_ID");

        inflateLeftLayout(R.layout.view_left_three_title);
        ((TextView) findView(R.id.view_left_one_title)).setText(String.format("%s：", SkinFacade.getSkinString(R.string.description_b_ji_ban)));
        ((TextView) findView(R.id.view_left_one)).setText(classname);

        // The group id and user id go to the page exactly as read from the intent; absent extras
        // arrive as null.
        presenter = new ArrangedCourseListPage2(getSelf(), groupId, user_id);
        presenter.inflateInto(clientLayout);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
