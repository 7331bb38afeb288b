/*
 * Builds a two-pane student picker in which each button in the left panel shows its own view on
 * the right. start() puts the optional preselection filter, the selection parameter and the class
 * flag into the intent, and onCreate reads them back before it builds the panes. The first
 * category always shows a UserSelectView driven by a handler that the parameter creates. A second
 * category, added only when the class flag is set, lists groups and opens
 * SelectUserInGroupActivity for the group that is tapped. An OK result from that activity is
 * passed straight back to this activity's caller.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CategoryHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabs;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectClassmateActivity extends SubviewSplitActivity {
    /**
     * Preselected users read from the intent. start() stores them only when they are non-null, and
     * the same object goes both to the schoolmate handler and to SelectUserInGroupActivity.
     */
    private SelectedUsers filter;
    private boolean hasClass = true; // 是否显示班级分组，默认为true
    private SelectUserParameter selectParam;

    public static void start(BaseActivity activity, SelectedUsers filter, SelectUserParameter selectParam, boolean hasClass, ResultCallback callback) {
        Intent intent = new Intent(activity, SelectClassmateActivity.class);
        if (filter != null) {
            AppHelper.putExtraObject(intent, filter);
        }
        AppHelper.putExtraObject(intent, selectParam);
        // onCreate reads this key with a default of true, so a launch that lacks it still shows
        // the class category.
        intent.putExtra("kHasClass", hasClass);
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = AppHelper.getExtraObject(getIntent(), SelectedUsers.class);
        inflateLeftLayout(R.layout.view_left_button_list);
        ScrollButtonsView scrollview = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);
        CategoryHolder topButton = (CategoryHolder) scrollview.addSingleCategoryButton(this);
        selectParam = AppHelper.getExtraObject(getIntent(), SelectUserParameter.class);
        hasClass = getIntent().getBooleanExtra("kHasClass", true);
        // 同校学员
        {
            // The handler class depends on the selector type held by the parameter, and it
            // receives the preselected users before the view that uses it is built.
            UserSelectHandler selector = selectParam.create(resultDispatcher);
            selector.selectUsers(filter);
            String tipString = "";
            // The tip stays empty unless the parameter has course settings with a lecture type.
            // One-to-many live courses get a formatted tip with the institution's student limit,
            // and every other lecture type gets a fixed tip.
            boolean isCourseParam = selectParam.getmCourseParam() != null && selectParam.getmCourseParam().lectureType != null;
            if (isCourseParam) {
                if (selectParam.getmCourseParam().lectureType == eLectureType.one_to_many_live) {
                    // 一对多直播课程提示可选学员人数上限
                    int upperLimit = AppGlobals.userSession.institution.liveStudentUpperLimit;
                    // The institution's liveStudentUpperLimit fills the format argument of the
                    // resource string, so a limit of 30 puts 30 into the tip.
                    tipString = String.format(SkinFacade.getSkinString(R.string.title_arrange_one_to_many_select_users_enq_s), upperLimit);
                } else {
                    tipString = SkinFacade.getSkinString(R.string.title_arrange_course_select_users);
                }
            }
            UserSelectView studentInView = new UserSelectView(getSelf(), tipString, selector);

            String schoolname = SkinFacade.getSkinString(R.string.button_syxy);
            setButtonLabel(topButton, schoolname, studentInView);
        }

        //班级学员
        if (hasClass) {
            // This second button is created only inside this branch, so when hasClass is false the
            // panel has a single category.
            CategoryHolder button = (CategoryHolder) scrollview.addSingleCategoryButton(this);
            GroupListTabs stuInGroup = new GroupListTabs(getSelf());
            stuInGroup.setSelectListener(new GroupSelectListener() {
                @Override
                public void onSelectGroupList(List<SGroupInfo> groups) {
                }

                @Override
                public void onSelectGroup(SGroupInfo group) {
                    // Only a single group pick opens the member picker, because the group-list
                    // callback above has an empty body.
                    selectGroup(group);
                }
            });
            String schoolname = SkinFacade.getSkinString(R.string.button_student_in_class);
            setButtonLabel(button, schoolname, stuInGroup);
        }

        setButtonsMode(0);
    }

    private void selectGroup(SGroupInfo group) {

        // Only RESULT_OK closes this screen, and the group picker's data intent is forwarded to
        // the caller unchanged. Any other result keeps the user here to pick again.
        SelectUserInGroupActivity.startForGroup(self, group.getID(), filter, selectParam, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
