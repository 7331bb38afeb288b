/*
 * Shows the attendance records of one arranged course in a split layout. The left side is a
 * CourseDetailLeftView built on a ViewStub and bound to the course and its schedule; the right
 * side is an AttendanceRecordView subview inflated into clientLayout. start() passes the course, a
 * user id and a schedule flag as extras, and onCreate reads them back. A listener registered for
 * message 41 rebinds the left view's teacher assistant when it receives an SArrangedCourse.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

public class AttendenceRecordActivity extends SubviewSplitActivity {

    private SubviewBase attendanceView;

    public static void start(Activity context, SArrangedCourse arrangedCourse, String userId, boolean isSchedule2School) {
        Intent intent = new Intent(context, AttendenceRecordActivity.class);

        intent.putExtra("arrangeCourse", arrangedCourse);
        intent.putExtra("userId", userId);
        intent.putExtra("kIsSchedule2School", isSchedule2School);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);

        ViewStub viewStub = (ViewStub) findView(R.id.snapShot_auto);
        SArrangedCourse arrangeCourse = (SArrangedCourse) getIntent().getSerializableExtra("arrangeCourse");
        CourseDetailLeftView leftView = new CourseDetailLeftView(viewStub);
        leftView.bindCourse(arrangeCourse);
        leftView.bindSchedule(arrangeCourse);

        //右侧内容的SubView
        this.attendanceView = new AttendanceRecordView(getSelf(), getIntent().getStringExtra("userId"), String.valueOf(arrangeCourse.id), getIntent().getBooleanExtra("kIsSchedule2School", false));
        this.attendanceView.inflateInto(this.clientLayout);

        addCancelable(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                // Only SArrangedCourse payloads update the left view; null or other objects are
                // ignored.
                if (object != null && object instanceof SArrangedCourse) {
                    leftView.bindTeacherAssistant((SArrangedCourse) object);
                }
            }
        });
    }
}
