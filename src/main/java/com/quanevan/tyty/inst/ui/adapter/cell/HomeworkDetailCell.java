/*
 * Shows one task of a homework as a list row with a type label, a cover image, a title, a colored
 * status line and one action area. The action area is either a clickable check view or a plain
 * action-status text. inflate delegates to inflate3, which wires the widgets onto a new instance
 * stored as the root view's tag. The typed bind reads status labels from TaskStatusLabels, picks
 * colors and click targets from them, and routes clicks to the ActionListener set with
 * setListener. The generic bind and setSelected do nothing, so callers must use the typed bind,
 * and because ImageCell's selected flag never turns true, every loadImage call forces a fresh
 * load.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusLabels;
import com.quanevan.tyty.inst.ui.base.TaskElementItem;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkDetailCell extends ImageCell
{
    public RelativeLayout typeContainer;
    public TextView    typeView;
    public TextView beyondWorkcellView;
    public TextView    nameView;
    public TextView    statusView;
    public TextView    actionStatusView;
    public TextView    checkView;
    public View    actionContainer;
    public LinearLayout itemLayout;

    private ActionListener listener;

    public HomeworkDetailCell()
    {
        // The book placeholder is shown until the cover loads, or when the item has no URL.
        super(R.drawable.ls_book_default);
    }

    /**
     * As in inflate, the fields go onto a new instance kept in the root view's tag, not onto the
     * receiver.
     */
    public static View inflate3(LayoutInflater inflater, ViewGroup container)
    {

        View rootView = inflater.inflate(R.layout.homework_detail_listitem, container, false);

        HomeworkDetailCell instance = new HomeworkDetailCell();
        instance.typeContainer = (RelativeLayout) rootView.findViewById(R.id.type_container);
        instance.typeView = (TextView) rootView.findViewById(R.id.homework_detail_type);
        instance.imageView = (ImageView) rootView.findViewById(R.id.homework_detail_snapshot);
        instance.nameView = (TextView) rootView.findViewById(R.id.homework_detail_name);
        instance.beyondWorkcellView = (TextView) rootView.findViewById(R.id.homework_detail_beyound_workcell);
        instance.statusView = (TextView) rootView.findViewById(R.id.homework_detail_status);
        instance.actionStatusView = (TextView) rootView.findViewById(R.id.homework_detail_actionstatus);
        instance.actionContainer = rootView.findViewById(R.id.homework_detail_action_container);
        instance.checkView = (TextView) rootView.findViewById(R.id.homework_detail_checkhomework);
        instance.itemLayout = (LinearLayout) rootView.findViewById(R.id.homework_detail_item_layout);

        rootView.setTag(instance);

        ViewUtils.applyTypefaceToViews(inflater.getContext(), instance.nameView,  instance.statusView, instance.actionStatusView);

        return rootView;
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container)
    {
        return inflate3(inflater, container);
    }


    /**
     * Each label array pairs display text at index 0 with a state key at index 1; the key, not the
     * text, drives colors and click wiring.
     */
    public void bind(final TaskElementItem item, SUser userSession, String courseFilter, boolean amIAdmin, boolean originBook)
    {
        // INVISIBLE keeps the row's height for an empty slot, and the early return leaves the
        // other widgets as the last bind set them.
        if (item.isEmpty()) {
            itemLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            itemLayout.setVisibility(View.VISIBLE);
        }
        typeView.setText(item.description);
        loadImage(item.snapshotUrl);
        nameView.setText(item.title);
        String[] taskStatus = TaskStatusLabels.getDailyTaskStatus(item.taskElement, courseFilter, false, amIAdmin);
        String[] buttonStatus = TaskStatusLabels.getDailyTaskButtonStatus(item.taskElement, courseFilter, amIAdmin);
        statusView.setText(taskStatus[0]);
        // Keys check, no_start, redo and review are shown in the stress color; done and any
        // unknown key are gray.
        if (taskStatus[1].equals("check"))
        {
            SkinFacade.setTextViewColor(statusView, R.color.text_stress_color);
        } else if (taskStatus[1].equals("done"))
        {
            SkinFacade.setTextViewColor(statusView, R.color.ls_color_gray);
        } else if (taskStatus[1].equals("no_start"))
        {
            SkinFacade.setTextViewColor(statusView, R.color.text_stress_color);
        } else if (taskStatus[1].equals("redo"))
        {
            SkinFacade.setTextViewColor(statusView, R.color.text_stress_color);
        } else if (taskStatus[1].equals("review"))
        {
            SkinFacade.setTextViewColor(statusView, R.color.text_stress_color);
        } else
        {
            SkinFacade.setTextViewColor(statusView, R.color.ls_color_gray);
        }

        // The color and click target are reset first, since a reused row may carry a clickable,
        // theme-colored label from an earlier item.
        SkinFacade.setTextViewColor(actionStatusView, R.color.ls_color_gray);
        actionStatusView.setOnClickListener(null);
        // A key with no matching branch changes no visibility, leaving the action area as the
        // previous bind set it.
        if (buttonStatus[1].equals("check"))
        {
            setActionVisible(true);
            checkView.setText(buttonStatus[0]);
            checkView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onCheck(item);
                }
            });
        } else if (buttonStatus[1].equals("todo"))
        {
            setActionVisible(true);
            checkView.setText(buttonStatus[0]);
            checkView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onTodo(item);
                }
            });
        } else if (buttonStatus[1].equals("delete"))
        {
            setActionVisible(false);
            actionStatusView.setText(buttonStatus[0]);
            // In teacher mode, tasks other than examination papers, exams and practice get a
            // theme-colored "resource label + >" that opens the submission as editable; other
            // cases keep the plain label from buttonStatus.
            if (AppGlobals.userSession.isTeacherMode() && item != null && item.taskElement != null && item.taskElement.task != null) {
                eTaskType taskType = item.taskElement.task.taskType;
                if (taskType != eTaskType.examinationPaper && taskType != eTaskType.exam && taskType != eTaskType.practice) {
                    actionStatusView.setText(SkinFacade.getSkinString(R.string.description_ysc) + ">");
                    SkinFacade.setTextViewColor(actionStatusView, R.color.ls_color_theme);
                    actionStatusView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onSubmit(item, true);
                        }
                    });
                }
            }
        } else if (buttonStatus[1].equals("none"))
        {
            setActionVisible(false);
            actionStatusView.setText(buttonStatus[0]);
            if (AppGlobals.userSession.isTeacherMode() && item != null && item.taskElement != null && item.taskElement.task != null) {
                eTaskType taskType = item.taskElement.task.taskType;
                if (taskType != eTaskType.examinationPaper && taskType != eTaskType.exam && taskType != eTaskType.practice) {
                    // Here the link appears only when the label equals the description_ygq string,
                    // compared by text because the key alone is just none.
                    if (buttonStatus[0].equals(SkinFacade.getSkinString(R.string.description_ygq)))
                    {
                        SkinFacade.setTextViewColor(actionStatusView, R.color.ls_color_theme);
                        actionStatusView.setText(buttonStatus[0] + ">");
                        actionStatusView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onSubmit(item, true);
                            }
                        });
                    }
                }
            }
        } else if (buttonStatus[1].equals("done") || buttonStatus[1].equals("past_done"))
        {
            // For teachers both action views are hidden; only listen and read tasks then bring the
            // check view back, with the button_yuan_wen label.
            if (AppGlobals.userSession.isTeacherMode())
            {
                setActionVisible(false);
                actionStatusView.setVisibility(View.GONE);

                if (item != null && item.taskElement != null && item.taskElement.task != null)
                {
                    eTaskType taskType = item.taskElement.task.taskType;
                    if (taskType == eTaskType.listen || taskType == eTaskType.read) {
                        checkView.setVisibility(View.VISIBLE);
                        if (taskType == eTaskType.listen || taskType == eTaskType.read || taskType == eTaskType.record) {
                            checkView.setText(SkinFacade.getSkinString(R.string.button_yuan_wen));
                        }

                        // A click passes editable as false for done and true for past_done.
                        checkView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onSubmit(item, !buttonStatus[1].equals("done"));
                            }
                        });
                    }
                }
            }else
            {
                // Students just see the label text, with no click target.
                setActionVisible(false);
                actionStatusView.setText(buttonStatus[0]);
            }
        }

        // Runs last so it overrides what the branches above set: the status becomes "-", the
        // action text is hidden and the check view always opens the item through onTodo.
        if (originBook)
        {
            statusView.setText("-");
            actionStatusView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
            checkView.setTag(item);
            checkView.setText(SkinFacade.getSkinString(R.string.button_y_lan));
            checkView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onTodo(item);
                }
            });
        }
    }

    /**
     * Keeps exactly one of the two action views visible: true shows the check view, false shows
     * the action-status text.
     */
    private void setActionVisible(boolean isActionVisible)
    {
        checkView.setVisibility(isActionVisible?View.VISIBLE:View.GONE);
        actionStatusView.setVisibility(isActionVisible?View.GONE:View.VISIBLE);
    }

    /**
     * Left empty; this cell is bound through the typed bind above.
     */
    @Override
    public void bind(int index, Object data, boolean selected)
    {

    }

    /**
     * Overrides ImageCell's reload-on-select, so selection never changes the image.
     */
    @Override
    public void setSelected(boolean selected)
    {

    }

    /**
     * With no listener set, clicks are ignored because each handler checks for null.
     */
    public void setListener(ActionListener l)
    {
        listener = l;
    }

    public interface ActionListener
    {
        // /查看
        void onCheck(TaskElementItem item);

        // /做作业
        void onTodo(TaskElementItem item);

        /**
         * editable is true from the delete, none and past_done paths and false from the done path.
         */
        void onSubmit(TaskElementItem item, boolean editable);
    }

}
