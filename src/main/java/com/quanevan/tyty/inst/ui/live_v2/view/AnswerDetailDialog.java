/*
 * Shows each member's result for one answer card in a paged pull-to-refresh list, with the correct
 * answer, submit count, correct rate and question type above it. The dialog is its own data
 * requester and cell factory. initViews creates a PullListController that calls onRequesterData,
 * and each reply fills both the list and the header texts. Every finished request posts the dialog
 * as a Runnable on the main handler five seconds later, and run reloads the list, so results keep
 * refreshing while the dialog is showing. dismiss cancels the pending post.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.answercard.AnswerResultResponse;
import com.quanevan.service.social.model.answercard.SUserAnswer;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.NumberFormat;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinHelperCallback;

public class AnswerDetailDialog extends CommonDialog implements View.OnClickListener, DataRequester<SUserAnswer>, CellFactory<SUserAnswer>, Runnable {

    private PullToRefreshListView resultList;

    private PullListController<SUserAnswer, ListView> resultPager;

    private TextView submitCountText;

    private TextView correctAnswerText;

    private TextView correctRateText;

    private TextView titleText;
    private TextView questionTypeText;

    /**
     * The owner gets onEndAnswer after the end confirmation is accepted, and onClose when the
     * close button is pressed after markEnded.
     */
    public interface OnAnswerActionListener {
        void onEndAnswer();
        void onClose();
    }

    private OnAnswerActionListener listener;
    public void setListener(OnAnswerActionListener listener){
        this.listener = listener;
    }

    private ColorFiltButton endButton;

    private ColorFiltButton actionButton;

    private ColorFiltButton closeButton4;
    /**
     * Set by markEnded. It switches the close button from dismissing the dialog to calling
     * listener.onClose.
     */
    private boolean ended;

    private String answerCardId;

    private AutoLinearLayout itemLayout;

    private eClassColorType colorType;
    /**
     * Only the cartoon color type applies the skin helper configuration. Other types keep the
     * default skin.
     */
    public AnswerDetailDialog(BaseActivity activity, String answerCardId,eClassColorType colorType) {
        super(activity);
        this.colorType = colorType;
        if(colorType == eClassColorType.cartoon) {
            setSkinConfig(SkinHelperCallback.getInstance());
        }
        this.answerCardId = answerCardId;
    }

    /**
     * The buttons are found in onCreate, so calling this before the dialog has been shown leaves
     * endButton null. It relabels the end button and disables it so the end confirmation cannot be
     * opened again.
     */
    public void markEnded(){
        this.ended = true;
        endButton.setText(SkinFacade.getSkinString(R.string.button_end_answer_card_over));
        endButton.setCanClickable(false);
    }

    @Override
    public void show() {
        super.show();
        // Each show asks the pager to reload, so a dialog that is dismissed and shown again
        // displays current results.
        if(resultPager != null){
            resultPager.reloadKeepingCount();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing this Runnable breaks the five-second refresh chain scheduled by
        // onRequesterData.
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answer_details);
        initViews();
    }

    private void initViews(){
        titleText = (TextView) findView(R.id.common_dialog_title);
        SkinFacade.setTextViewText(titleText,R.string.title_answer_detail);

        questionTypeText = (TextView) findView(R.id.answer_detail_type_tv);

        endButton = (ColorFiltButton) findView(R.id.btn_jsdt);
        actionButton = (ColorFiltButton) findView(R.id.btn_sq);
        closeButton4 = (ColorFiltButton) findView(R.id.common_dialog_close);

        endButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeButton4.setOnClickListener(this);

        correctAnswerText = (TextView) findView(R.id.tv_zqda);
        submitCountText = (TextView) findView(R.id.tv__tjrs);
        correctRateText = (TextView) findView(R.id.tv__zql);

        itemLayout = (AutoLinearLayout) findView(R.id.dialog_answer_details_item);

        TextView orderTxt = (TextView) findView(R.id.tv_xh);
        TextView nicknameTxt = (TextView) findView(R.id.tv_xync);
        TextView markTxt = (TextView) findView(R.id.tv_xx);
        TextView timeTxt = (TextView) findView(R.id.tv_ys);
        TextView rewardTxt = (TextView) findView(R.id.tv_jl);

        SkinFacade.setTextViewText(orderTxt,R.string.description_x_hao);
        SkinFacade.setTextViewText(nicknameTxt,R.string.description_member_nickname);
        SkinFacade.setTextViewText(markTxt,R.string.description_select_item);
        SkinFacade.setTextViewText(timeTxt,R.string.description_time_cost);
        SkinFacade.setTextViewText(rewardTxt,R.string.description_reward);

        resultList = (PullToRefreshListView) findView(R.id.live_answer_card_result_detail);
        // A zero divider height removes the ListView's own separators between result rows.
        resultList.getRefreshableView().setDividerHeight(0);

        // The dialog passes itself as both requester and cell factory, so pages come from
        // onRequesterData and rows from createView2 and bindView. loadNextPage starts the first
        // request as soon as the views exist.
        resultPager = new PullListController<>(getBaseActivity(), this, this,resultList,20);
        resultPager.setPrefetch(false);
        resultPager.loadNextPage();
    }

    @Override
    public void onClick(View v) {
        // Ending goes through a confirmation dialog, and the listener is told only when its button
        // is pressed. This dialog stays open either way.
        if(v.getId() == R.id.btn_jsdt){
            CommonDialog2.showLiveStyleDialog(getBaseActivity(),colorType, SkinFacade.getSkinString(R.string.message_answer_card_end_sure), null, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View btn) {
                    if(listener!= null){
                        listener.onEndAnswer();
                    }
                }
            });
        }else if(v.getId() == R.id.btn_sq){
            dismiss();
        }else if(v.getId() == R.id.common_dialog_close){
            // Before the card has ended, closing just hides the dialog. After markEnded the owner
            // decides what closing does.
            if(ended) {
                if(listener != null){
                    listener.onClose();
                }
            }else{
                dismiss();
            }
        }
    }

    @Override
    public void updateSelection(View v, boolean selected) {
    }

    @Override
    public Class<?> getCellClass() {
        return AnswerDetailsHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        AnswerDetailsHolder holder = new AnswerDetailsHolder();
        // The holder inflates the row, and bindView later gets the holder back through the view's
        // tag.
        return holder.inflate(LayoutInflater.from(getContext()),parent);
    }

    @Override
    public void bindView(int position, View view, SUserAnswer data) {
        if(view.getTag() instanceof AnswerDetailsHolder) {
            AnswerDetailsHolder holder = (AnswerDetailsHolder) view.getTag();

            holder.bind(position, data, false);
        }
    }

    @Override
    public void onRequesterData(int from, int count, final ArrayReceiver<SUserAnswer> receiver) {
        // Returning here skips the request and so also the five-second repost. Refreshing stops
        // once another activity is on top.
        if (AppGlobals.appState.uiManager.getTopActivity() != getBaseActivity()) {
            // 当前Acvity 已经失效，不在返回该窗口
            return;
        }
        Services.chatService.getUsersAnswer(answerCardId, from, count, new ResponseCallback<AnswerResultResponse>() {
            @Override
            public void onFinish(AnswerResultResponse response, Exception exp) {
                // On success the page goes to the pager and the header texts are refreshed from
                // the same response. On failure the pager gets the exception wrapped in a
                // ServiceResult.
                if (ErrorToaster.handleResult(getBaseActivity(), response, exp, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    receiver.receiveArray(response.userListAnswer,null);

                    // The correct-answer text changes only when the response carries one.
                    // Otherwise the earlier value stays.
                    if(response.rightAnswer != null){
                        correctAnswerText.setText(AnswerCardUtils.joinSortedMarks(response.rightAnswer));
                    }

                    submitCountText.setText(String.valueOf(response.totalSubmit));

                    // calculateRate gives a fraction such as 0.75 for 3 correct of 4 submitted.
                    // The percent formatter shows this as 75% in the default locale's style.
                    correctRateText.setText(NumberFormat.getPercentInstance().format(calculateRate(response.rightAnswerNumbers,response.totalSubmit)));

                    // Question types other than these three leave the type text unchanged.
                    switch (response.questionType){
                        case singleChoice:
                            questionTypeText.setText(SkinFacade.getSkinString(R.string.description_single_question));
                            break;
                        case multipleChoice:
                            questionTypeText.setText(SkinFacade.getSkinString(R.string.description_multi_question));
                            break;
                        case judgement:
                            questionTypeText.setText(SkinFacade.getSkinString(R.string.description_judge_question));
                            break;
                    }

                } else {
                    receiver.receiveArray(null, new ServiceResult(exp));
                }

                // This is posted after success and failure alike, which forms the refresh loop:
                // run reloads the list, the reload calls onRequesterData again, and that reply
                // posts the next run.
                AppGlobals.runtimeConfig.mainHandler.postDelayed(AnswerDetailDialog.this, 5000);
            }
        });
    }

    @Override
    public void run() {
        // A post that fires after the dialog was hidden does nothing, which ends the loop.
        if(isShowing()) {
            resultPager.reloadKeepingCount();
        }
    }

    private float calculateRate(int rightObj,int totalObj){
        // Zero submissions return 0 instead of dividing, since float division here would give NaN
        // rather than throw.
        if(totalObj == 0){
            return 0;
        }else{
            // The 1.0f forces float division, so 3 of 4 yields 0.75 instead of integer 0.
            return (rightObj * 1.0f/totalObj);
        }
    }

}
