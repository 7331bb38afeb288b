/*
 * A dialog that shows a list of scheduled lesson times, sorted, in a grid and lets the user delete
 * entries one at a time after a confirmation prompt. The class is its own data source and cell
 * factory for a PullListController: the controller asks onRequesterData for rows and uses
 * createView2 and bindView to render them. setArrangeTimes must be called after onCreate, because
 * it uses the title view and grid controller built in setupViews. Each confirmed deletion removes
 * the item from the shared list, passes that same list to finishCallback, and refreshes the count
 * title and the grid.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.FixEndCourseTimeCell;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectTimeCalendarHolder;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrangeTimeListDialog extends ActivityDialog implements DataRequester<ArrangeTime>, CellFactory<ArrangeTime> {

    private TextView titleView;
    private PullToRefreshGridView gridView;
    private PullListController<ArrangeTime, GridView> arrangeGrid;
    /**
     * Holds the very list passed to setArrangeTimes, so sorting and deletions here also change the
     * caller's list.
     */
    List<ArrangeTime> arrangeTimes = new ArrayList<>();
    private ColorFiltButton closeButton;
    private FinishListener<List<ArrangeTime>> finishCallback;

    public ArrangeTimeListDialog(BaseActivity context) {
        super(context, R.style.DiscoverDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTitle(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sechedule_course_list);

        ViewUtils.setDialogMatchParent(this);

        setupViews();
    }

    private void setupViews() {
        gridView = (PullToRefreshGridView) findView(R.id.gridview_fbr);
        gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        titleView = (TextView) findView(R.id.tv_title);

        // The dialog is both the DataRequester and the CellFactory, so rows come from
        // onRequesterData and views from createView2 and bindView.
        arrangeGrid = new PullListController<>(getBaseActivity(), this, this, gridView, -1);
        arrangeGrid.disableRefresh();
        arrangeGrid.loadNextPage();
        // Item taps return false and do nothing else; deletion goes only through each cell's
        // delete icon, wired in bindView.
        arrangeGrid.attachCellsAndRefresh(new FixEndCourseTimeCell(), new ItemClickListener<Object>() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return false;
            }
        });

        closeButton = (ColorFiltButton) findViewById(R.id.common_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setFinishCallback(FinishListener<List<ArrangeTime>> data) {
        this.finishCallback = data;
    }

    /**
     * Collections.sort reorders the caller's list in place and relies on ArrangeTime's natural
     * ordering, so deletion positions refer to the sorted order.
     */
    public void setArrangeTimes(List<ArrangeTime> arrangeTimes) {
        this.arrangeTimes = arrangeTimes;
        Collections.sort(arrangeTimes);
        updateCountText();
        arrangeGrid.setCellMode(false);
        arrangeGrid.refreshFromStart();
    }

    /**
     * The highlight span covers [2, 3 + digits), which assumes the formatted string puts the count
     * at index 2. For example, if digitCount gives 2 for 12 items, the span is [2, 5).
     */
    private void updateCountText() {
        int digits = SystemUtils.digitCount(arrangeTimes.size());
        SpannableString message = new SpannableString(String.format(SkinFacade.getSkinString(R.string.description_course_selected_count), arrangeTimes.size()));
        // highlight the count in the title
        message.setSpan(new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.ls_color_theme)), 2, 3 + digits, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(message);
    }

    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver<ArrangeTime> receiver) {
        // page and pageSize are ignored, so every request gets the whole in-memory list at once.
        receiver.receiveArray(arrangeTimes, null);
    }

    @Override
    public Class<?> getCellClass() {
        return SelectTimeCalendarHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return SelectTimeCalendarHolder.inflateView(getLayoutInflater(), parent);
    }

    @Override
    public void bindView(final int position, View convertView, ArrangeTime data) {
        // Views whose tag is not a SelectTimeCalendarHolder are left unbound.
        if (convertView.getTag() instanceof SelectTimeCalendarHolder) {
            SelectTimeCalendarHolder holder = (SelectTimeCalendarHolder) convertView.getTag();
            holder.bind(position, data, false);

            // startTime and endTime must have at least 5 characters; for example, "09:30:00" is
            // cut to "09:30".
            String rangeStr = String.format("%s ( %s ) | %s - %s | %s%s", data.lectureDate, DateTimeUtils.weekdayLabel(data.weekday),
                    data.startTime.substring(0, 5), data.endTime.substring(0, 5), data.duration, SkinFacade.getSkinString(R.string.description_f_zhong));
            holder.rangeTv.setText(rangeStr);

            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the cell is bound, and showDeleteDialog uses
                    // it to index arrangeTimes. A refresh after every change keeps the two in
                    // step.
                    showDeleteDialog(position);
                }
            });
        }
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {

    }

    private void showDeleteDialog(final int position) {
        ArrangeTime arrangeTime = arrangeTimes.get(position);

        // Builds the same range text as bindView so the prompt names the entry being deleted.
        String rangeStr = String.format("%s ( %s ) | %s - %s | %s%s", arrangeTime.lectureDate, DateTimeUtils.weekdayLabel(arrangeTime.weekday),
                arrangeTime.startTime.substring(0, 5), arrangeTime.endTime.substring(0, 5), arrangeTime.duration, SkinFacade.getSkinString(R.string.description_f_zhong));

        new CommonDialog2(getBaseActivity())
                .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), rangeStr))
                .addButtonByRes(R.string.button_q_xiao)
                .addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal happens before the callback and the refresh, so both see the
                        // shortened list.
                        arrangeTimes.remove(position);
                        if (finishCallback != null)
                            finishCallback.onFinish(arrangeTimes);

                        updateCountText();
                        arrangeGrid.setCellMode(false);
                        arrangeGrid.refreshFromStart();
                    }
                }).show();
    }
}
