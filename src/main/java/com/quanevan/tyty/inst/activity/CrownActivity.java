/*
 * Shows a crown result overlay whose image is picked by params.level and whose three buttons are
 * configured for the AI-dialogue crown type. Depending on app state and params.needScore, it
 * either shows a fixed message or posts a star and shows the server's answer. Button actions
 * return a "type" extra to the caller, cancel, or share through the share service. A successful
 * star post sets shouldRefresh, and finish then broadcasts a REFRESH action.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.share.AiDialogueShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CrownActivity extends BaseActivity {

    private AutoLinearLayout container1;
    private AutoLinearLayout container2;
    private AutoLinearLayout container3;
    private ColorFiltImageView icon1;
    private ColorFiltImageView icon2;
    private ColorFiltImageView icon3;
    private TextView desc1;
    private TextView desc2;
    private TextView desc3;
    private TextView scoreText;
    private TextView starText;
    private ImageView crownImage;
    /**
     * Read from the launching intent in onCreate. The code assumes it is present, and it adjusts
     * level in place.
     */
    private CrownParament params;
    /**
     * Set only after a star response is accepted; finish reads it to decide whether to broadcast a
     * refresh.
     */
    private boolean shouldRefresh = false;

    /**
     * Indexed by params.level, so level must be 0, 1 or 2 after clamping.
     */
    private int[] crownDrawables = {R.drawable.img_words_succeed_one,R.drawable.img_words_succeed_two,R.drawable.img_words_succeed_three};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crown);
        View view = findView(R.id.parent);
        Drawable drawable = view.getBackground();
        // The parent background is drawn at 80 percent opacity: 255 times 0.8 is cast to int as
        // 204.
        drawable.setAlpha((int)(255*0.8));

        params = AppHelper.getExtraObject(getIntent(), CrownParament.class);
        container1= (AutoLinearLayout) findViewById(R.id.crown_btn_container1);
        container2= (AutoLinearLayout) findViewById(R.id.crown_btn_container2);
        container3= (AutoLinearLayout) findViewById(R.id.crown_btn_container3);
        icon1 = (ColorFiltImageView) findViewById(R.id.crown_btn1);
        desc1 = (TextView) findView(R.id.crown_desc_tv1);
        icon2 = (ColorFiltImageView) findViewById(R.id.crown_btn2);
        desc2 = (TextView) findView(R.id.crown_desc_tv2);
        icon3 = (ColorFiltImageView) findViewById(R.id.crown_btn3);
        desc3 = (TextView) findView(R.id.crown_desc_tv3);
        scoreText = (TextView) findView(R.id.learn_score_tv);
        starText = (TextView) findView(R.id.learn_star_tv);
        crownImage = (ImageView) findView(R.id.crown_num_img);

        // An out-of-range level falls back to the first crown. For example, level 3 or -1 becomes
        // 0.
        if (params.level<0 || params.level >= crownDrawables.length)
            params.level = 0;
        SkinFacade.setImageViewSrc(crownImage,crownDrawables[params.level]);

        setupButtons();

        // If the app state is not started, the star is never submitted and only a fixed message is
        // shown. Otherwise needScore decides between posting a star and showing another fixed
        // message.
        if (!AppGlobals.appState.isStarted())
        {
            starText.setVisibility(View.VISIBLE);
            starText.setText(SkinFacade.getSkinString(R.string.description_lxms));
        }
        else {
            if (params.needScore){
                submitStar();
            }else {
                starText.setVisibility(View.VISIBLE);
                starText.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdgx));
            }
        }

    }

    /**
     * Pairs each icon, label and container into a holder in screen order. Actions, images, texts
     * and click listeners are assigned only when the crown type is aiDialogue, so for other types
     * the icons have no listeners.
     */
    private void setupButtons() {

        final List<CrownButtonHolder> list = new ArrayList<>();
        list.add(new CrownButtonHolder(icon1,desc1,container1));
        list.add(new CrownButtonHolder(icon2,desc2,container2));
        list.add(new CrownButtonHolder(icon3,desc3,container3));

        if (params.crownType == CrownParament.CrownType.aiDialogue){
            //ai对话皇冠
            CrownButtonHolder h1 = list.get(0);
            h1.action = eScoreActionType.BackToBookView;
            SkinFacade.setImageViewSrc(h1.icon,R.drawable.ls_popup_return_btn);
            SkinFacade.setTextViewText(h1.label,R.string.button_fhdh);

            CrownButtonHolder h2 = list.get(1);
            h2.action = eScoreActionType.GoNext;
            SkinFacade.setImageViewSrc(h2.icon,R.drawable.ls_watch_again_btn);
            SkinFacade.setTextViewText(h2.label,R.string.button_zlyc);

            CrownButtonHolder h3 = list.get(2);
            h3.action = eScoreActionType.ShareAiDialogue;
            SkinFacade.setImageViewSrc(h3.icon,R.drawable.ls_popup_share_btn);
            SkinFacade.setTextViewText(h3.label,R.string.button_f_xiang);

            // With three holders, every index is at most 2, so each icon gets a listener that
            // passes its holder's action to handleAction.
            for (int i = 0;i < list.size(); i++){
                final CrownButtonHolder holder = list.get(i);
                if (i <= 2){
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAction(holder.action);
                        }
                    });
                }
                else {
                    holder.container.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Maps a button action to a result. BackToBookView returns type 1, and GoNext returns type 2
     * only for the aiDialogue crown. ShareAiDialogue leaves the screen open while sharing. Any
     * other action cancels and finishes.
     */
    private void handleAction(eScoreActionType action){

        Intent data = new Intent();
        // Every handled case clears this flag, so only actions without a case reach the
        // RESULT_CANCELED exit.
        boolean cancelOnExit = true;
        switch (action){
            case BackToBookView:
                data.putExtra("type",1);
                setResult(RESULT_OK,data);
                finish();
                cancelOnExit = false;
                break;
            case GoNext:
                if (params.crownType == CrownParament.CrownType.aiDialogue){
                    data.putExtra("type",2);
                    setResult(RESULT_OK,data);
                    finish();
                }
                // For a non-aiDialogue crown, GoNext sets no result and the activity stays open.
                cancelOnExit = false;
                break;
            case ShareAiDialogue:
                // The share content is built from the server's title, photo url and description
                // together with params.title and params.contentType. The share starts only when
                // ErrorToaster reports that the response is usable.
                Services.shareService.getProductionShare(params.title, new ResponseCallback<DialogueShareInfoResponse>() {
                    @Override
                    public void onFinish(DialogueShareInfoResponse response, Exception e) {
                        if (ErrorToaster.handleResult(self,response,e,"",false,true)){

                            AiDialogueShare aiDialogueShare = new AiDialogueShare(params.title, response.title, response.photourl, params.contentType, response.desc);
                            ShareHelper.share(self,aiDialogueShare );
                        }
                    }
                });
                cancelOnExit = false;
                break;
            default:
                break;
        }
        if (cancelOnExit){
            setResult(RESULT_CANCELED,data);
            finish();
        }

    }

    /**
     * argu is built only for the AiDialogue score type; for any other type it stays null when
     * postStar is called. The response goes to handleStarResponse.
     */
    private void submitStar() {
        SStarArgu argu = null;
        if (params.scoreType == eSCoreType.AiDialogue){
            argu = SStarArgu.createDialogue(params.title, params.contentType);
        }

        Services.socialPostService.postStar(argu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onFinish(SetStarResponse response, Exception e) {
                handleStarResponse(response,e);
            }
        });
    }

    private void handleStarResponse(SetStarResponse response, Exception e) {

        // A response counts as handled when it succeeded, was already scored or hit the daily
        // limit. Anything else, including a null response, shows an error toast, and shouldRefresh
        // stays false.
        if (response == null || (!response.isSucess() && !response.isScored() && !response.isExceedDayLimit()))
            ErrorToaster.handleResult(self,response,e, SkinFacade.getSkinString(R.string.description_tjfs));
        else{
            showStarResult(response);
            shouldRefresh = true;
        }
    }

    /**
     * Shows the score line when params.score is set, with the score's digits sized and coloured.
     * It then picks the star message from the first true flag, checked in order: success, already
     * scored, day limit.
     */
    private void showStarResult(SetStarResponse response) {
        // 学习评星
        new SpanHelper();
        if (params.score != null){
            String text1 = String.format(SkinFacade.getSkinString(R.string.description_bclxpjdf_s), params.score);
            SpannableString charSequence = SpanHelper.sizeAndColorFirst(text1, String.valueOf(params.score), getResources().getColor(R.color.text_stress_color), ViewUtils.getResourceSizePx(self,R.dimen.text_content_normal_font));
            scoreText.setText(charSequence);
        }

        // 星数信息
        if (response.isSucess())
        {
            if (params.scoreType == eSCoreType.AiDialogue){
                // The literal 30 is both formatted into the text and passed as the substring to
                // highlight, so the two must change together.
                String text2 = String.format(SkinFacade.getSkinString(R.string.description_hddskxx_s), Integer.valueOf(30));
                SpannableString cc_text2 = SpanHelper.sizeAndColorFirst(text2, String.valueOf(30),getResources().getColor(R.color.text_stress_color), ViewUtils.getResourceSizePx(self,R.dimen.text_content_normal_font));
                starText.setText(cc_text2);
            }
        }
        else if (response.isScored())
        {
            starText.setText(SkinFacade.getSkinString(R.string.description_bzpnyjhdgx));
        }
        else if (response.isExceedDayLimit())
        {
            starText.setText(SkinFacade.getSkinString(R.string.description_jrxxydsx));
        }

    }

    /**
     * The refresh is sent after super.finish, on every exit path once a star response was
     * accepted.
     */
    @Override
    public void finish() {
        super.finish();

        if (shouldRefresh)
            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.REFRESH,(Object) null);
    }

    /**
     * Groups one button's container, icon, label and assigned action. The action stays null unless
     * setupButtons sets it.
     */
    private static class CrownButtonHolder{
        AutoLinearLayout container;
        ColorFiltImageView icon;
        TextView label;
        eScoreActionType action;
        public CrownButtonHolder(ColorFiltImageView icon, TextView label,AutoLinearLayout container) {
            this.icon = icon;
            this.container = container;
            this.label = label;
        }
    }
}
