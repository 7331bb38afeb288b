/*
 * Builds a right-side filter panel over the intention-customer list and keeps the fragment's
 * filter fields in step with it. show() first asks IntentionSourceLoader to fetch any missing
 * source and tracer lists, then inflates the panel, binds three groups of choice chips and the
 * source, tracer, date, reset and confirm controls, and highlights whatever the fragment's fields
 * already hold. Every choice is written straight into public fields of the
 * IntentionStudentFragment passed in, so the fragment owns the filter state and the popup only
 * edits and shows it. Confirm calls applyFilter() and closes the panel. The source and tracer
 * pickers list entries from AppGlobals.runtimeConfig, so they show nothing from the server until
 * the loader has stored a response.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.ui.intention.AdapterIntentionPopList;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentFragment;
import com.quanevan.tyty.inst.ui.intention.IntentionSourceLoader;
import com.quanevan.tyty.inst.ui.intention.PopupListItem;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 意向客户 筛选弹窗
 */
public class IntentionFilterPopup {

    /**
     * Views of the secondary source/tracer list popup; they are reassigned each time
     * showSelectList inflates a new list.
     */
    private AutoLinearLayout backLayout;
    private TextView listTitleView;
    private EditText contentEdit;
    private RecyclerView popList;

    /**
     * Pairs a chip with the value that is written into the fragment when the chip is tapped. The
     * value is derived from the chip's visible text when the panel is built, not stored in the
     * layout.
     */
    public class FilterItem{
        ColorFilterTextView view; //显示的view
        String value;            //对应的value字段

        public FilterItem(ColorFilterTextView view, String value) {
            this.view = view;
            this.value = value;
        }
    }

    /**
     * Chips are created in the order of fromIds, so that order is also the order of fromItems.
     * Every id must exist in pop_right_switch, otherwise findViewById returns null and the text
     * lookup in bindItemViews throws.
     */
    private List<FilterItem> fromItems = new ArrayList<>();
    private int[] fromIds = new int[]{
            R.id.cftvDgj,
            R.id.cftvGjz,
            R.id.cftvYyk,
            R.id.cftvYst,
            R.id.cftvYsx,
            R.id.cftvYzz
    };

    /**
     * Follow-level chips; same ordering and id rule as the source group.
     */
    private List<FilterItem> followItems = new ArrayList<>();
    private int[] followIds = new int[]{
            R.id.cftvG,
            R.id.cftvZ,
            R.id.cftvD,
            R.id.cftvWz
    };

    /**
     * Trace-state chips; same ordering and id rule as the source group.
     */
    private List<FilterItem> traceItems = new ArrayList<>();
    private int[] traceIds = new int[]{
            R.id.cftvYcj,
            R.id.cftvWcj,
            R.id.cftvYsc
    };

    //选择招生来源和跟进人
    private ColorFilterTextView selectFromView;
    /**
     * Picker labels for source and tracer; they show either the chosen name or a placeholder
     * string.
     */
    private ColorFilterTextView selectFollowView;
    //日期选择
    private ColorFilterTextView startDateView;
    /**
     * Start and end date labels; their clicks open the date picker at the stored date.
     */
    private ColorFilterTextView endDateView;
    //恢复默认
    private ColorFilterTextView revertView;
    //确定
    private ColorFilterTextView saveView;

    /**
     * Only references are stored here; no view exists until show() inflates one.
     */
    private Activity activity;
    private IntentionStudentFragment filter;
    public IntentionFilterPopup(Activity activity, IntentionStudentFragment filter) {
        this.activity = activity;
        this.filter = filter;
    }

    public void show(){
        // The loader requests only lists that are still null and fills them later in callbacks.
        IntentionSourceLoader loader = new IntentionSourceLoader(activity);
        loader.loadIntentionSources();
        View view = activity.getLayoutInflater().inflate(R.layout.pop_right_switch, null);
        bindItemViews(view);
        // true makes the window focusable.
        PopupWindow popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        highlightSelected();//赋予选中item的相关背景
        bindActions(popup);
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        popup.setBackgroundDrawable(new ColorDrawable(SkinFacade.getSkinColorId(R.color.ls_color_black)));
        // Anchored to the fragment's anchor view and pinned to the right edge, at full height.
        popup.showAtLocation(filter.getAnchorView(), Gravity.RIGHT, 0, 0);

        // Dims the whole activity window behind the panel; the dismiss listener restores alpha 1.
        setWindowAlpha(0.5f);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    /**
     * The lists are cleared first because show() can run again on the same instance. Without this,
     * chips from an older inflated view would stay in the lists and be styled and bound alongside
     * the new ones.
     */
    private void bindItemViews(View view) {
        fromItems.clear();
        String[] fromList = filter.fromLabels;
        for (int i = 0; i < fromIds.length; i++) {
            ColorFilterTextView item = view.findViewById(fromIds[i]);
            // The value comes from mapping the chip text against the fragment's fromLabels through
            // AppHelper.
            String mapFrom = AppHelper.mapGradeToLabel(item.getText().toString(), fromList);
            fromItems.add(new FilterItem(item, mapFrom));
        }

        followItems.clear();
        String[] fromFollowList = filter.followLabels;
        for (int i = 0; i < followIds.length; i++) {
            ColorFilterTextView item = view.findViewById(followIds[i]);
            // Same mapping for follow chips, but against followLabels through a different
            // AppHelper method.
            String mapFrom = AppHelper.mapIndexToLevel(item.getText().toString(), fromFollowList);
            followItems.add(new FilterItem(item, mapFrom));
        }

        traceItems.clear();
        String[] traceList = filter.traceLabels;
        for (int i = 0; i < traceIds.length; i++) {
            ColorFilterTextView item = view.findViewById(traceIds[i]);
            // Trace chips are mapped against traceLabels.
            String mapFrom = AppHelper.mapLabelToFlag(item.getText().toString(), traceList);
            traceItems.add(new FilterItem(item, mapFrom));
        }

        selectFromView = view.findViewById(R.id.cftvSelectFrom);
        selectFollowView = view.findViewById(R.id.cftvSelectFollow);
        startDateView = view.findViewById(R.id.cftvStartDate);
        endDateView = view.findViewById(R.id.cftvEndDate);
        revertView = view.findViewById(R.id.cftvRevert);
        saveView =view.findViewById(R.id.cftvSave);
    }

    /**
     * In each group, the chip whose value equals the fragment's current value gets the selected
     * style. equals is called on the fragment field, so that field must not be null; reset stores
     * "" for this reason. If no chip matches, the group keeps the layout's default styling.
     */
    private void highlightSelected() {
        for (int i = 0; i < fromItems.size(); i++) {
            if(filter.fromValue.equals(fromItems.get(i).value)){
                updateItemStyles(fromItems.get(i).view, fromItems,false);
            }
        }

        for (int i = 0; i < followItems.size(); i++) {
            if(filter.followValue.equals(followItems.get(i).value)){
                updateItemStyles(followItems.get(i).view, followItems,false);
            }
        }

        for (int i = 0; i < traceItems.size(); i++) {
            if(filter.traceValue.equals(traceItems.get(i).value)){
                updateItemStyles(traceItems.get(i).view, traceItems,false);
            }
        }

        // Also restores the source, tracer and date labels from the fragment.
        refreshDateLabels();
    }

    //处理点击后的样式特效
    private void updateItemStyles(View selectedView, List<FilterItem> items,boolean isRevert) {
        // With isRevert true, every chip gets the unselected background and text color. Otherwise
        // only the chip that is the same object as selectedView is highlighted and the rest are
        // reset, so one call keeps at most one chip selected per group.
        for (int i = 0; i < items.size(); i++) {
            if(isRevert){//todo 样式一样
                SkinFacade.setViewBackground((View) items.get(i).view, R.drawable.bg_edit_text_sex_land);
                SkinFacade.setTextViewColor(items.get(i).view, R.color.ls_warning_fliter_color);
            }else {
                // This is a reference comparison, so selectedView must be one of the chip views
                // from this same group.
                if (items.get(i).view == selectedView) {
                    SkinFacade.setViewBackground((View) items.get(i).view, R.drawable.bg_s_theme_color_c_25);
                    SkinFacade.setTextViewColor(items.get(i).view, R.color.ls_color_white);
                } else {
                    SkinFacade.setViewBackground((View) items.get(i).view, R.drawable.bg_edit_text_sex_land);
                    SkinFacade.setTextViewColor(items.get(i).view, R.color.ls_warning_fliter_color);
                }
            }
        }
    }

    /**
     * Despite its name, this refreshes the source and tracer labels as well as both dates.
     */
    private void refreshDateLabels(){
        updateLabel(selectFromView, SkinFacade.getSkinString(R.string.button_qxzzsly), filter.sourceName);
        updateLabel(selectFollowView, SkinFacade.getSkinString(R.string.button_qxzgjr), filter.tracerName);
        updateLabel(startDateView    , SkinFacade.getSkinString(R.string.description_ksrq), filter.startDate);
        updateLabel(endDateView      , SkinFacade.getSkinString(R.string.description_jsrq), filter.endDate);
    }

    private void updateLabel(ColorFilterTextView label, String normal, String hint) {
        // A non-empty value is shown in the theme color; an empty or null value shows the
        // placeholder in the light color. For example, sourceName "" displays the "select source"
        // string, greyed out.
        label.setText(!TextUtils.isEmpty(hint) ? hint : normal);
        SkinFacade.setTextViewColor(label, TextUtils.isEmpty(hint) ? R.color.ls_color_light : R.color.ls_color_theme);
    }

    private void bindActions(PopupWindow popup) {
        // The integers 0, 1 and 2 select which fragment field bindItemClicks writes: fromValue,
        // followValue or traceValue.
        bindItemClicks(fromItems, 0);
        bindItemClicks(followItems, 1);
        bindItemClicks(traceItems, 2);
        selectFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectList(true);
            }
        });
        selectFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectList(false);
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored date, or on its own default if none is stored.
                showDatePicker(filter.startDate,true);
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(filter.endDate,false);
            }
        });

        revertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the fragment fields and the visuals only. It does not call
                // applyFilter, so the list behind the panel changes only after confirm.
                filter.fromValue = "";
                filter.followValue="";
                filter.traceValue="";
                updateItemStyles(null, fromItems,true);
                updateItemStyles(null, followItems,true);
                updateItemStyles(null, traceItems,true);

                filter.sourceName = "";
                filter.sourceId = "";
                filter.tracerName = "";
                filter.tracerId = "";
                filter.startDate = "";
                filter.endDate = "";
                refreshDateLabels();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is applied before dismissal; the dismiss listener then restores the
                // window alpha.
                filter.applyFilter();
                popup.dismiss();
            }
        });
    }

    private void bindItemClicks(List<FilterItem> items, int from) {
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index is needed for capture by the anonymous listener.
            final int position = i;
            items.get(i).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a group tag other than 0, 1 or 2, no field is written but the chip is
                    // still restyled.
                    if(from==0) {
                        filter.fromValue = items.get(position).value;
                    }else if(from==1) {
                        filter.followValue = items.get(position).value;
                    }else if(from==2){
                        filter.traceValue = items.get(position).value;
                    }
                    updateItemStyles(view, items,false);
                }
            });
        }
    }

    /**
     * Each call inflates a new full-height list popup over the filter panel, for sources when
     * isFrom is true and for tracers otherwise.
     */
    private void showSelectList(final boolean isFrom) {
        View selectView = activity.getLayoutInflater().inflate(R.layout.pop_select_list, null);
        final PopupWindow popup = new PopupWindow(selectView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        final AdapterIntentionPopList list = new AdapterIntentionPopList(activity, new AdapterIntentionPopList.OnIntentionSelectListener() {
            @Override
            public void onSelect(String id, String name) {
                // Picking an entry closes the list, stores the id/name pair in the fragment and
                // refreshes only the matching label.
                popup.dismiss();
                if(isFrom){
                    filter.sourceId =id;
                    filter.sourceName =name;
                    updateLabel(selectFromView, SkinFacade.getSkinString(R.string.button_qxzzsly), filter.sourceName);
                }else{
                    filter.tracerId =id;
                    filter.tracerName =name;
                    updateLabel(selectFollowView, SkinFacade.getSkinString(R.string.button_qxzgjr), filter.tracerName);
                }
            }
        });

        // Holds the full, unfiltered entries. The text watcher filters against it, so clearing the
        // search box shows every entry again.
        final List<PopupListItem> items = new ArrayList<>();
        backLayout = selectView.findViewById(R.id.llBack);
        listTitleView = selectView.findViewById(R.id.cftvListTitle);
        contentEdit = selectView.findViewById(R.id.etContentText);
        // Keyword search is offered only in the tracer list.
        contentEdit.setVisibility(isFrom ? View.GONE : View.VISIBLE);
        popList = selectView.findViewById(R.id.rvPopList);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // The list is filtered on every keystroke, and the adapter receives a new
                    // sublist each time.
                    list.setItems(filterByKeyword(items, charSequence.toString()));
                } else {
                    list.setItems(items);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        SkinFacade.setTextViewText(listTitleView, isFrom ? R.string.button_xzzsly : R.string.button_xzgjr);
        //招生来源
        if(isFrom){
            // If the loader has not stored enrollment sources yet, no entries are added and the
            // list stays empty.
            if (AppGlobals.runtimeConfig.enrollSource != null && AppGlobals.runtimeConfig.enrollSource.data != null) {
                for (SEnrollSource item: AppGlobals.runtimeConfig.enrollSource.data) {
                    items.add(new PopupListItem(item.id, item.title, false));
                }
            }
        }else{//跟进人
            if (AppGlobals.runtimeConfig.intendTracers != null && AppGlobals.runtimeConfig.intendTracers.list != null) {
                for(SIntendTracers.SIntendTracer item: AppGlobals.runtimeConfig.intendTracers.list){
                    items.add(new PopupListItem(item.traceId, item.traceName, false));
                }
            }
            // Prepends an entry with id "-1" labelled with description_dfp, which always appears
            // first in the tracer list, even when no tracers are loaded.
            items.add(0,
                    new PopupListItem("-1", SkinFacade.getSkinString(R.string.description_dfp), false));
        }
        list.setItems(items);
        popList.setAdapter(list);
        popup.showAtLocation(filter.getAnchorView(), Gravity.RIGHT, 0, 0);
        // The back row closes only this list; the filter panel stays open.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 按关键字检索列表
     */
    private List<PopupListItem> filterByKeyword(List<PopupListItem> items, String keyword) {
        // Keeps entries whose name contains the keyword as a case-sensitive substring, in their
        // original order; every name must be non-null. For example, "an" matches "Dan" but not
        // "ANNA".
        List<PopupListItem> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.contains(keyword)) {
                result.add(items.get(i));
            }
        }

        return result;
    }


    //设置窗口透明度
    public void setWindowAlpha(float alpha) {
        // Changes the attributes of the activity's own window, so the whole screen behind the
        // popups fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private void showDatePicker(final String defaultDate, final boolean isFrom) {
        if (!TextUtils.isEmpty(defaultDate)) {
            // A stored value shorter than 10 characters is treated as a year-month and padded to a
            // full day. For example, "yyyy-MM" becomes "yyyy-MM-01", so dayFormatter can parse it.
            String realDate = defaultDate.length() < 10 ? (defaultDate + "-01") : defaultDate;
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateTimeUtils.dayFormatter.parseDate(realDate));
            // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
            DatePickerDialog.showWithDate(activity, "", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
                    , new DatePickerListeners.OnDateSetListener() {
                        @Override
                        public void onDateSet(Date date, View v) {
                            // The chosen date is stored as yyyy-MM-dd, the same form that
                            // applyDate compares and that the fragment later reads.
                            String realDate = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
                            applyDate(realDate, isFrom);
                        }
                    });
        } else {
            // With no stored date, the picker opens at its own default date.
            DatePickerDialog.show(activity, "", new DatePickerListeners.OnDateSetListener() {
                @Override
                public void onDateSet(Date date, View v) {
                    String realDate = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
                    applyDate(realDate, isFrom);
                }
            });
        }
    }

    private void applyDate(String date, boolean isFrom){
        //开始日期不能大于结束日期
        if(isFrom){
            // A start date is rejected with a toast when isEarlierDate reports the stored end date
            // before it, and the field keeps its old value. The end date goes through the mirror
            // check against the stored start. How an empty counterpart is treated depends on
            // DateTimeUtils.
            if(DateTimeUtils.isEarlierDate(filter.endDate,date)){
                ToastUtil.showToast(activity, SkinFacade.getSkinString(R.string.message_start_date_biger_alert));
            }else{
                filter.startDate =date;
                updateLabel(startDateView, SkinFacade.getSkinString(R.string.description_ksrq),filter.startDate);
            }
        }else{
            if(DateTimeUtils.isEarlierDate(date,filter.startDate)){
                ToastUtil.showToast(activity, SkinFacade.getSkinString(R.string.message_end_date_lesser_alert));
            }else{
                filter.endDate =date;
                updateLabel(endDateView, SkinFacade.getSkinString(R.string.description_jsrq), filter.endDate);
            }
        }
    }
}
