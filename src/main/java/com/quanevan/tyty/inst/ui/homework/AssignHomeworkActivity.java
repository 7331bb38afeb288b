/*
 * Builds a split screen whose left-side buttons each open one homework page, all tied to the
 * groupId intent extra. When the "ClassHomeworkSubview" extra is true, only the arrange page and
 * the options page get buttons. Otherwise the assigned-list, check and completion pages are added
 * between them. Once every button is registered, setButtonsMode(0) and helper.start() run. finish
 * first lets the arrange page finish with its result.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.app.eLan;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AssignHomeworkActivity extends SubviewSplitActivity {
    /**
     * Stays null when the intent has no "groupId"; the same value goes to the arrange, completion
     * and options pages.
     */
    private String groupId=null;
    AssignHomeworkView homeworkListController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);
        ScrollButtonsView scrollview = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        boolean CLASS_HOMEWORK_SUBVIEW = intent.getBooleanExtra("ClassHomeworkSubview", false);


        DualButtonHolder scrollButton = scrollview.addPlainButton(this);
        homeworkListController = new AssignHomeworkView(getSelf(), groupId);

        setButtonLabel(scrollButton, SkinFacade.getSkinString(R.string.button_bzzy), homeworkListController);


        if (!CLASS_HOMEWORK_SUBVIEW) {
            DualButtonHolder assignmentListBtn;

            // With the ch language a plain button is used and labelled below. Other languages get
            // a small text tab that already carries the label.
            assignmentListBtn = (AppGlobals.kidsSetting.language == eLan.ch)?scrollview.addPlainButton(this) : scrollview.addSmallTextTabButton(this, SkinFacade.getSkinString(R.string.button_ybzzy));

            SubviewBase assignmentListController = new HomeworkAssignmentListPage(getSelf());
            setButtonLabel(assignmentListBtn, SkinFacade.getSkinString(R.string.button_ybzzy), assignmentListController);

            // The cast gives access to onlyRedDot, which is bound to the check_task dot at the end
            // of this block.
            TabViewHolder checkBtn = (TabViewHolder)scrollview.addPlainButton(this);
            SubviewBase checkController = new HomeworkCheckPage(getSelf(), eTaskType.all);
            setButtonLabel(checkBtn, SkinFacade.getSkinString(R.string.button_dpzy), checkController);


            DualButtonHolder completionBtn;

            completionBtn = scrollview.addPlainButton(this);

            SubviewBase completionController = new HomeworkCompletionPanel(getSelf(), groupId);

            setButtonLabel(completionBtn, SkinFacade.getSkinString(R.string.button_xywcd), completionController);

            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.check_task,checkBtn.onlyRedDot);

        }

        DualButtonHolder optionsBtn;
        optionsBtn = (AppGlobals.kidsSetting.language == eLan.ch)?scrollview.addPlainButton(this) : scrollview.addSmallTextTabButton(this, SkinFacade.getSkinString(R.string.button_xxzyk));

        SubviewBase optionsController = new HomeworkOptionPanel(getSelf(), groupId);
        setButtonLabel(optionsBtn, SkinFacade.getSkinString(R.string.button_xxzyk), optionsController);

        // Runs only after all buttons are added, so the mode and the helper start see the full
        // button list.
        setButtonsMode(0);
        helper.start();

    }

    @Override
    public void finish() {
        // Runs before super.finish, so the arrange page's finishing step happens while the
        // activity is still open.
        homeworkListController.finishWithResult();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
