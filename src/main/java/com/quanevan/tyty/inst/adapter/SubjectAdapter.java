/*
 * Shows one page of a subject list in a RecyclerView, handling paging, layout choice and the
 * all-subjects entry as CampusAdapter does. pageIndex and pageSize select the slice, and more than
 * three items per page selects compact layouts. Compact rows make the whole container clickable,
 * while full rows load the subject photo and offer a go-to button. Counts come from
 * schoolCountList matched by instId, with monthly new counts shown only in full mode. Taps play a
 * click sound and pass the subject to the listener without saving any position.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.user.model.SSchoolCount;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinViewBinder;

public class SubjectAdapter extends RecyclerView.Adapter {

    private List<SSubject> subjectList;
    private List<SSchoolCount> schoolCountList;
    private OnSubjectClickListener clickListener;
    private SkinViewBinder skinHelper;

    /**
     * Zero-based page being shown. Together with pageSize it fixes which slice of subjectList is
     * bound.
     */
    private int pageIndex;
    private int pageSize;

    public interface OnSubjectClickListener {
        void onSubjectClick(SSubject subject);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubjectViewHolder(parent, viewType);
    }

    public SubjectViewHolder createSubjectViewHolder(ViewGroup parent, int viewType) {
        int layoutId = isMinMode() ? R.layout.subject_item_layout_min : R.layout.subject_item_layout;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SubjectViewHolder) holder, position);
    }

    public void bindItem(SubjectViewHolder holder, int position) {
        // Converts the page-relative position to an absolute index. Example: pageSize 3, pageIndex
        // 1 and position 2 give index 5.
        position = position + pageIndex * pageSize;
        final SSubject subject = subjectList.get(position);
        // The all-subjects container is shown for that entry and hidden for the others, because a
        // recycled holder may still have it visible.
        if (SSubject.isAllSubjectModle(subject)) {
            holder.allSubjectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performSubjectClick(subject);
                }
            });
            skinHelper.applyTextSkin(holder.allSubjectTv, R.string.title_all_subject);
            skinHelper.applyTextColorSkin(holder.allSubjectTv, R.color.ls_color_theme);
            skinHelper.applySrcSkin(holder.allSubjectImg, R.drawable.icon_subject);
            holder.allSubjectContainer.setVisibility(View.VISIBLE);
        } else {
            holder.allSubjectContainer.setVisibility(View.GONE);
            if (isMinMode()) {
                holder.subjectContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performSubjectClick(subject);
                    }
                });
                // Compact rows use one fixed background instead of cycling through a set.
                SkinFacade.setViewBackground(holder.subjectContainer, R.drawable.mini_ele_subject_phone);
            } else {
                skinHelper.applyTextSkin(holder.newMemberDesc, R.string.description_month_new_sub);
                skinHelper.applyTextSkin(holder.newClassDesc, R.string.description_month_new_sub);
                skinHelper.applyTextSkin(holder.toSubjectTv, R.string.button_goto_subject);
                // Loads subject.photoUrl into iconIv through the shared content observer. Only
                // full-mode rows show the photo.
                AppGlobals.contentObserver.displayImage(subject.photoUrl, holder.iconIv, 0);
                skinHelper.applyBackgroundSkin((View) holder.toSubjectTv, R.drawable.edit_box_bg4);
                skinHelper.applyTextColorSkin(holder.toSubjectTv, R.color.ls_color_theme);
                holder.toSubjectTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performSubjectClick(subject);
                    }
                });
                SkinFacade.setViewBackground(holder.subjectContainer, R.drawable.ele_subject_phone);
            }

            holder.subjectTv.setText(subject.courseName);
            // Counts are looked up by the subject's instId, so subjects of the same institution
            // show the same figures.
            SSchoolCount schoolCount = findSchoolCount(subject.instId);
            if (schoolCount != null) {
                holder.employeeCount.setText(schoolCount.employCount);
                holder.memberCount.setText(schoolCount.studentCount);
                holder.classCount.setText(schoolCount.classCount);
                // The monthly new-student and new-class views are set only in full mode.
                if (!isMinMode()) {
                    holder.newMemberCount.setText(schoolCount.monthNewStudent);
                    holder.newClassCount.setText(schoolCount.monthNewClass);
                }
            }
            skinHelper.applyTextSkin(holder.employeeDesc, R.string.description_employ_sub);
            skinHelper.applyTextSkin(holder.memberDesc, R.string.description_stu_sub);
            skinHelper.applyTextSkin(holder.classDesc, R.string.description_class_sub);
        }
    }

    /**
     * Linear search for the first entry with a matching instId. It returns null when the list is
     * null or nothing matches, and each entry's instId must be non-null.
     */
    private SSchoolCount findSchoolCount(String instId) {
        if (schoolCountList == null) {
            return null;
        }
        for (SSchoolCount schoolCount : schoolCountList
                ) {
            if (schoolCount.instId.equals(instId)) {
                return schoolCount;
            }
        }
        return null;
    }

    // number of items on the current page
    @Override
    public int getItemCount() {
        // Returns the remainder on the last page and pageSize otherwise. Example: with 7 subjects
        // and pageSize 3, pages 0 and 1 give 3 and page 2 gives 7 - 6 = 1.
        if (subjectList.size() <= (pageIndex + 1) * pageSize) {
            return subjectList.size() - pageIndex * pageSize;
        }
        return pageSize;
    }

    public boolean isMinMode() {
        // Same threshold as CampusAdapter: four or more items per page means compact layouts.
        return pageSize > 3;
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView subjectTv;
        TextView employeeCount;
        TextView employeeDesc;
        TextView memberCount;
        TextView memberDesc;
        TextView classCount;
        TextView classDesc;
        TextView newMemberCount;
        TextView newMemberDesc;
        TextView newClassCount;
        TextView newClassDesc;
        TextView toSubjectTv;
        AutoRelativeLayout allSubjectContainer;
        AutoRelativeLayout subjectContainer;
        TextView allSubjectTv;
        ImageView allSubjectImg;

        /**
         * findViewById returns null for any id the inflated layout lacks. bindItem reads iconIv,
         * toSubjectTv and the monthly views only in full mode.
         */
        SubjectViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.subject_iv);
            subjectTv = (TextView) itemView.findViewById(R.id.subject_tv);
            employeeCount = (TextView) itemView.findViewById(R.id.employee_count_tv);
            employeeDesc = (TextView) itemView.findViewById(R.id.employee_description);
            memberCount = (TextView) itemView.findViewById(R.id.member_count_tv);
            memberDesc = (TextView) itemView.findViewById(R.id.member_description);
            classCount = (TextView) itemView.findViewById(R.id.class_count_tv);
            classDesc = (TextView) itemView.findViewById(R.id.class_description);
            newMemberCount = (TextView) itemView.findViewById(R.id.new_member_count_tv);
            newMemberDesc = (TextView) itemView.findViewById(R.id.new_member_description);
            newClassCount = (TextView) itemView.findViewById(R.id.new_class_count_tv);
            newClassDesc = (TextView) itemView.findViewById(R.id.new_class_description);
            toSubjectTv = (TextView) itemView.findViewById(R.id.to_subject_tv);
            allSubjectContainer = (AutoRelativeLayout) itemView.findViewById(R.id.all_subject_container);
            subjectContainer = (AutoRelativeLayout) itemView.findViewById(R.id.subject_parent);
            allSubjectTv = (TextView) itemView.findViewById(R.id.all_subject_tv);
            allSubjectImg = (ImageView) itemView.findViewById(R.id.all_subject_img);
        }
    }

    private void performSubjectClick(SSubject subject) {
        if (AppGlobals.uiManager != null) {
            AppGlobals.uiManager.playClick();
        }
        // Unlike the campus adapter, this saves no position before the listener is called.
        if (clickListener != null) {
            clickListener.onSubjectClick(subject);
        }
    }
}
