/*
 * Shows one page of a campus list in a RecyclerView. pageIndex and pageSize select a slice of
 * campusList, getItemCount gives the slice length, and bindItem maps each adapter position to its
 * index in the full list. pageSize also picks the layout, and more than three items per page
 * selects the compact one. The all-campuses entry shows its own container, while other entries
 * show a title, counts from schoolCountList, courses and a cycling background. Taps play a click
 * sound, save the bound page index in kidsSetting and pass the campus to the listener.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSchoolCount;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinViewBinder;

public class CampusAdapter extends RecyclerView.Adapter {

    private List<SCampus> campusList;
    private List<SSchoolCount> schoolCountList;
    private SkinViewBinder skinHelper;
    /**
     * Zero-based page being shown. Together with pageSize it fixes which slice of campusList is
     * bound.
     */
    private int pageIndex;
    private int pageSize;

    private OnCampusClickListener clickListener;

    public interface OnCampusClickListener {
        void onCampusClick(SCampus campus);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCampusViewHolder(parent, viewType);
    }

    public CampusViewHolder createCampusViewHolder(ViewGroup parent, int viewType) {
        int layoutId = isMinMode() ? R.layout.campus_item_layout_min : R.layout.campus_item_layout;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CampusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CampusViewHolder) holder, position);
    }

    public void bindItem(CampusViewHolder holder, int position) {
        // Captured at bind time, so a later click reports the page this row was bound on.
        final int pagenum = pageIndex;
        // Converts the page-relative position to an index in campusList. Example: pageSize 4,
        // pageIndex 2 and position 1 give index 9.
        position = position + pageSize * pageIndex;
        final SCampus campus = campusList.get(position);
        // The all-campuses entry shows its own container, and other entries hide it again, because
        // a recycled holder may still have it visible.
        if (SCampus.isAllSCampusModle(campus)) {
            holder.allCampusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performCampusClick(campus, pagenum);
                }
            });

            skinHelper.applyTextSkin(holder.allCampusTv, R.string.title_all_school);
            skinHelper.applyTextColorSkin(holder.allCampusTv, R.color.ls_color_theme);
            skinHelper.applySrcSkin(holder.allCampusImg, R.drawable.icon_school);
            holder.allCampusContainer.setVisibility(View.VISIBLE);
        } else {
            holder.allCampusContainer.setVisibility(View.GONE);
            SSchoolCount schoolCount = findSchoolCount(campus.instId);
            if (schoolCount != null) {
                holder.memberCount.setText(schoolCount.studentCount);
                holder.teacherCount.setText(schoolCount.employCount);
            }
            if (isMinMode()) {
                // Compact mode shows only the number of courses, or 0 when the course list is
                // null.
                holder.subjectsTv.setText(campus.courses != null ? String.valueOf(campus.courses.size()) : "0");
                holder.campusContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performCampusClick(campus, pagenum);
                    }
                });
                // backgrounds cycle every four items
                SkinFacade.setViewBackground(holder.campusContainer, minBgRes[position % 4]);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                int length = campus.courses != null ? campus.courses.size() : 0;
                // Joins course names with the ideographic comma, so A, B, C become A、B、C. No
                // courses give an empty string.
                for (int i = 0; i < length; i++) {
                    stringBuilder.append(campus.courses.get(i).courseName);
                    if (i != length - 1) {
                        stringBuilder.append("、");
                    }
                }

                holder.subjectsTv.setText(stringBuilder.toString());
                holder.campusInstCode.setText(campus.instCode);

                skinHelper.applyTextSkin(holder.toCampusTv, R.string.button_goto_campus);
                skinHelper.applyBackgroundSkin((View) holder.toCampusTv, R.drawable.edit_box_bg4);
                skinHelper.applyTextColorSkin(holder.toCampusTv, R.color.ls_color_theme);
                holder.toCampusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performCampusClick(campus, pagenum);
                    }
                });
                // As in compact mode, the absolute index picks the background, so index 9 takes
                // entry 1. fullBgRes and minBgRes need at least four entries each.
                SkinFacade.setViewBackground(holder.campusContainer, fullBgRes[position % 4]);
            }
            holder.campusTitle.setText(campus.title);
            skinHelper.applyTextSkin(holder.memberDesc, R.string.description_stu_sub);
            skinHelper.applyTextSkin(holder.teacherDesc, R.string.description_employ_sub);
            skinHelper.applyTextSkin(holder.subjectDesc, R.string.description_subject_sub);
        }

    }

    /**
     * Linear search that returns the first entry whose instId equals the given one. It returns
     * null when the list is null or nothing matches, and each entry's instId must be non-null for
     * equals.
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
        // Only the remainder is counted on the last page. Example: with 10 campuses and pageSize
        // 4, pages 0 and 1 give 4 and page 2 gives 10 - 8 = 2.
        if (campusList.size() <= (pageIndex + 1) * pageSize) {
            return campusList.size() - pageIndex * pageSize;
        }
        return pageSize;
    }

    static class CampusViewHolder extends RecyclerView.ViewHolder {
        TextView campusTitle;
        TextView campusInstCode;
        TextView memberCount;
        TextView memberDesc;
        TextView teacherCount;
        TextView teacherDesc;
        TextView subjectsTv;
        TextView subjectDesc;
        TextView toCampusTv;
        AutoRelativeLayout allCampusContainer;
        AutoRelativeLayout campusContainer;
        TextView allCampusTv;
        ImageView allCampusImg;

        /**
         * findViewById returns null for any id the inflated layout lacks. bindItem touches
         * campusInstCode and toCampusTv only in full mode.
         */
        CampusViewHolder(View itemView) {
            super(itemView);
            campusTitle = (TextView) itemView.findViewById(R.id.campus_title);
            campusInstCode = (TextView) itemView.findViewById(R.id.campus_inst_code);
            memberCount = (TextView) itemView.findViewById(R.id.member_count);
            memberDesc = (TextView) itemView.findViewById(R.id.member_description);
            teacherCount = (TextView) itemView.findViewById(R.id.teacher_count);
            teacherDesc = (TextView) itemView.findViewById(R.id.teacher_description);
            subjectsTv = (TextView) itemView.findViewById(R.id.subjects);
            subjectDesc = (TextView) itemView.findViewById(R.id.subject_description);
            toCampusTv = (TextView) itemView.findViewById(R.id.to_campus_tv);
            allCampusContainer = (AutoRelativeLayout) itemView.findViewById(R.id.all_campus_container);
            campusContainer = (AutoRelativeLayout) itemView.findViewById(R.id.campus_parent);
            allCampusTv = (TextView) itemView.findViewById(R.id.all_campus_tv);
            allCampusImg = (ImageView) itemView.findViewById(R.id.all_campus_img);

        }
    }

    public boolean isMinMode() {
        // More than three items per page selects the compact layouts and the compact binding.
        return pageSize > 3;
    }

    private void performCampusClick(SCampus campus, int index) {
        if (AppGlobals.uiManager != null) {
            AppGlobals.uiManager.playClick();
        }
        // The page index is saved only when a listener is set, and it is saved before the listener
        // runs.
        if (clickListener != null) {
            AppGlobals.kidsSetting.campusPosition = index;
            AppGlobals.kidsSetting.save();
            clickListener.onCampusClick(campus);
        }
    }

    private int[] fullBgRes;
    private int[] minBgRes;
}
