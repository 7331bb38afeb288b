/*
 * Shows the course-charge explanation screen: it inflates the layout, hooks up the back button and
 * fills the title and four text views with skinned strings.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

/**
 * 课程收费说明
 */
public class CourseChargeActivity extends ViewBaseActivity {

    TextView titleText, chargeDescText, chargeNoteText, countTimeDescText, countTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before setBackButton and the findView calls, which look up views
        // inside it.
        setContentView(R.layout.activity_course_charge);
        setBackButton(R.id.back_iv);

        titleText = findView(R.id.title_course_charge);
        applyTextSkin(titleText, R.string.title_live_charge);

        chargeDescText = findView(R.id.charge_note_desc_tv);
        chargeNoteText = findView(R.id.charge_note_tv);
        countTimeDescText = findView(R.id.count_time_desc_tv);
        countTimeText = findView(R.id.count_time_tv);

        // The views come in pairs: each heading text view is followed by its detail text view.
        applyTextSkin(chargeDescText, R.string.description_charge_introduction);
        applyTextSkin(chargeNoteText, R.string.description_charge_introduction_detail);
        applyTextSkin(countTimeDescText, R.string.description_timing_introduction);
        applyTextSkin(countTimeText, R.string.description_timing_introduction_detail);

    }

}
