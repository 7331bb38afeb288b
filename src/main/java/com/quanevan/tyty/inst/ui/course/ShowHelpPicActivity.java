/*
 * Full-screen help image whose picture is chosen by the integer passed as "fromCourse". A value of
 * 1 shows a local course-teaching drawable, 2 loads a remote image through the app's content
 * observer, and 3 shows a live layout help drawable chosen by subject configuration. Any other
 * value, including the default 0, leaves the image view as the layout defines it. The close button
 * just finishes the activity.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 显示帮助大图
 */
public class ShowHelpPicActivity extends BaseActivity {

    public static void start(BaseActivity baseActivity, int fromCourse) {
        Intent intent = new Intent(baseActivity, ShowHelpPicActivity.class);
        intent.putExtra("fromCourse", fromCourse);
        baseActivity.startActivity(intent);
    }

    private final String helpPicUrl = "http://assets.example/appRes/teacher/default_teacher_help.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_help_pic);

        findView(R.id.help_pic_close_btn).setOnClickListener((v) -> { onCloseClick(v); });

        // 显示帮助图片
        ImageView imageView = (ImageView) findView(R.id.pic_img);

        int fromActivity =  getIntent().getIntExtra("fromCourse", 0);
        if (fromActivity == 1) { // 课程教学说明
            SkinFacade.setImageViewSrc(imageView, R.drawable.ls_course_teaching_instruction);
        } else if (fromActivity == 2) { // 老师帮助示意图片
            AppGlobals.contentObserver.displayImage(helpPicUrl, imageView, 0);
        } else if (fromActivity == 3) { // 开课布局帮助图

            // Which of the two layout drawables appears depends on whether the subject config
            // opens the whiteboard by default in live lessons.
            int resId = AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault()
                ? R.drawable.ls_live_layout_help_img
                : R.drawable.ls_live_layout_help_img_art;
            SkinFacade.setImageViewSrc(imageView, resId);
        }
    }

    private void onCloseClick(View v) {
        finish();
    }
}
