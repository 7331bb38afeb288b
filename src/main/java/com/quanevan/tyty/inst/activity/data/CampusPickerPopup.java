/*
 * Shows a popup list that first offers campuses and then the courses of a chosen campus, and
 * reports the chosen course, or the all-courses entry, to a listener. The constructor turns the
 * given campuses into items and sets up one RecyclerView adapter. The shared showingSubjects flag
 * decides both how many rows the adapter reports and how each holder lays itself out. With exactly
 * one campus the campus level is skipped and its courses show at once without a header row. With
 * several campuses, the course list gets an extra row 0 showing the campus title and a back button
 * that restores the campus list. Choosing a course notifies the listener and then dismisses the
 * popup.
 */
package com.quanevan.tyty.inst.activity.data;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainDateType;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 校区选择弹窗（支持嵌套课程列表）
 */
public class CampusPickerPopup extends PopupWindow {

    /**
     * Data for one row. id is the campus instId for campus rows and for the all-courses row, and
     * the course instId for course rows. dateType stays null for campus rows, which use the
     * three-argument constructor.
     */
    public static class PickerItem {
        public String id;
        public String title;
        public eMainDateType dateType;

        public SCampus campus;

        public PickerItem(String id, String title, SCampus campus) {
            this.id = id;
            this.title = title;
            this.campus = campus;
        }

        public PickerItem(String id, String title, SCampus campus, eMainDateType dateType) {
            this.id = id;
            this.title = title;
            this.campus = campus;
            this.dateType = dateType;
        }
    }

    private final Activity activity;
    private final View anchorView;
    private final List<SCampus> campuses;
    private OnItemSelectedListener itemListener;

    /**
     * campusItems is built once in the constructor; subjectItems is reused and refilled on every
     * loadSubjects call.
     */
    private final List<PickerItem> campusItems = new ArrayList<>();
    private final List<PickerItem> subjectItems = new ArrayList<>();

    private PickerAdapter adapter;
    /**
     * Starts false, becomes true once a campus's courses are loaded, and goes back to false when
     * the header's back button is pressed.
     */
    private boolean showingSubjects;


    /**
     * Inflates pop_data_filter as the content view, with wrap-content width, full height and focus
     * enabled.
     */
    public CampusPickerPopup(Activity activity, List<SCampus> campuses) {
        this(activity, campuses, activity.getLayoutInflater().inflate(R.layout.pop_data_filter, null),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
    }

    public CampusPickerPopup(Activity activity, List<SCampus> campuses, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        this.campuses = campuses;
        // The content view is kept so initList can find rvPopList inside it, so the layout must
        // contain that id.
        this.anchorView = contentView;

        // Items and the adapter are ready before the caller shows the popup.
        buildItems();

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemListener = listener;
    }

    private void buildItems() {
        campusItems.clear();
        for (SCampus sCampus : campuses) {
            campusItems.add(new PickerItem(sCampus.instId, sCampus.title, sCampus));
        }
        initList(anchorView);
    }

    private void initList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rvPopList);
        adapter = new PickerAdapter();
        // With one campus, its courses load straight away; get(0) is safe because the size is
        // exactly 1. An empty campus list gives an empty campus page with zero rows.
        if (campuses.size() == 1) {
            loadSubjects(campusItems.get(0));
        } else {
            adapter.setItems(campusItems);
        }
        recyclerView.setAdapter(adapter);
    }

    class CampusViewHolder extends RecyclerView.ViewHolder {
        private final View titleLayout;
        private final ImageView backButton;
        private final ColorFilterTextView titleText;
        private final View campusLayout;
        private final ColorFilterTextView campusNameText;
        private final View subjectLayout;
        private final ColorFilterTextView subjectNameText;

        public CampusViewHolder(@NonNull View itemView) {
            super(itemView);
            campusLayout = itemView.findViewById(R.id.campus_layout);
            campusNameText = itemView.findViewById(R.id.tv_campus_name);

            titleLayout = itemView.findViewById(R.id.campus_title_layout);
            backButton = itemView.findViewById(R.id.tv_campus_back);
            titleText = itemView.findViewById(R.id.tv_campus_title);

            subjectLayout = itemView.findViewById(R.id.subject_layout);
            subjectNameText = itemView.findViewById(R.id.tv_subject_name);
        }

        /**
         * In course mode with several campuses, position 0 is the header row. Holders are recycled
         * across both modes, so every path sets the visibility of the layouts it depends on.
         */
        public void bind(PickerItem item, int position) {
            if (showingSubjects) {
                campusLayout.setVisibility(View.GONE);
                if (position == 0 && campuses.size() != 1) {
                    bindTitle(item);
                } else {
                    bindSubject(item);
                }
            } else {
                bindCampus(item);
            }
        }

        /**
         * All three layouts are set, because a recycled holder may last have shown a header or a
         * course.
         */
        private void bindCampus(PickerItem item) {
            campusLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.GONE);

            campusNameText.setText(item.title);
            // Tapping either the name or the whole row opens that campus's courses.
            campusNameText.setOnClickListener(v -> onCampusNameClick(item, v));
            campusLayout.setOnClickListener(v -> onCampusLayoutClick(item, v));


        }


        private void onCampusNameClick(PickerItem item, View v) {
            loadSubjects(item);
        }

        private void onCampusLayoutClick(PickerItem item, View v) {
            loadSubjects(item);
        }

        private void bindTitle(PickerItem item) {
            titleLayout.setVisibility(View.VISIBLE);
            subjectLayout.setVisibility(View.GONE);

            if (item.campus != null) {
                titleText.setText(item.campus.title);
            }

            backButton.setOnClickListener(v -> onBackClick(v));
        }

        private void onBackClick(View v) {
            // The flag is cleared before setItems, so the refresh that follows counts and binds
            // rows in campus mode, without the header row.
            showingSubjects = false;
            adapter.setItems(campusItems);
        }

        private void bindSubject(PickerItem item) {
            titleLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.VISIBLE);
            // The all-courses row shows the skin string rather than its stored title.
            if (eMainDateType.singleCampus.equals(item.dateType)) {
                subjectNameText.setText(SkinFacade.getSkinString(R.string.title_all_subject));
            } else {
                subjectNameText.setText(item.title);
            }

            subjectNameText.setOnClickListener(v -> onSubjectClick(item, v));
        }

        /**
         * The listener may be null; in that case the popup simply closes.
         */
        private void onSubjectClick(PickerItem item, View v) {
            if (itemListener != null) {
                itemListener.onSelected(item);
            }

            dismiss();
        }
    }

    /**
     * Uses a single view type; CampusViewHolder handles every kind of row by toggling layouts.
     */
    class PickerAdapter extends RecyclerView.Adapter {
        private List<PickerItem> items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createCampusHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindCampusHolder((CampusViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Example: with two campuses and a course list of 4 items, the count is 5 (header plus
            // 4). With one campus it is 4. If the list is null in course mode with several
            // campuses, only the header row (1) remains.
            if (showingSubjects) {
                if (campuses.size() == 1) {
                    return items == null ? 0 : items.size();
                }
                return items == null ? 1 : (items.size() + 1);
            } else {
                return items == null ? 0 : items.size();
            }
        }

        public void setItems(List<PickerItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        public CampusViewHolder createCampusHolder(@NonNull ViewGroup parent, int viewType) {
            return new CampusViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_data_pop_list, parent, false));
        }


        public void bindCampusHolder(CampusViewHolder holder, int position) {
            if (showingSubjects) {
                // Course rows sit one position lower than their index because of the header row;
                // for example, position 2 binds items.get(1).
                if (position > 0 && campuses.size() != 1) {
                    holder.bind(items.get(position - 1), position);
                } else {
                    holder.bind(items.get(position), position);
                }
            } else {
                holder.bind(items.get(position), position);
            }
        }
    }

    private void loadSubjects(PickerItem item) {

        // If the campus has no course list, nothing changes and the campus list stays visible.
        if (item.campus == null || item.campus.courses == null) {
            return;
        }

        subjectItems.clear();
        // The adapter is pointed at the emptied list and notified first, then notified again once
        // the list is refilled below.
        adapter.setItems(subjectItems);
        // The all-courses entry is added only when the campus has more than one course and there
        // is more than one campus. Example: 3 courses under 2 campuses gives 4 items; a single
        // campus with 3 courses gives 3.
        if (item.campus.courses.size() > 1 && campuses.size() > 1) {
            subjectItems.add(new PickerItem(item.id, SkinFacade.getSkinString(R.string.title_all_subject),
                    item.campus, eMainDateType.singleCampus));
        }
        for (SSubject subject : item.campus.courses) {
            subjectItems.add(new PickerItem(subject.instId, subject.courseName, item.campus, eMainDateType.singleCourse));
        }
        // The flag is set before the final setItems, so getItemCount includes the header row on
        // that refresh.
        showingSubjects = true;
        adapter.setItems(subjectItems);
    }


    public interface OnItemSelectedListener {
        void onSelected(PickerItem item);
    }
}
