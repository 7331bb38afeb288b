/*
 * Shows the full homework list as a shared task list below a title header, and releases the list
 * when the activity is destroyed.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.mine.task.SharedTaskListFragment;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MyPracticeDetaillActivity extends ViewBaseActivity {
    private SharedTaskListFragment practiceView;


    public static void start(BaseActivity activity) {
        Intent in = new Intent(activity, MyPracticeDetaillActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.button_all_homework));

        setHeader(header);
        header.setStripTitlePadding(true);

        practiceView = new SharedTaskListFragment(getSelf());
        practiceView.inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the base teardown; the check guards the case where onCreate did not reach
        // the list's creation.
        if (practiceView != null) {
            practiceView.release();
        }
    }
}
