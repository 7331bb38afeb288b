/*
 * Inflates a bottom menu into a parent view and toggles it between two arrangements. In the first,
 * the lesson flow menu view sits in lessonFlowContainer2 and the page buttons sit in pageMenu; in
 * the second, the two are exchanged and the left and right switch buttons trade containers. Both
 * switch buttons call swapLayout, which works out the current arrangement from the first child of
 * lessonFlowContainer2 and records it in lessonFlowShown. setContentVisible stores a flag that
 * swapLayout reads again after each swap, so the container whose visibility depends on it stays
 * correct in either arrangement.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

public class LessonFlowBottomMenu {
    View rootView;
    View menuRoot;
    View lessonFlowBtn;
    ImageView nextPageBtn;
    ImageView prePageBtn;
    TextView stepPageText;
    View leftSwitchBtn;
    View rightSwitchBtn;
    ViewGroup leftSwitchContainer;
    ViewGroup rightSwitchContainer;
    ViewGroup pageContainer;
    ViewGroup lessonFlowContainer;
    ViewGroup pageMenu;
    View pageBtnContainer;
    ViewGroup lessonFlowContainer2;
    View lessonFlowMenuView;
    /**
     * False until the first swap into the page-button arrangement; setContentVisible uses it to
     * pick which container it may hide.
     */
    boolean lessonFlowShown;
    private boolean contentVisible = true;

    public LessonFlowBottomMenu(Context context, ViewGroup parentView) {
        // Because a non-null parent is passed, the inflated layout is attached to parentView and
        // parentView itself is returned, so later lookups search the whole parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.lesson_flow_bottom_menu_layout, parentView);
        initViews();
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with a
     * ClassCastException at the assignment, not here.
     */
    private <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    private void initViews() {
        menuRoot = findView(R.id.lesson_flow_bottom_menu);
        lessonFlowContainer = findView(R.id.teach_flow_lessonflow_container);
        pageContainer = findView(R.id.teach_flow_page_container);
        lessonFlowContainer2 = findView(R.id.teach_flow_lessonflow_container2);
        // A clickable container consumes taps, so they do not reach the views underneath it.
        lessonFlowContainer2.setClickable(true);
        lessonFlowMenuView = findView(R.id.teach_flow_lessonflow_menu);
        leftSwitchContainer = findView(R.id.teach_flow_left_switch_container);
        pageMenu = findView(R.id.teach_flow_page_menu);
        pageMenu.setClickable(true);
        rightSwitchContainer = findView(R.id.teach_flow_right_switch_container);
        pageBtnContainer = findView(R.id.teach_flow_page_btn_container);

        stepPageText = findView(R.id.step_page);
        prePageBtn = findView(R.id.flow_pre_page_btn);
        nextPageBtn = findView(R.id.flow_next_page_btn);
        lessonFlowBtn = findView(R.id.lesson_flow_btn);
        leftSwitchBtn = findView(R.id.left_switch_btn);
        leftSwitchBtn.setOnClickListener(this::onLeftSwitchClick);
        rightSwitchBtn = findView(R.id.right_switch_btn);
        rightSwitchBtn.setOnClickListener(this::onRightSwitchClick);
    }

    private void onLeftSwitchClick(View view) {
        swapLayout();
    }

    private void onRightSwitchClick(View view) {
        swapLayout();
    }

    public void swapLayout() {
        // The first child of lessonFlowContainer2 identifies the current arrangement. If it is
        // neither of the two expected views, for example when the container is empty, the call
        // changes nothing.
        if (lessonFlowContainer2.getChildAt(0) == lessonFlowMenuView) {
            lessonFlowShown = true;
            // All four views are removed before any is re-added, because Android throws
            // IllegalStateException when a view that still has a parent is added elsewhere.
            lessonFlowContainer2.removeView(lessonFlowMenuView);
            leftSwitchContainer.removeView(leftSwitchBtn);
            pageMenu.removeView(pageBtnContainer);
            rightSwitchContainer.removeView(rightSwitchBtn);
            lessonFlowContainer2.addView(pageBtnContainer);
            // The switch buttons cross over, so the left container now holds the right button, and
            // the reverse.
            leftSwitchContainer.addView(rightSwitchBtn);
            pageMenu.addView(lessonFlowMenuView);
            rightSwitchContainer.addView(leftSwitchBtn);

            // In this arrangement, only the page container follows the content flag; the lesson
            // flow container is always shown.
            if (contentVisible) {
                pageContainer.setVisibility(View.VISIBLE);
            } else {
                pageContainer.setVisibility(View.INVISIBLE);
            }
            lessonFlowContainer.setVisibility(View.VISIBLE);

        } else if (lessonFlowContainer2.getChildAt(0) == pageBtnContainer) {
            lessonFlowShown = false;
            lessonFlowContainer2.removeView(pageBtnContainer);
            leftSwitchContainer.removeView(rightSwitchBtn);
            pageMenu.removeView(lessonFlowMenuView);
            rightSwitchContainer.removeView(leftSwitchBtn);
            lessonFlowContainer2.addView(lessonFlowMenuView);
            leftSwitchContainer.addView(leftSwitchBtn);
            pageMenu.addView(pageBtnContainer);
            rightSwitchContainer.addView(rightSwitchBtn);

            // This mirrors the other branch: here the lesson flow container follows the flag and
            // the page container is always shown.
            if (contentVisible) {
                lessonFlowContainer.setVisibility(View.VISIBLE);
            } else {
                lessonFlowContainer.setVisibility(View.INVISIBLE);
            }
            pageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is stored even when nothing is redrawn, so the next swapLayout applies it. For
     * example, calling with false while lessonFlowShown is true hides pageContainer but keeps
     * lessonFlowContainer visible.
     */
    void setContentVisible(boolean visible) {
        contentVisible = visible;
        if (lessonFlowShown) {
            pageContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            lessonFlowContainer.setVisibility(View.VISIBLE);
        } else {
            lessonFlowContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            pageContainer.setVisibility(View.VISIBLE);
        }
    }

    void setBottomMenuVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the menu's space in the layout.
        menuRoot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
