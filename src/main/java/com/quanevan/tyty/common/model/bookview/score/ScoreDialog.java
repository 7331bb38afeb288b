/*
 * Shows a score dialog assembled by ScoreDialogBuilder, with up to three action buttons, an
 * optional system score, an optional close button and a status text line. The builder gathers the
 * data, then showDialog creates the dialog. If achievements and showReward are both on, the dialog
 * is shown after RewardActivity returns; otherwise it is shown at once. On creation the dialog
 * binds and sizes its buttons, posts the star argument when one is set and shows the server's
 * outcome in the text line. It also listens for message 93 to show or hide itself. Builder and
 * dialog share state, since the constructor writes the dialog back into the builder.
 */
package com.quanevan.tyty.common.model.bookview.score;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ScoreDialog extends CommonDialog {
    private ScoreDialogBuilder dialogData;
    private TextView scoreText;
    /**
     * Indexed by position among the visible buttons. With exactly two buttons, layoutButtons uses
     * entries 1 and 2; otherwise it uses entries 0 up to the count minus one.
     */
    private int[] backgroundRes = new int[]{
            R.drawable.dialog_score_btn_blue_phone_nine,
            R.drawable.dialog_score_btn_yellow_phone_nine,
            R.drawable.dialog_score_btn_blue_phone_nine
    };

    public ScoreDialog(BaseActivity activity, ScoreDialogBuilder data) {
        super(activity);
        this.dialogData = data;
        // Links the builder back to this dialog; showDialog assigns the same instance to that
        // field as well.
        this.dialogData.dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);
        initScoreButtons();

        // Looked up before the star post starts, so the response handler and showScoreReward can
        // write to it.
        scoreText = (TextView) findViewById(R.id.score_homework_get_score);

        if (dialogData.starArgu != null) // 课堂表现 || 录音点星
            Services.socialPostService.postStar(dialogData.starArgu, new ResponseCallback<SetStarResponse>() {
                @Override
                public void onFinish(SetStarResponse data, Exception e) {
                    handleResponse(data, e);
                }

                public void handleResponse(SetStarResponse response, Exception e) {
                    // Accepts a response only if it is a success, already scored or over the day
                    // limit. A null response or any other result shows an error toast and leaves
                    // the text line hidden.
                    if (response == null || !(response.isSucess() || response.isScored() || response.isExceedDayLimit())) {
                        ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.description_tjfs));
                        return;
                    }
                    // With achievements on, a success shows the reward text and fires the
                    // builder's callback, while scored or over-limit shows a matching message.
                    // With achievements off, any accepted response shows the same completion text.
                    if (AppGlobals.subjectConfig.isHasAchievement()) {
                        if (response.isSucess()) {
                            showScoreReward();
                            if (dialogData.callback != null)
                                dialogData.callback.onFinish(ScoreDialog.this);
                        } else {
                            if (response.isScored()) {
                                scoreText.setVisibility(View.VISIBLE);
                                scoreText.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdgx));
                            } else if (response.isExceedDayLimit()) {
                                scoreText.setVisibility(View.VISIBLE);
                                scoreText.setText(SkinFacade.getSkinString(R.string.description_jrxxydsx));
                            }
                        }
                    } else {
                        scoreText.setText(SkinFacade.getSkinString(R.string.description_ywc));
                        scoreText.setVisibility(View.VISIBLE);
                    }
                }
            });

        // Message 93 carries a Boolean: true shows the dialog, false hides it without dismissing,
        // and any other payload is ignored.
        getBaseActivity().addCancelable(93, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object info) {
                if (info == null || !(info instanceof Boolean))
                    return;
                if ((Boolean) info)
                    ScoreDialog.this.show();
                else
                    ScoreDialog.this.hide();
            }
        });
    }

    /**
     * The system score area becomes visible when the score is above zero, which also writes the
     * number, or when a click listener is present; otherwise its layout visibility stays
     * unchanged.
     */
    private void initScoreButtons() {
        View systemView = findViewById(R.id.score_system_container);
        if (dialogData.score > 0) {
            systemView.setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.score_system_score)).setText(String.valueOf(dialogData.score));
        }
        if (dialogData.clickListener != null)
            systemView.setVisibility(View.VISIBLE);

        ScoreButtonView v1 = new ScoreButtonView();
        v1.container = findView(R.id.score_btn_container1);
        v1.descView = (TextView) findView(R.id.score_desc_tv1);

        ScoreButtonView v2 = new ScoreButtonView();
        v2.container = findView(R.id.score_btn_container2);
        v2.descView = (TextView) findView(R.id.score_desc_tv2);

        ScoreButtonView v3 = new ScoreButtonView();
        v3.container = findView(R.id.score_btn_container3);
        v3.descView = (TextView) findView(R.id.score_desc_tv3);

        // Slot k is visible only when at least k buttons were added. The matching ScoreButton gets
        // that slot's views, which layoutButtons reads to size and colour it. Slots follow
        // insertion order, not the ScoreButton index.
        v1.container.setVisibility(dialogData.buttons.size() > 0 ? View.VISIBLE : View.GONE);
        if (dialogData.buttons.size() > 0) {
            dialogData.buttons.get(0).view = v1.container;
            dialogData.buttons.get(0).textView = v1.descView;
        }
        v2.container.setVisibility(dialogData.buttons.size() > 1 ? View.VISIBLE : View.GONE);
        if (dialogData.buttons.size() > 1) {
            dialogData.buttons.get(1).view = v2.container;
            dialogData.buttons.get(1).textView = v2.descView;
        }
        v3.container.setVisibility(dialogData.buttons.size() > 2 ? View.VISIBLE : View.GONE);
        if (dialogData.buttons.size() > 2) {
            dialogData.buttons.get(2).view = v3.container;
            dialogData.buttons.get(2).textView = v3.descView;
        }

        // A visible slot gets its text and click handler only when its button has a non-null
        // listener.
        bindButton(v1, 0);
        bindButton(v2, 1);
        bindButton(v3, 2);

        // The close button appears only with a close listener. On click it dismisses first, then
        // calls the listener with a null view.
        final View closeBtn = findView(R.id.close_score);
        if (dialogData.closeListener != null) {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScoreDialog.this.dismiss();
                    dialogData.closeListener.onClick(null);
                }
            });
        }

        // Runs after the visibility above is set, since only visible buttons are sized.
        layoutButtons(dialogData.buttons);
    }

    /**
     * Each visible button's width is a base margin plus its label length times a per-character
     * width: 15 design units for English, 30 otherwise. The space left in a 600-unit dialog is
     * split evenly into left and right margins. For example, English labels of 4 and 6 characters
     * give widths 40+60=100 and 40+90=130, a total of 230, so each margin is (600-230)/2/2=92
     * after integer division. The margin goes negative when the labels together are wider than the
     * dialog. With no visible buttons the loops never run, so nothing is divided by zero.
     */
    private void layoutButtons(List<ScoreButton> buttonList) {
        List<ScoreButton> btnList = new ArrayList<>();
        for (int i = 0; i < buttonList.size(); i++) {
            if (buttonList.get(i).view.getVisibility() == View.VISIBLE)
                btnList.add((buttonList.get(i)));
        }

        int dialogLength = AutoUtils.getPercentWidthSize(600);
        int oneWordLength = AutoUtils.getPercentWidthSize(eLan.en.equals(AppGlobals.kidsSetting.language) ? 15 : 30);
        // The base margin is scaled by screen height while the other lengths use width.
        int marginLenght = AutoUtils.getPercentHeightSize(40);
        int buttonLengh = 0;
        for (int i = 0; i < btnList.size(); i++) {
            AutoLinearLayout.LayoutParams params = (AutoLinearLayout.LayoutParams) btnList.get(i).view.getLayoutParams();
            params.width = marginLenght + btnList.get(i).text.length() * oneWordLength;
            buttonLengh += params.width;
            btnList.get(i).view.setLayoutParams(params);
        }
        for (int i = 0; i < btnList.size(); i++) {
            AutoLinearLayout.LayoutParams params = (AutoLinearLayout.LayoutParams) btnList.get(i).view.getLayoutParams();
            int margin = (dialogLength - buttonLengh) / btnList.size() / 2;
            params.leftMargin = margin;
            params.rightMargin = margin;
            btnList.get(i).view.setLayoutParams(params);
        }
        for (int i = 0; i < btnList.size(); i++) {
            if (btnList.size() == 2)
                btnList.get(i).textView.setBackground(SkinFacade.getSkinDrawable(backgroundRes[i + 1]));
            else
                btnList.get(i).textView.setBackground(SkinFacade.getSkinDrawable(backgroundRes[i]));
        }
    }

    /**
     * Sends a SHOW_SCORE action with no payload. It then fills the reward format string with the
     * title and bonus, both in the stress colour, and shows the result in the text line.
     * handleResponse calls it on a successful star post.
     */
    public void showScoreReward() {
        String formatString = SkinFacade.getSkinString(R.string.description_bchdkxx_enq_2s);
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.SHOW_SCORE, (Object) null);
        SpannableStringBuilder builder = SpanHelper.formatWithArgs(formatString,
                new SpanHelper.SpanArg[]{new SpanHelper.SpanArg(dialogData.title, R.color.text_stress_color),
                new SpanHelper.SpanArg(dialogData.bonus, R.color.text_stress_color)});

        scoreText.setText(builder);
        scoreText.setVisibility(View.VISIBLE);
    }

    /**
     * clickFlag is the slot position. A missing button or null listener leaves the slot's text and
     * click handler unset.
     */
    private void bindButton(ScoreButtonView buttonView, final int clickFlag) {
        // 传进来才显示，不传不显示
        View.OnClickListener clickListener = null;
        if (dialogData.buttons.size() > clickFlag)
            clickListener = dialogData.buttons.get(clickFlag).listener;
        if (clickListener == null) return;

        buttonView.descView.setText(dialogData.buttons.get(clickFlag).text);
        buttonView.descView.setOnClickListener(clickListener);
    }

    /**
     * Holds the container and text view of one of the three fixed slots.
     */
    private static class ScoreButtonView {
        private View container;
        private TextView descView;
    }

    //-------builds--------
    public static class ScoreDialogBuilder {
        /**
         * When set, onCreate posts it through socialPostService and the response decides the text
         * line.
         */
        private SStarArgu starArgu;
        /**
         * Shown in the system score area only when above zero.
         */
        private int score;
        /**
         * Title and bonus are only used in the reward text built by showScoreReward.
         */
        private String title;
        private int bonus;
        private View.OnClickListener closeListener;
        private List<ScoreButton> buttons = new ArrayList<>();
        /**
         * Only affects whether the system score area is made visible.
         */
        private View.OnClickListener clickListener;
        private FinishListener<ScoreDialog> callback; // 显示奖杯后回调
        /**
         * Takes effect only when the subject config has achievements.
         */
        private boolean showReward;

        //系统显示数据
        //本系统获得星分
        public ScoreDialogBuilder setScore(int score) {
            this.score = score;
            return this;
        }

        public ScoreDialogBuilder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        //上报数据给服务器
        public ScoreDialogBuilder setStarArgu(SStarArgu starArgu) {
            this.starArgu = starArgu;
            return this;
        }

        public ScoreDialogBuilder setBonus(int bonus) {
            this.bonus = bonus;
            return this;
        }

        public ScoreDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The label comes from a string resource looked up through the skin. Call order decides
         * which of the three slots the button takes.
         */
        public ScoreDialogBuilder addButton(int index, int descId, View.OnClickListener listener) {
            this.buttons.add(new ScoreButton(index, descId, listener));
            return this;
        }

        public ScoreDialogBuilder setShowReward(boolean show) {
            this.showReward = show;
            return this;
        }

        /**
         * Set by showDialog and by the dialog's constructor, so the reward-result callback can
         * show it later.
         */
        private ScoreDialog dialog;

        /**
         * Only when achievements and showReward are both on does this start RewardActivity with
         * the score extras and the caller's requested orientation. It then shows the already
         * created dialog when any result comes back. In every other case the dialog is created and
         * shown at once. The dialog is returned before it is shown, and because onCreate runs on
         * the first show, the star post waits until after the reward screen.
         */
        public ScoreDialog showDialog(BaseActivity activity) {
            if (AppGlobals.subjectConfig.isHasAchievement()) {
                if (showReward) {
                    Intent intent = new Intent(activity, RewardActivity.class);
                    intent.putExtra(RewardActivity.showDialogKey, false);
                    intent.putExtra(RewardActivity.kFromScore, true);
                    intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
                    dialog = new ScoreDialog(activity, this);
                    activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            dialog.show();
                        }
                    });
                } else {
                    dialog = new ScoreDialog(activity, this);
                    dialog.show();
                }
            } else {
                dialog = new ScoreDialog(activity, this);
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * Empty, so the back key never closes the dialog; only the close button, message 93 or the
     * caller can.
     */
    @Override
    public void onBackPressed() {
    }
}
