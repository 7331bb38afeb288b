/*
 * Bundles the header texts, target views and a course book list response into a task that, when
 * run, hands them unchanged to CourseOutlineActivity.fillHeader. Because every value is stored in
 * a final field, the header fill can be created now and carried out later, whenever and wherever
 * the Runnable is executed.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;

/***
 * Passes the captured texts and views on to CourseOutlineActivity.fillHeader.
 */
public final class CourseOutlineFillTask implements Runnable {
    /**
     * Kept so run can call the activity's header method; every other field is just an argument for
     * that call.
     */
    public final CourseOutlineActivity activity;
    public final String titleText;
    public final ImageView iconView;
    public final TextView titleView;
    public final String text1;
    public final TextView textView1;
    public final String text2;
    public final TextView textView2;
    public final String text3;
    public final TextView textView3;
    public final String text4;
    public final ImageView imageView;
    public final TextView textView4;
    public final CourseBookListResponse response;

    public CourseOutlineFillTask(CourseOutlineActivity activity, String titleText, ImageView iconView, TextView titleView, String text1, TextView textView1, String text2, TextView textView2, String text3, TextView textView3, String text4, ImageView imageView, TextView textView4, CourseBookListResponse response) {
        this.activity = activity;
        this.titleText = titleText;
        this.iconView = iconView;
        this.titleView = titleView;
        this.text1 = text1;
        this.textView1 = textView1;
        this.text2 = text2;
        this.textView2 = textView2;
        this.text3 = text3;
        this.textView3 = textView3;
        this.text4 = text4;
        this.imageView = imageView;
        this.textView4 = textView4;
        this.response = response;
    }

    @Override
    public final void run() {
        // The arguments are passed by position, so each string must stay paired with the view that
        // follows it. Swapping two same-typed constructor arguments would still compile but would
        // fill the wrong view.
        this.activity.fillHeader(this.titleText, this.iconView, this.titleView, this.text1, this.textView1, this.text2, this.textView2, this.text3, this.textView3, this.text4, this.imageView, this.textView4, this.response);
    }
}
