package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusLabels;
import com.quanevan.tyty.inst.ui.base.TaskElementItem;
import com.quanevan.tyty.inst.ui.books.ProductionShareHelper;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PunchCardDetailCell extends ImageCell {
    /**
     * Checked at click time rather than at bind time, so a change after bind still affects the
     * share button.
     */
    public eShowType showType = eShowType.eShare;//展示形式
    public TextView statusText;//作业状态
    public TextView shareStatusText;
    public TextView shareTypeText;
    public TextView nameText;
    public TextView notCompleteText;
    public TextView beyondText;//已超出当前工作单元
    // 查看原文区域
    public RelativeLayout todoContainer;
    public Button todoBtn;
    // 分享区域
    public RelativeLayout shareContainer;
    public Button shareBtn;


    public TextView todoText;


    public LinearLayout itemLayout;
    /**
     * Set by each bind call. showShareMenu passes this field to ProductionShareHelper.
     */
    public BaseActivity activity;

    public PunchCardDetailCell() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.punch_card_homework_detail_listitem, parent, false);
        PunchCardDetailCell cell = new PunchCardDetailCell();
        cell.shareTypeText = (TextView) view.findViewById(R.id.share_detail_type);
        cell.itemLayout = (LinearLayout) view.findViewById(R.id.punch_card_homework_detail_item_layout);
        cell.imageView = (ImageView) view.findViewById(R.id.punch_card_homework_detail_snapshot);
        cell.nameText = (TextView) view.findViewById(R.id.punch_card_homework_detail_name);
        cell.beyondText = (TextView)view.findViewById(R.id.punch_card_homework_detail_beyound_workcell);
        cell.statusText = (TextView) view.findViewById(R.id.complete_detail_status);
        cell.shareStatusText = (TextView) view.findViewById(R.id.share_detail_status);
        cell.notCompleteText = (TextView) view.findViewById(R.id.share_not_complete);

        cell.todoContainer = (RelativeLayout)view.findViewById(R.id.todo_action_container);
        cell.todoBtn = (Button)view.findViewById(R.id.todo_btn);
        cell.shareContainer = (RelativeLayout)view.findViewById(R.id.share_action_container);
        cell.shareBtn = ((Button)view.findViewById(R.id.share_btn));

        cell.todoText = (TextView)view.findViewById(R.id.todo_tv);

        view.setTag(cell);
        return view;
    }


    public interface ActionListener {
        void onPrimaryAction(TaskElementItem item);

        void onTodoAction(TaskElementItem item);

        void onSecondaryAction(TaskElementItem item, boolean canEdit);
    }

    /**
     * Null until setListener is called. Every handler checks for null before forwarding.
     */
    private ActionListener listener;

    public void bind(final BaseActivity activity, final TaskElementItem item, String dailyDate, final boolean showSubmitTime) {
        this.activity = activity;
        final String[] btnStatus;
        String[]status;

        todoText.setVisibility(View.GONE);
        todoBtn.setVisibility(View.VISIBLE);

        shareTypeText.setText(item.description);
        loadImage(item.snapshotUrl);

        btnStatus = TaskStatusLabels.getDailyTaskButtonStatus(item.taskElement, dailyDate, showSubmitTime);

        status = TaskStatusLabels.getDailyTaskStatus(item.taskElement, dailyDate, false, showSubmitTime);
        statusText.setText(status[0]);
        // Keys check, no_start, redo and review get text_stress_color. The key done, and any
        // unknown key, gets ls_color_gray.
        if(status[1].equals("check")){
            SkinFacade.setTextViewColor(statusText, R.color.text_stress_color);
        }else if(status[1].equals("done")){
            SkinFacade.setTextViewColor(statusText, R.color.ls_color_gray);
        }else if(status[1].equals("no_start")){
            SkinFacade.setTextViewColor(statusText, R.color.text_stress_color);
        }else if(status[1].equals("redo")){
            SkinFacade.setTextViewColor(statusText, R.color.text_stress_color);
        }else if(status[1].equals("review")){
            SkinFacade.setTextViewColor(statusText, R.color.text_stress_color);
        }else {
            SkinFacade.setTextViewColor(statusText, R.color.ls_color_gray);
        }

        // Shows one of two strings depending only on the shared flag of the task element.
        shareStatusText.setText(SkinFacade.getSkinString(item.taskElement.shared ? R.string.description_have_share : R.string.description_no_share));
        shareBtn.setText(SkinFacade.getSkinString(R.string.share));

        SkinFacade.setTextViewColor(todoText, R.color.ls_color_gray);
        // Clears any click handler a previous delete or expired bind placed on the text.
        todoText.setOnClickListener(null);

        // 查看原文可见
        if (btnStatus[1].equals("check")) {
            todoBtn.setText(btnStatus[0]);
            setButtonState(todoBtn, true);
            todoContainer.setVisibility(View.VISIBLE);
            setButtonState(shareBtn, true);
            todoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPrimaryAction(item);
                    }
                }
            });
            notCompleteText.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);

        } else if (btnStatus[1].equals("todo")) {
            // 去看看可见，即将开始
            todoBtn.setText(btnStatus[0]);
            setButtonState(todoBtn, true);
            todoContainer.setVisibility(View.VISIBLE);
            setButtonState(shareBtn, false);
            // 设置点击事件，去看看
            todoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTodoAction(item);
                    }
                }
            });
            notCompleteText.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
        }else if (btnStatus[1].equals("delete")) {
        // 已删除
            todoBtn.setText(btnStatus[0]);
            todoBtn.setVisibility(View.GONE);
            todoContainer.setVisibility(View.VISIBLE);
            // 设置分享不可点击
            setButtonState(shareBtn, false);
            notCompleteText.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);

            todoText.setText(btnStatus[0]);
            todoText.setVisibility(View.VISIBLE);

            // Institution users get a clickable description_ysc plus ">" link in theme color in
            // place of the share button, unless the task type is examinationPaper, exam or
            // practice. The link calls onSecondaryAction with canEdit true.
            if(AppGlobals.userSession.isInstitutionUser() && item != null && item.taskElement != null && item.taskElement.task != null ){
                eTaskType taskType = item.taskElement.task.taskType;
                if(taskType != eTaskType.examinationPaper && taskType != eTaskType.exam && taskType != eTaskType.practice){
                    todoText.setText(SkinFacade.getSkinString(R.string.description_ysc) + ">");
                    SkinFacade.setTextViewColor(todoText, R.color.ls_color_theme);
                    shareBtn.setVisibility(View.GONE);
                    todoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onSecondaryAction(item, true);
                            }
                        }
                    });
                }
            }

        } else if (btnStatus[1].equals("none")) {
            // 已过期和未完成

            todoBtn.setVisibility(View.GONE);
            // Sharing is enabled only when the task element reports isDone.
            setButtonState(shareBtn, item.taskElement.isDone());
            shareBtn.setVisibility(View.VISIBLE);

            todoText.setText(btnStatus[0]);
            todoText.setVisibility(View.VISIBLE);

            if(AppGlobals.userSession.isInstitutionUser() && item != null && item.taskElement != null && item.taskElement.task != null ){
                // Compares the displayed label with the skinned description_ygq string. The branch
                // therefore depends on the localized text, not on a key. When they match, the
                // share button is hidden, and for task types other than the three exam-like types
                // the label becomes a theme-colored ">" link.
                if(btnStatus[0].equals(SkinFacade.getSkinString(R.string.description_ygq))) {
                    shareBtn.setVisibility(View.GONE);
                    eTaskType taskType = item.taskElement.task.taskType;
                    if(taskType != eTaskType.examinationPaper && taskType != eTaskType.exam && taskType != eTaskType.practice){
                        SkinFacade.setTextViewColor(todoText, R.color.ls_color_theme);
                        todoText.setText(btnStatus[0] + ">");

                        todoText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onSecondaryAction(item, true);
                                }
                            }
                        });
                    }
                }
            }
        }else if (btnStatus[1].equals("done") || btnStatus[1].equals("past_done")) {
            // 已完成，可以分享
            if(AppGlobals.userSession.isInstitutionUser()){
                todoBtn.setVisibility(View.VISIBLE);
                shareBtn.setVisibility(View.VISIBLE);
                todoBtn.setText(btnStatus[0]);
                setButtonState(shareBtn, item.taskElement.isDone());

                if(item != null && item.taskElement != null && item.taskElement.task != null ){
                    eTaskType taskType = item.taskElement.task.taskType;
                    // Only listen and read tasks relabel the button to button_yuan_wen.
                    if(taskType == eTaskType.listen || taskType == eTaskType.read){
                        if(taskType == eTaskType.listen || taskType == eTaskType.read || taskType == eTaskType.record){
                            todoBtn.setText(SkinFacade.getSkinString(R.string.button_yuan_wen));
                        }
                    }
                }
                // canEdit is computed from the key when clicked. For "done" it is false, and for
                // "past_done" it is true.
                todoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSecondaryAction(item, !btnStatus[1].equals("done"));
                        }
                    }
                });
            }else {
                // Other users get no button, only the label as plain text.
                todoBtn.setVisibility(View.GONE);
                setButtonState(shareBtn, item.taskElement.isDone());

                todoText.setText(btnStatus[0]);
                todoText.setVisibility(View.VISIBLE);
            }

        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showType == eShowType.eShare)
                    showShareMenu(activity, item);


            }
        });
    }


    /**
     * When the answer content id is not valid, the punch-card share opens straight away with the
     * id "0" and eContentType.None. Otherwise a two-entry sheet menu anchored to the share button
     * offers a punch-card share or a production share. Both entries use the answer's content id
     * and type plus the task id.
     */
    private void showShareMenu(final BaseActivity activity, final TaskElementItem item)
    {


        if (!item.taskElement.isAnswerContentIdValid()) {
            ProductionShareHelper.showPunchCardShare(this.activity, "0", eContentType.None, item.taskElement.task.taskId);


        } else {
            SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_share_punch_card),  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductionShareHelper.showPunchCardShare(PunchCardDetailCell.this.activity, item.taskElement.answer.contentId, item.taskElement.answer.contentType, item.taskElement.task.taskId);


                }
            });
            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_share_production), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductionShareHelper.shareProduction(PunchCardDetailCell.this.activity, item.taskElement.task.snapShotUrl, item.taskElement.answer.contentId, item.taskElement.answer.contentType, item.taskElement.task.taskId);


                }
            });
            menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);

            // The width argument is 150 when the language is eLan.ch and 200 otherwise.
            menuBuilder.setWidthById(AppGlobals.kidsSetting.language == eLan.ch?150:200);

            menuBuilder.setAnchor(activity, shareBtn);
            menuBuilder.showAnchored();
        }
    }

    @Override
    public void bind(int position, Object data, boolean fromScrollingOverflow) {

    }

    /**
     * Changes the enabled flag, background and text color together, so a disabled button looks
     * grey and cannot be clicked. The theme stroke and theme color are used when enabled.
     */
    private void setButtonState(Button btn, boolean enabled) {
        btn.setEnabled(enabled);
        btn.setBackground(SkinFacade.getSkinDrawable(enabled ? R.drawable.background_theme_stroke_short : R.drawable.background_hui_solid_short));

        btn.setTextColor(SkinFacade.getSkinColorId(enabled ? R.color.ls_color_theme : R.color.text_button_disable_color));
    }

    /**
     * Replaces any earlier listener. Passing null makes all action clicks do nothing.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }


}
