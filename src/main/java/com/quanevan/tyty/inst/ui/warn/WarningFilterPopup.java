/*
 * Lets the user build a warning filter by toggling an overload flag, choosing the informed or
 * uninformed reminder state, and picking a teacher, a class and a tracer from SelectListPopup
 * lists. Each tap writes into one SWarningFilter and restyles the matching TextView to mirror it.
 * After the three-argument constructor inflates and wires the layout, the caller supplies the pick
 * lists and any earlier filter through updateFilter before showing the popup. Confirm hands the
 * filter to the OnFilterListener and dismisses; reset clears the filter and restores the
 * placeholder texts.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 预警筛选弹出
 */

public class WarningFilterPopup extends PopupWindow {

    /**
     * Handed to each SelectListPopup that the pickers create.
     */
    private Activity activity;
    /**
     * The view the pickers are shown against; when it is null a picker list is built but never
     * shown.
     */
    private View anchorView;
    private OnFilterListener listener;
    /**
     * The one filter every tap edits. updateFilter swaps in the caller's object when one is given,
     * so later taps change that same object.
     */
    private SWarningFilter filter;
    /**
     * Source data for the teacher picker; updateFilter appends to it, as it does to groups and
     * tracers below.
     */
    private final ArrayList<SUser> users = new ArrayList<>();
    private final ArrayList<SGroupInfo> groups = new ArrayList<>();
    private final List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();

    // views
    private TextView overloadText;
    private TextView uninformedText;
    private TextView informedText;
    private TextView selectTeacherText;
    private TextView selectClassText;
    private TextView selectTracerText;
    private TextView resetText;
    private TextView filterText;

    public WarningFilterPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // A fresh empty filter lets taps work even if updateFilter is never called.
        filter = new SWarningFilter();

        // Views must be looked up before bindListeners attaches click handlers to them.
        initViews(contentView);
        bindListeners();
    }

    public WarningFilterPopup(Activity activity, View anchorView, OnFilterListener listener) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_filter_warning, null),
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        // These are set after the delegated constructor returns, which works because they are only
        // read later, inside click handlers.
        this.activity = activity;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    private void initViews(View view) {
        overloadText = view.findViewById(R.id.tv_overload);
        uninformedText = view.findViewById(R.id.tv_uninformed);
        informedText = view.findViewById(R.id.tv_informed);
        selectTeacherText = view.findViewById(R.id.tv_select_teacher);
        selectClassText = view.findViewById(R.id.tv_select_class);
        selectTracerText = view.findViewById(R.id.tv_select_tracer);
        resetText = view.findViewById(R.id.tv_reset);
        filterText = view.findViewById(R.id.tv_filter);
    }

    public void updateFilter(ArrayList<SUser> users, ArrayList<SGroupInfo> groups, List<SIntendTracers.SIntendTracer> tracers, SWarningFilter filter) {
        // A null filter keeps the current one and leaves the views alone; only the pick lists are
        // extended.
        if (filter != null) {
            this.filter = filter;

            // status
            setStatusStyle(overloadText, !TextUtil.isEmptyOrZero(filter.superUp));
            // The two reminder views follow remind; a value equal to neither enum value leaves
            // both unhighlighted.
            setStatusStyle(informedText, eWarningReminder.INFORMED.value.equals(this.filter.remind));
            setStatusStyle(uninformedText, eWarningReminder.UNINFORMED.value.equals(this.filter.remind));

            // select user
            if (!TextUtils.isEmpty(this.filter.teacherName)) {
                selectTeacherText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                selectTeacherText.setText(this.filter.teacherName);
            }

            // select group
            if (!TextUtils.isEmpty(this.filter.className)) {
                selectClassText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                selectClassText.setText(this.filter.className);
            }

            // select tracer
            if (!TextUtils.isEmpty(this.filter.tracerName)) {
                selectTracerText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                selectTracerText.setText(this.filter.tracerName);
            }
        }

        // addAll appends and throws on a null list, so all three lists must be non-null. Calling
        // updateFilter twice lists the same people and classes twice in the pickers.
        this.users.addAll(users);
        this.groups.addAll(groups);
        this.tracers.addAll(tracers);
    }

    private void bindListeners() {
        overloadText.setOnClickListener(this::onSuperUpClick);
        uninformedText.setOnClickListener(this::onUninformedClick);
        informedText.setOnClickListener(this::onInformedClick);
        selectTeacherText.setOnClickListener(this::onSelectTeacherClick);
        selectClassText.setOnClickListener(this::onSelectClassClick);
        selectTracerText.setOnClickListener(this::onSelectTracerClick);
        resetText.setOnClickListener(this::onResetClick);
        filterText.setOnClickListener(this::onConfirmClick);
    }

    private void onSuperUpClick(View view) {
        // 在 "1" 与 "0" 之间切换
        filter.superUp = TextUtil.isEmptyOrZero(filter.superUp) ? "1" : "0";
        setStatusStyle(overloadText, !TextUtil.isEmptyOrZero(filter.superUp));
    }

    private void onUninformedClick(View view) {
        // The two reminder states exclude each other, so selecting one unhighlights the other.
        // Only reset clears both.
        filter.remind = eWarningReminder.UNINFORMED.value;
        setStatusStyle(informedText, false);
        setStatusStyle(uninformedText, true);
    }

    private void onInformedClick(View view) {
        filter.remind = eWarningReminder.INFORMED.value;
        setStatusStyle(informedText, true);
        setStatusStyle(uninformedText, false);
    }

    private void onSelectTeacherClick(View view) {
        showTeacherPicker();
    }

    private void onSelectClassClick(View view) {
        showClassPicker();
    }

    private void onSelectTracerClick(View view) {
        showTracerPicker();
    }

    private void onResetClick(View view) {
        // resetSelectionViews restyles the views by itself without reading the filter, so the two
        // resets must cover the same fields.
        filter.resetFilter();
        resetSelectionViews();
    }

    private void onConfirmClick(View view) {
        // The filter is reported even if nothing changed, and the popup closes whether or not a
        // listener is set.
        if (listener != null) {
            listener.onFilter(filter);
        }
        dismiss();
    }

    /**
     * true gives the theme background with white text; false gives the plain background with the
     * filter text color.
     */
    private void setStatusStyle(TextView textView, boolean isChoose) {
        if (isChoose) {
            SkinFacade.setViewBackground(textView, R.drawable.bg_s_theme_color_c_25);
            SkinFacade.setTextViewColor(textView, R.color.ls_color_white);
        } else {
            SkinFacade.setViewBackground(textView, R.drawable.bg_edit_text_sex_land);
            SkinFacade.setTextViewColor(textView, R.color.ls_warning_fliter_color);
        }
    }

    private void resetSelectionViews() {
        setStatusStyle(overloadText, false);
        setStatusStyle(uninformedText, false);
        setStatusStyle(informedText, false);

        selectTeacherText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));
        selectTeacherText.setText(SkinFacade.getSkinString(R.string.button_qxzls));

        selectClassText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));
        selectClassText.setText(SkinFacade.getSkinString(R.string.message_tst_pls_select_class));

        selectTracerText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));
        selectTracerText.setText(SkinFacade.getSkinString(R.string.button_qxzgjr));
    }

    private void showTeacherPicker() {
        // The items are rebuilt from the current users on every open, mapping userId to id and
        // nickname to the shown name.
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (SUser user : users) {
            items.add(new SelectListPopup.SelectItem(user.userId, user.nickname));
        }

        // A new picker is created on each tap; earlier pickers are not reused.
        SelectListPopup listPopup = new SelectListPopup(activity);
        listPopup.showList(SkinFacade.getSkinString(R.string.title_xzls), items, this::onTeacherPicked);
        // Gravity.RIGHT with zero offsets places the picker against the right edge of the anchor's
        // window.
        if (anchorView != null) listPopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void onTeacherPicked(SelectListPopup.SelectItem item) {
        // Both the id and the name are stored; the name is what updateFilter later puts back into
        // the view.
        filter.teacherId = item.id;
        filter.teacherName = item.name;

        selectTeacherText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        selectTeacherText.setText(item.name);
    }

    private void showClassPicker() {
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (SGroupInfo group : groups) {
            // Classes map id to id and title to the shown name.
            items.add(new SelectListPopup.SelectItem(group.id, group.title));
        }

        SelectListPopup listPopup = new SelectListPopup(activity);
        listPopup.showList(SkinFacade.getSkinString(R.string.title_xzbj), items, this::onClassPicked);
        if (anchorView != null) listPopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void onClassPicked(SelectListPopup.SelectItem item) {
        filter.classId = item.id;
        filter.className = item.name;

        selectClassText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        selectClassText.setText(item.name);
    }

    private void showTracerPicker() {
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (SIntendTracers.SIntendTracer tracer : tracers) {
            // Tracers map traceId to id and traceName to the shown name.
            items.add(new SelectListPopup.SelectItem(tracer.traceId, tracer.traceName));
        }

        SelectListPopup listPopup = new SelectListPopup(activity);
        listPopup.showList(SkinFacade.getSkinString(R.string.title_xzgjr), items, this::onTracerPicked);
        if (anchorView != null) listPopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void onTracerPicked(SelectListPopup.SelectItem item) {
        filter.tracerId = item.id;
        filter.tracerName = item.name;

        selectTracerText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        selectTracerText.setText(item.name);
    }

    public interface OnFilterListener {
        void onFilter(SWarningFilter filter);
    }
}
