/*
 * Shows an institution teacher's timetable as a TimetableListPage under a title header. The
 * "InstTimetable" extra decides whether a suffix is added to the title, and it is passed on both
 * to the list page and to AllTimetablesActivity, which the header's timetable button opens. The
 * list page is released when the activity is destroyed.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 机构老师课表管理
 *
 */
public class TeacherTimeableActivity extends ViewBaseActivity {

    private TimetableListPage timetableView;

    public static void start(Activity activity, boolean instTimetable) {
        Intent intent = new Intent(activity, TeacherTimeableActivity.class);
        intent.putExtra("InstTimetable", instTimetable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean instTimetable = getIntent().getBooleanExtra("InstTimetable",false);
        // When the flag is false the suffix is the empty string, so the title is just title_jrkc.
        TitleHeader header = new TitleHeader(String.format("%s%s", SkinFacade.getSkinString(R.string.title_jrkc),
                instTimetable ? SkinFacade.getSkinString(R.string.title_jgkbjglykj) : ""));
        setHeader(header);
        header.addButtonFromResource(R.string.button_k_biao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllTimetablesActivity.start(getSelf(),instTimetable);
            }
        });
        timetableView = new TimetableListPage(this, instTimetable);
        timetableView.inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        // No null check is made here, because onCreate always assigns timetableView.
        timetableView.release();
        super.onDestroy();
    }

}
