/*
 * Shows a read-only dialog with one course's cover, title, lecture type label and description. The
 * constructor stores the course and the isOpw flag, and onCreate then fills the views through
 * bindViews. When isOpw is set, the course snapshot goes into a second image view and the main
 * cover shows a mask drawable; otherwise the second view is hidden and the snapshot fills the main
 * cover. The close control is hidden while the content is inflated and bound, and it is shown
 * again only at the end of bindViews.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseDetailDialog extends CommonDialog {
    private SCourseArgu course;
    private boolean isOpw;

    public CourseDetailDialog(BaseActivity activity, SCourseArgu course,boolean isOpw) {
        super(activity);
        this.course = course;
        this.isOpw=isOpw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        setCloseVisible(false);
        inflateContent(R.layout.dialog_show_course);

        setTitle(SkinFacade.getSkinString(R.string.title_kcxq));

        bindViews();
    }

    private void bindViews() {
        TextView tvName = (TextView) findView(R.id.show_course_title);
        TextView tvType = (TextView) findView(R.id.show_course_type);
        EditText etDetail = (EditText) findView(R.id.show_course_detail);
        ImageView ivCover = (ImageView) findView(R.id.show_course_cover);
        ImageView opwCover = (ImageView) findView(R.id.show_course_cover_opw);
        // When snapshotUrl is null or empty, a bundled default drawable is set and nothing is
        // loaded. Otherwise the image is loaded from the URL. The fallback drawable differs
        // between the two modes: the isOpw branch uses a separate error image.
        if (isOpw){
            opwCover.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(ivCover, R.drawable.ls_course_opw_information_mask);
            if (TextUtils.isEmpty(course.snapshotUrl)) {
                SkinFacade.setImageViewSrc(opwCover, R.drawable.ls_course_default_bg);
            } else {
                AppGlobals.contentObserver.displayImage(course.snapshotUrl, opwCover, R.drawable.img_opw_book_error);
            }
        }else {
            // The scale type is set only in the non-isOpw branch, so in isOpw mode the main cover
            // keeps the scale type from the layout.
            ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            opwCover.setVisibility(View.GONE);
            if (TextUtils.isEmpty(course.snapshotUrl)) {
                SkinFacade.setImageViewSrc(ivCover, R.drawable.ls_course_default_bg);
            } else {
                AppGlobals.contentObserver.displayImage(course.snapshotUrl, ivCover, R.drawable.ls_course_default_bg);
            }
        }

        tvName.setText(course.title);
        tvType.setText(CourseCell.getLectureTypeLabel(course.lectureType));
        // A null or empty description shows a placeholder string, so the field is never blank.
        etDetail.setText(TextUtils.isEmpty(course.desc) ? SkinFacade.getSkinString(R.string.description_wu) : course.desc);
        // With no key listener the EditText accepts no typed input, so the description can be
        // shown but not changed.
        etDetail.setKeyListener(null);

        setCloseVisible(true);
    }

}
