/*
 * Opens a screen that hosts an AssignRecordsFragment for one group, started through an
 * ActivityResultDispatcher that turns the result code into a boolean for the caller. The groupId
 * travels as an intent extra read back in onCreate, and the title depends on whether the session
 * user is teaching staff.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.homework.AssignRecordsFragment;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AssignmentRecordsActivity extends ViewBaseActivity {

    private String groupId;

    public static void launch(ActivityResultDispatcher dispatcher, String groupId, final BooleanFinishListener listener) {

        Intent intent = new Intent(dispatcher.getActivity(), AssignmentRecordsActivity.class);
        // setFlags replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("groupId", groupId);
        dispatcher.launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {

                // Only result code 161 yields true; every other code gives false. The listener is
                // called on both paths, so it must not be null.
                if (resultCode == 161) {

                    listener.onFinish(true);
                } else {

                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, and that value goes to the
        // fragment unchanged.
        groupId = getIntent().getStringExtra("groupId");

        TitleHeader titleHeader = new TitleHeader(
                AppGlobals.userSession.isTeachingStaff() ?
                        SkinFacade.getSkinString(R.string.title_quick_commit_students_works) :
                        SkinFacade.getSkinString(R.string.title_quick_commit_students_works_student));
        setHeader(titleHeader);

        titleHeader.centerTitle();

        // The fragment is inflated after the header has been set.
        new AssignRecordsFragment(this, groupId).inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
