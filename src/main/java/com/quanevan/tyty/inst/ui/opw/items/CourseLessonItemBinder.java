/*
 * Binds one lesson row of the course outline tree: the title joins a skin string, formatted with
 * the lesson index, to the lesson title, and the attend button gets a rounded background in the
 * lesson's target color. Tapping attend asks LessonOpener to open the lesson by id, and when it
 * finishes, the teach flow screen starts for the same lesson id.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.base.ViewHolder;
import com.quanevan.treerecyclerview.item.TreeItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseLessonItemBinder extends TreeItem<CourseBookListResponse.UnitsBean.CourseLessonsBean> {
    @Override
    public int getLayoutId() {
        return R.layout.item_course_outline_lesson_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // The skin string is a format pattern that receives the lesson index, and the title
        // follows after a space.
        String desc = SkinFacade.getSkinString(R.string.description_course_unit);
        desc = String.format(desc, data.getLessonIndex());
        ((TextView) holder.getView(R.id.tv_lesson_title)).setText(desc + " " + data.getTitle());

        Button btnAttend = (Button) holder.getView(R.id.btn_attend_class);
        // A new drawable is built on every bind, so each row carries its own color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//形状
        drawable.setColor(data.getTargetColor()); //背景颜色
        // This radius is in pixels, not dp.
        drawable.setCornerRadius(10);
        btnAttend.setBackground(drawable);
        btnAttend.setOnClickListener(v -> onAttendClick(v));
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }


    private void onAttendClick(View v) {
        LessonOpener.getInstance().openLesson(CourseOutlineActivity.getInstance(),
                data.getId(), new FinishListener() {
                    @Override
                    public void onFinish(Object data) {
                        startTeachFlow((LessonContent) data);
                    }

                    public void startTeachFlow(LessonContent lessonContent) {
                        // The callback's own parameter is named data, so the lesson id is read
                        // through CourseLessonItemBinder.this.data.
                        TeachFlowActivity.start(CourseOutlineActivity.getInstance(),
                                CourseLessonItemBinder.this.data.getId(), "courseLessonItem");
                    }
                });

    }

}
