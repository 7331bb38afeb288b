/*
 * Shows a bottom popup that lists lesson steps in a RecyclerView and marks one step as selected.
 * The constructor builds the popup, then binds a loader that hands the whole step list to the list
 * controller and a cell factory that draws each row. After that it triggers the first load with
 * loadNextPage. setSelectedIndex stores the index and asks the controller to rebind, and the cell
 * factory reads that index while binding each row. show places the popup using the same menuHeight
 * that sizes it.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;

import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class LessonFlowMenu {
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private RecyclerListController<LessonContent.StepContent, LessonFlowViewHolder> adapter;
    private int selectedIndex=0;
    /**
     * The height is worked out once from AutoUtils and used both as the popup height and in the
     * offset computed by show.
     */
    private int menuHeight = AutoUtils.getPercentHeightSize(190);

    public LessonFlowMenu(Context context, List<LessonContent.StepContent> stepContents) {
        View root = LayoutInflater.from(context).inflate(R.layout.course_lesson_flow, null);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(root);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(menuHeight);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside the popup dismiss it; the transparent color keeps that background from
        // being seen.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        recyclerView = root.findViewById(R.id.lesson_flow_recycler);
        this.adapter = new RecyclerListController<>(context, recyclerView, null, 3, 1);

        // The loader ignores pageIndex and numberPerPage, so every load delivers the complete
        // stepContents list in a single call.
        adapter.bindAdapter((pageIndex, numberPerPage, receiver) -> loadLessons(stepContents, pageIndex, numberPerPage, receiver), new RecyclerCellFactory() {

            @Override
            public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position, Object data) {
                bindItem((LessonFlowViewHolder) viewHolder, position, (LessonContent.StepContent) data);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }


            public LessonFlowViewHolder createHolder(ViewGroup parent, int viewType) {
                return new LessonFlowViewHolder(parent, viewType);
            }


            public void bindItem(LessonFlowViewHolder holder, int position, LessonContent.StepContent item) {
                holder.titleView.setText(item.getTitle());
                // The row at position 0 uses the "first" drawables and the other rows use the
                // plain ones, with a selected or normal variant of each. For example, with
                // selectedIndex 2, row 2 gets img_course_step_tap_sel and row 0 gets
                // img_course_step_tap_first_nomal.
                if (selectedIndex ==position){
                    holder.iconView.setImageResource( (position == 0) ?R.drawable.img_course_step_tap_first_sel : R.drawable.img_course_step_tap_sel);
                } else {
                    holder.iconView.setImageResource( (position == 0) ? R.drawable.img_course_step_tap_first_nomal : R.drawable.img_course_step_tap_nomal);
                }
            }
        }, -1);

        adapter.loadNextPage();
        // Tapping the header closes the popup.
        View headerView = root.findViewById(R.id.lesson_flow_header);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The list is passed through as it is, with null as the second argument of receiveArray.
     */
    private static void loadLessons(List<LessonContent.StepContent> stepContents, int pageIndex, int numberPerPage, ArrayReceiver receiver) {
        receiver.receiveArray(stepContents, null);
    }

    public void show(Activity activity, View selectView) {
        int screenHeight = ViewUtils.getScreenHeight(activity);
        // The y offset is the screen height minus the menu height, applied relative to
        // Gravity.CENTER. For example, a 1920 pixel screen and a 300 pixel menu give an offset of
        // 1620.
        popupWindow.showAtLocation(selectView, Gravity.CENTER, 0, screenHeight - menuHeight);
    }

    public void dismiss() {
        // Checking isShowing first makes a repeated or early dismiss call do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(RecyclerAdapterBase.OnItemClickListener<LessonContent.StepContent, LessonFlowViewHolder> l) {
        adapter.setItemClickListener(l);
    }




    /**
     * The index is not checked against the list, so a value outside it leaves every row drawn as
     * unselected after the rebind.
     */
    public void setSelectedIndex(int selectedIndex ) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Holds the title and icon views of one step row, both looked up from lesson_flow_view_holder.
     */
    public static class LessonFlowViewHolder extends ViewHolderBase {

        TextView titleView;
        ImageView iconView;
        public LessonFlowViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.lesson_flow_view_holder, parent, viewType);
            titleView = (TextView) findView(R.id.lesson_flow_title);
            iconView = (ImageView) findView(R.id.lesson_flow_imgv);
            assert titleView != null;
        }


    }
}
