/*
 * Shows a horizontally scrolled grid of numbered day cells for a lesson and turns a tap on a day
 * into a callback, in two of the three modes after fetching that day's assignments from the social
 * notice service. The class is both the data source and the cell factory for one
 * RecyclerListController built in setupViews: the constructors pad the cell list to whole weeks,
 * the controller pulls that list through onRequesterData and binds each cell through
 * onBindViewHolder2. Taps do nothing until one of the three click setters is called; each replaces
 * the controller's click listener and updates selectedDay, which picks the highlighted cell on the
 * next notifyDataChanged.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonDaysAdapter implements DataRequester<String>, RecyclerCellFactory<String, DaysViewHolder> {

    private Context context;
    private View prevButton;
    private View nextButton;
    private RecyclerView recyclerView;
    private RecyclerListController<String, DaysViewHolder> dayAdapter;
    /**
     * One placeholder entry per cell; the controller needs the list size, while each cell's text
     * is built from its position in onBindViewHolder2.
     */
    private List<String> dayLabels;
    /**
     * Parallel to dayLabels, holding whether each cell shows the small icon; stays null with the
     * first constructor, which onBindViewHolder2 checks for.
     */
    private List<Boolean> dayChecked;
    /**
     * Number of real days; cells at index dayCount and beyond are padding, drawn transparent and
     * ignored on tap.
     */
    private int dayCount;
    private String dayFormat;
    /**
     * Zero-based index of the highlighted cell; it starts at 0, so the first day is highlighted
     * before any tap.
     */
    private int selectedDay;
    private PairResultListener<Integer, DailyTask> dayCallback;
    private boolean multiSelect = false;

    public LessonDaysAdapter(Context context, View prevButton, View nextButton, RecyclerView recyclerView, int dayCount, String dayFormat) {
        this.context = context;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.recyclerView = recyclerView;
        this.dayCount = dayCount;
        // A null format falls back to a skin string, which is later given to String.format with
        // the one-based day number.
        this.dayFormat = dayFormat == null ? SkinFacade.getSkinString(R.string.description_d_tian_enq_s) : dayFormat;
        dayLabels = new ArrayList<>();
        // round the number of cells up to whole weeks
        int rows = dayCount / 7;
        if ((dayCount % 7) != 0) {
            rows++;
        }
        rows *= 7;
        // Cell count is dayCount rounded up to a multiple of 7, with at least 7 cells: dayCount 10
        // gives rows 1, bumped to 2, times 7 is 14 cells; dayCount 0 gives 0, so the minimum of 7
        // applies.
        for (int i = 0; i < (this.dayCount < 7 ? 7 : rows); i++) {
            dayLabels.add(String.valueOf(1));
        }
        // Runs after the list is filled, because loading the first page hands dayLabels to the
        // controller.
        setupViews();
    }

    /**
     * Same layout as the other constructor but also keeps one unchecked flag per cell, which
     * setDayChecked and markDaysChecked need.
     */
    public LessonDaysAdapter(Context context, View prevButton, View nextButton, RecyclerView recyclerView, int dayCount, String dayFormat,boolean multiSelect) {
        this.context = context;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.recyclerView = recyclerView;
        this.dayCount = dayCount;
        this.dayFormat = dayFormat == null ? SkinFacade.getSkinString(R.string.description_d_tian_enq_s) : dayFormat;
        this.multiSelect = multiSelect;
        dayLabels = new ArrayList<>();
        dayChecked = new ArrayList<>();
        // round the number of cells up to whole weeks
        int rows = dayCount / 7;
        if ((dayCount % 7) != 0) {
            rows++;
        }
        rows *= 7;
        for (int i = 0; i < (this.dayCount < 7 ? 7 : rows); i++) {
            dayLabels.add(String.valueOf(1));
            dayChecked.add(false);
        }
        setupViews();
    }

    /**
     * A tap on a real day reports its zero-based position with a null task, so the listener must
     * cope with having no data, then moves the highlight to that cell.
     */
    public void setDayCallback(PairResultListener<Integer, DailyTask> dayCallback) {
        this.dayCallback = dayCallback;
        dayAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<String, DaysViewHolder>() {
            @Override
            public void onItemClick(DaysViewHolder holder, int position, String dataType) {
                handleDayClick(holder, position, dataType);
            }

            public void handleDayClick(DaysViewHolder holder, int position, String dataType) {
                if (position <= dayCount - 1 && LessonDaysAdapter.this.dayCallback != null) {
                    //当天无数据也可以跳转
                    LessonDaysAdapter.this.dayCallback.onResult(position, null);
                    selectedDay = position;
                    dayAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * A tap fetches that day's future tasks for uid and reports them; the day is sent as position
     * + 1, so this listener receives a one-based day, unlike setDayCallback.
     */
    public void setHomeworkLoader(final String uid, final PairResultListener<Integer, DailyTask> dayCallback) {
        this.dayCallback = dayCallback;
        dayAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<String, DaysViewHolder>() {
            @Override
            public void onItemClick(DaysViewHolder holder, int position, String dataType) {
                handleDayClick(holder, position, dataType);
            }

            public void handleDayClick(DaysViewHolder holder, int position, String dataType) {
                if (position <= dayCount - 1 && LessonDaysAdapter.this.dayCallback != null) {
                    //当天无数据也可以跳转
                    loadAssignments(LessonDaysAdapter.this.context, uid, String.valueOf(position + 1), dayCallback);
                    // The highlight moves right away, before the request answers.
                    selectedDay = position;
                    dayAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * Like setHomeworkLoader, but fetches serial assignments for the given template; position 0 is
     * requested as day "1".
     */
    public void setTypedHomeworkLoader(final String uid, final String template, final PairResultListener<Integer, DailyTask> dayCallback) {
        this.dayCallback = dayCallback;
        dayAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<String, DaysViewHolder>() {
            @Override
            public void onItemClick(DaysViewHolder holder, int position, String dataType) {
                handleDayClick(holder, position, dataType);
            }

            public void handleDayClick(DaysViewHolder holder, int position, String dataType) {
                if (position <= dayCount - 1 && LessonDaysAdapter.this.dayCallback != null) {
                    //当天无数据也可以跳转
                    loadAssignmentsWithType(LessonDaysAdapter.this.context, uid, template, String.valueOf(position + 1), dayCallback);
                    selectedDay = position;
                    dayAdapter.notifyDataChanged();
                }
            }
        });
    }

    private void setupViews() {
        // The controller drives recyclerView and takes this object as both data requester and cell
        // factory.
        dayAdapter = new RecyclerListController<>(context, recyclerView, null, 1, 1);
        dayAdapter.bindAdapter(this, this, -1);
        dayAdapter.loadNextPage();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each arrow scrolls by one full RecyclerView width, one visible page of days per
                // tap; the negative offset scrolls back.
                recyclerView.smoothScrollBy(recyclerView.getWidth(), 0);
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollBy(-recyclerView.getWidth(), 0);
            }
        });
    }

    @Override
    public void onRequesterData(int pageOffset, int pageSize, final ArrayReceiver<String> receiver) {
        // Page offset and size are ignored: the whole padded list is handed over at once, with
        // null as the second argument.
        receiver.receiveArray(dayLabels, null);
    }

    @Override
    public DaysViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {

        return new DaysViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(DaysViewHolder holder, int day, final String s) {
        // The selected cell gets the accent circle, other real days a grey circle, and padding
        // cells a transparent background with the hover text color.
        if (this.selectedDay == day) {
            SkinFacade.setViewBackground((View) holder.daysView, R.drawable.bg_accent_circle);
            holder.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        } else {
            if (day <= dayCount - 1) {
                holder.daysView.setBackgroundResource(R.drawable.bg_grey_circle);
                holder.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.white));
            } else {
                holder.daysView.setTextColor(SkinFacade.getSkinColorId(R.color.btn_text_hover));
                holder.daysView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Text comes from the position, not the stored label: position 4 is shown as day 5 through
        // dayFormat.
        holder.daysView.setText(String.format(dayFormat, day+1));
        if(dayChecked != null) {
            if (dayChecked.get(day)) {
                holder.iconView.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(holder.iconView, R.drawable.bg_little_circle_white);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a spinner, asks for the future tasks of uid on that day, and always calls back with
     * day parsed by Integer.valueOf, so day must be a decimal integer string. When handleResult
     * returns false the callback still gets a DailyTask with no elements added.
     */
    public static void loadAssignments(final Context context, final String uid, final String day, final PairResultListener<Integer, DailyTask> callback) {
        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(context);
        loading.show();
        Services.socialNoticeService.getFutureTasks(uid, day, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse assignmentsResponse, Exception e) {
                DailyTask dailyTask = new DailyTask();
                // The spinner is dismissed before the result is examined, so it closes on success
                // and failure alike.
                loading.dismiss();
                if (ErrorToaster.handleResult(context, assignmentsResponse, e, SkinFacade.getSkinString(R.string.message_tst_homework_preview))) {
                    if (assignmentsResponse.assignments != null) {
                        for (SAssignment sAssignment : assignmentsResponse.assignments) {
                            dailyTask.addElements(sAssignment);
                        }
                    }
                }
                callback.onResult(Integer.valueOf(day), dailyTask);
            }
        });
    }

    /**
     * Same flow as loadAssignments but on the serial assignments request, which also takes a
     * template.
     */
    public static void loadAssignmentsWithType(final Context context, final String uid, final String template, final String day, final PairResultListener<Integer, DailyTask> callback) {
        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(context);
        loading.show();

        Services.socialNoticeService.getSerialAssignments(uid, template, day, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse assignmentsResponse, Exception e) {
                DailyTask dailyTask = new DailyTask();
                loading.dismiss();
                if (ErrorToaster.handleResult(context, assignmentsResponse, e, SkinFacade.getSkinString(R.string.message_tst_homework_preview))) {
                    if (assignmentsResponse.assignments != null) {
                        for (SAssignment sAssignment : assignmentsResponse.assignments) {
                            dailyTask.addElements(sAssignment);
                        }
                    }
                }
                callback.onResult(Integer.valueOf(day), dailyTask);
            }
        });
    }

    /**
     * Position is the zero-based cell index and must be below the cell count; only the multiSelect
     * constructor creates dayChecked.
     */
    public void setDayChecked(int position, boolean checked) {
        dayChecked.set(position, checked);
        dayAdapter.notifyDataChanged();
    }

    /**
     * Takes one-based day numbers: day 3 sets the flag at index 2. Flags are only set here, never
     * cleared, and one redraw follows the loop.
     */
    public void markDaysChecked(List<Integer> dayList) {
        for (int j = 0; j< dayList.size(); j++) {
            dayChecked.set(dayList.get(j)-1, true);
        }
        dayAdapter.notifyDataChanged();
    }
}
