/*
 * Dialog for creating prize-award records: the user picks one or more awardees, a prize returned
 * from ExchangeActivity, and a date that defaults to today, then either sends the orders as done
 * or saves them as created. Submission posts one order per awardee strictly in sequence, each
 * callback starting the next, and gathers failures into a counter and two text buffers that are
 * reset on every submit. When the last callback arrives the spinner closes; if anything failed the
 * awardee selection is narrowed to the failed users so a resubmit retries only them, otherwise the
 * dialog closes, and the status listener is told in both cases.
 */
package com.quanevan.tyty.inst.ui.prize.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeActivity;
import com.quanevan.tyty.inst.ui.prize.teacher.AwarderSelector;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectedUsers;

import java.util.ArrayList;
import java.util.Date;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 发放奖品的对话框
 */
public class PrizeAwardDialog extends CommonDialog {

    private Button prizeButton;
    private com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog loadingDialog;

    /**
     * Read by index during submission; replaced by the failed users after a partly failed run.
     */
    public SelectedUsers awarderSelection;        // 选择的领奖人


    public SMdse selectedPrize;                 // 已选中的奖品


    /**
     * Day part only, as produced by dayFormatter; the time of day is appended to it for each order
     * at send time.
     */
    public String selectedDate;

    private View dialogContentView;
    private Button awarderButton;
    private Button dateButton;

    private AwarderSelector teacherSelectDialog;
    /**
     * Holds up to five "name:message" lines joined by newlines, then "..." once the sixth failure
     * arrives; shown only when more than one order failed.
     */
    private StringBuffer failureLog;
    /**
     * Collects the message of the first failure and of the seventh and later ones; shown only when
     * exactly one order failed.
     */
    private StringBuffer errorMessage;

    public SelectedUsers failedSelection;         // 兑奖失败的人员名单
    private int failureCount;                      // 兑奖失败的人数

    public OrderStatusListener orderStatusListener;            // 兑奖结束后的监听

    public PrizeAwardDialog(BaseActivity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Today is the default, so a user who never opens the date picker submits for the current
        // day.
        selectedDate = DateTimeUtils.dayFormatter.formatNow();

        setTitle(SkinFacade.getSkinString(R.string.title_cjdjjl));
        initViews();
        // Both buttons go through submitOrders and differ only in the order status sent: done for
        // the left one, created for the right one.
        setLeftButton(SkinFacade.getSkinString(R.string.button_ljfh), R.color.ls_new_style_left_button_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrders(eOrderStatus.done);
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_b_cun), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrders(eOrderStatus.created);
            }
        });

        getLeftButton().setTextColor(SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color));

        // The selector's callback replaces the whole selection and redraws the awarder button
        // text.
        teacherSelectDialog = new AwarderSelector(getBaseActivity(), new SelectUserParameter(SelectUserParameter.eSelectorType.ePrizeDelegate), new AwarderSelector.OnAwarderSelectedListener() {
            @Override
            public void onAwarderSelected(SelectedUsers selectedUsers) {
                awarderSelection = selectedUsers;
                updateAwarderDisplay(awarderSelection);
            }
        });
    }

    private void initViews() {
        dialogContentView = inflateContent(R.layout.layout_create_dialog_content);
        awarderButton = (Button) dialogContentView.findViewById(R.id.create_dialog_choose_awarder);
        updateAwarderText();
        prizeButton = (Button) dialogContentView.findViewById(R.id.create_dialog_choose_prize);
        dateButton = (Button) dialogContentView.findViewById(R.id.create_dialog_choose_date);

        awarderButton.setOnClickListener(awarderClickListener);
        prizeButton.setOnClickListener(prizeClickListener);
        dateButton.setOnClickListener(dateClickListener);
        ViewUtils.applyTypefaceRecursive(getContext(), dialogContentView);
    }


    private void updateAwarderText() {
        awarderButton.setText(SkinFacade.getSkinString(R.string.button_xzdjr));
        awarderButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
    }


    /**
     * 把所有的兑奖信息都发送到服务器
     */
    private void submitOrders(eOrderStatus status) {
        // Stops before any network work when no awardee or no prize is chosen; validateInput shows
        // the toast itself.
        if (!validateInput()) {
            return;
        }

        loadingDialog = new com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog(getOwnerActivity());
        loadingDialog.show();

        // Failure state is rebuilt on every submit so results of an earlier attempt do not carry
        // into this one.
        failedSelection = new SelectedUsers(new ArrayList<>());
        failureCount = 0;
        failureLog = new StringBuffer();
        errorMessage = new StringBuffer();

        // Starts the chain at index 0; validation guarantees at least one awardee, so that index
        // exists.
        sendOrderTo(status, 0);
    }


    private void sendOrderTo(final eOrderStatus status, final int index) {
        // Built on each call, so every order carries the chosen day plus the clock time at the
        // moment it is sent.
        String instructedAt = selectedDate + " " + DateTimeUtils.currentTime();
        Services.socialPostService.postUserOrder(selectedPrize.id, awarderSelection.users.get(index).userId, status, instructedAt, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                InstOrderResponse response = (InstOrderResponse) o;

                // A failed call and a response that reports failure both count as failures; the
                // message prefers the response's text over the exception's.
                if (e != null || !response.isSucess()) {
                    String message = response != null ? response.message : e.getMessage();
                    failureCount++;
                    // Traced for eight failures: the first puts its message in errorMessage and
                    // starts failureLog without a newline; the second to fifth each add a newline
                    // and a name:message line; the sixth adds a newline and "..."; the seventh and
                    // eighth only add to errorMessage. failureLog thus ends with five entries and
                    // the marker.
                    if (failureCount == 1 || failureCount > 6) {
                        errorMessage.append(message);
                    } else {
                        failureLog.append("\n");
                    }

                    if (failureCount <= 5) {
                        failureLog.append(UserNameHelper.getDisplayName(awarderSelection.users.get(index)));
                        failureLog.append(":" + message);
                    } else if (failureCount == 6) {
                        failureLog.append("...");
                    }

                    // Every failed awardee is kept, however many lines the log shows.
                    failedSelection.users.add(awarderSelection.users.get(index));
                }

                // Only the last index ends the run; every earlier index just triggers the next
                // send, so requests never overlap.
                if (index == awarderSelection.users.size() - 1) {
                    loadingDialog.dismiss();
                    if (failureCount != 0) {
                        // The selector gets the same failed list so reopening it starts from the
                        // users still to retry.
                        awarderSelection = failedSelection;
                        teacherSelectDialog.setSelectedUser(awarderSelection);
                        updateAwarderDisplay(awarderSelection);
                    } else {
                        PrizeAwardDialog.this.dismiss();
                    }

                    // Called in both branches; it shows nothing when the failure count is zero.
                    showFailureDialog();

                    // The listener is notified even when some orders failed, with the status that
                    // was requested.
                    if (orderStatusListener != null) {
                        orderStatusListener.onStatusChanged(status);
                    }
                }
                else {
                    sendOrderTo(status, index + 1);
                }
            }
        });
    }


    private void showFailureDialog() {
        if (failureCount != 0) {
            CommonDialog2 failureDialog = new CommonDialog2(getBaseActivity());

            // A single failure names the user in the title and shows that one message; several
            // failures show the count and the capped failureLog.
            if (failureCount == 1) {
                failureDialog.setTitleBgRes(R.drawable.ls_dialog_title_bg);
                failureDialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_cjsb_enq_s), UserNameHelper.getDisplayName(failedSelection.users.get(0))));
                failureDialog.setMessageText(new String(errorMessage));
            } else {
                failureDialog.setTitleBgRes(R.drawable.ls_dialog_title_bg);
                failureDialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_gxycjsb_enq_s), failureCount));
                failureDialog.setMessageText(new String(failureLog));
            }
            failureDialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
            failureDialog.show();
        }
    }


    private boolean validateInput() {
        if (isAwarderEmpty()) {
            ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_select_expiry_person), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedPrize == null) {
            ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_select_prize), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public interface OrderStatusListener {
        void onStatusChanged(eOrderStatus newStatus);
    }

    /**
     * 点击兑奖人按钮的事件监听
     */
    View.OnClickListener awarderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetButtonStyles();
            SkinFacade.setViewBackgroundDrawable((View) awarderButton, R.drawable.ls_award_select_btn);
            // An existing selection reopens the selector with it; with none, selection starts by
            // role.
            if (awarderSelection != null && awarderSelection.users != null && awarderSelection.users.size() > 0) {
                teacherSelectDialog.startSelectAwarders();
            } else {
                teacherSelectDialog.selectByRole();
            }
        }
    };


    /**
     * 点击选择奖品按钮的事件监听
     */
    View.OnClickListener prizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetButtonStyles();
            SkinFacade.setViewBackgroundDrawable((View) prizeButton, R.drawable.ls_award_select_btn);

            final BaseActivity baseActivity = getBaseActivity();
            if (baseActivity != null) {
                baseActivity.startActivityForResult(
                        new Intent(baseActivity, ExchangeActivity.class),
                        new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                // The prize is taken only for result code 209; any other result
                                // leaves the previous prize as it was.
                                if (resultCode == 209) {
                                    selectedPrize = AppHelper.getExtraObject(data, SMdse.class);
                                    prizeButton.setText(selectedPrize.title);
                                    prizeButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                                }
                            }
                        }
                );
            }


        }
    };


    /**
     * 点击日期按钮，弹出日期选择
     */
    View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetButtonStyles();
            SkinFacade.setViewBackgroundDrawable((View) dateButton, R.drawable.ls_award_select_btn);

            DatePickerDialog.show(getBaseActivity(), "", new DatePickerListeners.OnDateSetListener() {
                @Override
                public void onDateSet(final Date selectedDate, final View view) {
                    // Stored in the same day format used at startup, so picking today shows the
                    // today label instead of the date text.
                    PrizeAwardDialog.this.selectedDate = DateTimeUtils.dayFormatter.formatDate(selectedDate);
                    if (DateTimeUtils.dayFormatter.isSameDate(PrizeAwardDialog.this.selectedDate, DateTimeUtils.dayFormatter.formatNow())){
                        dateButton.setText(SkinFacade.getSkinString(R.string.button_j_tian));
                        dateButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                    }else {
                        dateButton.setText(PrizeAwardDialog.this.selectedDate);
                        dateButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                    }
                }
            });
        }
    };


    /**
     * Puts all three buttons back on the normal background before each click handler highlights
     * the pressed one.
     */
    private void resetButtonStyles() {
        SkinFacade.setViewBackgroundDrawable((View) awarderButton, R.drawable.ls_award_btn);

        SkinFacade.setViewBackgroundDrawable((View) prizeButton, R.drawable.ls_award_btn);

        SkinFacade.setViewBackgroundDrawable((View) dateButton, R.drawable.ls_award_btn);
    }


    private void updateAwarderDisplay(SelectedUsers awarders) {

        // A null selection leaves the button unchanged; an empty list restores the prompt text.
        if (awarders != null) {
            if (awarders.users.size() == 1) {
                awarderButton.setText(UserNameHelper.getDisplayName(awarders.users.get(0)));
                awarderButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            } else if (awarders.users.size() > 1) {
                // Names are joined with the "、" separator, so three users A, B and C display as
                // A、B、C.
                StringBuffer sb = new StringBuffer();
                sb.append(UserNameHelper.getDisplayName(awarders.users.get(0)));
                for (int i = 1; i < awarders.users.size(); ++i) {
                    sb.append("、");
                    sb.append(UserNameHelper.getDisplayName(awarders.users.get(i)));
                }

                awarderButton.setText(sb);
                awarderButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            } else {
                updateAwarderText();
            }
        }

    }

    /**
     * Treats a null selection, a null user list and an empty list alike as nothing chosen.
     */
    private boolean isAwarderEmpty() {
        return awarderSelection == null || awarderSelection.users == null || awarderSelection.users.size() == 0;
    }

}
