/*
 * Shows the result screen for a finished NG book: a rating image chosen from the score, a
 * star-submission image, and a row of round buttons that close the screen with a type code for the
 * caller. Callers go through startWithReward, which may run RewardActivity first and only then
 * launch this activity, with ScoreArgs packed into the intent by AppHelper. In onCreate the args
 * are read back, the views are bound, the buttons are wired, and the star is posted to the social
 * service. The callback of that post decides whether the description image shows. The button
 * choice reaches the caller through the result callback given to startWithReward.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NGScoreActivity extends BaseActivity {

    private ColorFiltImageView crownBtn1;
    private ColorFiltImageView crownBtn2;
    private ColorFiltImageView crownBtn3;
    private AutoLinearLayout crownContainer1, crownContainer2, crownContainer3;
    private TextView crownDescTv1, crownDescTv2, crownDescTv3;

    private ImageView scoreNumImg;
    private ImageView scoreDscImg;

    /**
     * Read from the launching intent in onCreate. The score image and submitStar both depend on
     * it, so it must be set before they run.
     */
    private ScoreArgs scoreArgs;

    /**
     * Returns silently on a null activity. When showReward is set, RewardActivity opens first with
     * activation off, the day-limit flag on and the caller's orientation, and the score screen is
     * launched from its result callback whatever that result is. Otherwise the score screen is
     * launched at once. The caller's callback is attached only to the score screen, not to the
     * reward step.
     */
    public static void startWithReward(BaseActivity activity, ScoreArgs scoreArgs, ActivityResultDispatcher.ResultCallback callback) {
        if (activity == null) {
            return;
        }
        if (scoreArgs.showReward) {
            Intent intent = new Intent(activity, RewardActivity.class);
            intent.putExtra(RewardActivity.kNeedActivation, false);
            intent.putExtra(RewardActivity.exceedDayLimitKey, true);
            intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
            activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int requestCode, Intent data) {
                    launchScoreActivity(activity, scoreArgs, callback);
                }
            });
        } else {
            launchScoreActivity(activity, scoreArgs, callback);
        }
    }

    /**
     * ScoreArgs travel through AppHelper.putExtraObject and are read back with getExtraObject in
     * onCreate, so both sides must name the same class.
     */
    private static void launchScoreActivity(BaseActivity activity, ScoreArgs scoreArgs, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, NGScoreActivity.class);
        AppHelper.putExtraObject(intent, scoreArgs);

        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_ng);

        scoreArgs = AppHelper.getExtraObject(getIntent(), ScoreArgs.class);

        AutoRelativeLayout scoreContainer = (AutoRelativeLayout) this.findViewById(R.id.ng_score_container);
        // Alpha 204 on the 0–255 scale leaves the container background partly see-through.
        scoreContainer.getBackground().setAlpha(204);

        crownContainer1 = (AutoLinearLayout) this.findViewById(R.id.crown_btn_container1);
        crownContainer2 = (AutoLinearLayout) this.findViewById(R.id.crown_btn_container2);
        crownContainer3 = (AutoLinearLayout) this.findViewById(R.id.crown_btn_container3);

        crownBtn1 = (ColorFiltImageView) this.findViewById(R.id.crown_btn1);
        crownDescTv1 = findView(R.id.crown_desc_tv1);
        crownBtn2 = (ColorFiltImageView) this.findViewById(R.id.crown_btn2);
        crownDescTv2 = findView(R.id.crown_desc_tv2);
        crownBtn3 = (ColorFiltImageView) this.findViewById(R.id.crown_btn3);
        crownDescTv3 = findView(R.id.crown_desc_tv3);
        // The third button group starts hidden, so only the return and go-next buttons are
        // visible.
        crownContainer3.setVisibility(View.GONE);

        scoreNumImg = findView(R.id.score_num_img);
        scoreDscImg = findView(R.id.score_dsc_img);
        // Thresholds are tested top down: 90 and above picks the perfect word image, 80–89 the
        // great one, and anything lower the good one. For example, a score of 85 fails the first
        // test and lands on great.
        if (scoreArgs.score >= 90) {
            scoreNumImg.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_perfect));
        } else if (scoreArgs.score >= 80) {
            scoreNumImg.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_great));
        } else {
            scoreNumImg.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_good));
        }

        // Buttons are wired before the star request is sent, so they respond while the request is
        // still pending.
        setupCrownButtons();
        submitStar();
    }


    /**
     * Wraps each button, its caption and its container in a CrownItem, then sets the image,
     * caption and action for each slot by index. It then attaches a click handler that forwards
     * the slot's action to handleAction. The third slot gets no action assigned here.
     */
    private void setupCrownButtons() {

        List<CrownItem> crownItems = new ArrayList<>();
        crownItems.add(new CrownItem(crownBtn1, crownDescTv1, this.crownContainer1));
        crownItems.add(new CrownItem(crownBtn2, crownDescTv2, crownContainer2));
        crownItems.add(new CrownItem(crownBtn3, crownDescTv3, crownContainer3));

        CrownItem item = crownItems.get(0);
        item.action = eScoreActionType.BackToBookView;
        SkinFacade.setImageViewSrc(item.button, R.drawable.ls_popup_return_btn);
        SkinFacade.setTextViewText(item.desc, R.string.button_f_hui);

        item = crownItems.get(1);
        item.action = eScoreActionType.GoNext;
        SkinFacade.setImageViewSrc(item.button, R.drawable.ls_watch_again_btn);
        SkinFacade.setTextViewText(item.desc, R.string.button_zlyc);

        item = crownItems.get(2);
        SkinFacade.setImageViewSrc(item.button, R.drawable.ls_popup_share_btn);
        SkinFacade.setTextViewText(item.desc, R.string.button_f_xiang);

        for (int i = 0; i < crownItems.size(); i++) {
            final CrownItem finalItem = crownItems.get(i);
            if (i <= 2) {
                finalItem.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleAction(finalItem.action);
                    }
                });
            } else {
                finalItem.container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts a star for the content built by SStarArgu.createNGbook. A response counts as usable
     * when it is non-null and is a success, already scored, or over the day limit; only then is
     * the description image shown and applyStarResult run. Otherwise the image is hidden and
     * ErrorToaster reports the response or exception with the description_tjfs skin string.
     */
    private void submitStar() {
        SStarArgu sStarArgu = SStarArgu.createNGbook(scoreArgs.contentId, scoreArgs.contentType);
        Services.socialPostService.postStar(sStarArgu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onFinish(SetStarResponse data, Exception e) {
                if (null != data && (data.isSucess() || data.isScored() || data.isExceedDayLimit())) {
                    scoreDscImg.setVisibility(View.VISIBLE);
                    applyStarResult(data);
                } else {
                    scoreDscImg.setVisibility(View.GONE);
                    ErrorToaster.handleResult(
                            self,
                            data,
                            e,
                            SkinFacade.getSkinString(R.string.description_tjfs)
                    );
                }
            }
        });
    }

    /**
     * Picks the description image: a success shows the getstar word image and an over-limit
     * response shows the online one. An already-scored response leaves the image's background as
     * it was. In every usable case the content is marked read-worded in the account manager, and
     * send is called with 79 and then with ActionTypes.STAR_CHANGED, each with a null payload.
     */
    private void applyStarResult(SetStarResponse starRsp) {
        if (starRsp.isSucess()) {
            scoreDscImg.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_getstar));
        } else if (starRsp.isExceedDayLimit()) {
            scoreDscImg.setBackground(SkinFacade.getSkinDrawable(R.drawable.geo_word_online));
        }
        AppGlobals.accountManager.setReadWorded(scoreArgs.contentId, true);

        AppGlobals.runtimeConfig.httpClient.send(79, null);
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.STAR_CHANGED, null);
    }

    /**
     * Maps the action to a "type" extra, 1 for returning to the book view and 2 for going next,
     * then finishes with RESULT_CANCELED. Callers therefore tell the choices apart by the extra,
     * not by the result code. ShareAiDialogue leaves the screen open and sets no result.
     */
    private void handleAction(eScoreActionType action) {

        boolean shouldFinish = true;
        Intent data = new Intent();

        switch (action) {
            case BackToBookView:
                data.putExtra("type", 1);
                break;

            case GoNext:
                data.putExtra("type", 2);
                break;

            case ShareAiDialogue:
                shouldFinish = false;
                break;
        }

        if (shouldFinish) {
            this.setResult(RESULT_CANCELED, data);
            this.finish();
        }
    }

    /**
     * Groups one button slot's views with the action its click reports. The action stays null
     * until setupCrownButtons assigns it.
     */
    private static class CrownItem {
        ColorFiltImageView button;
        eScoreActionType action;
        AutoLinearLayout container;
        TextView desc;


        public CrownItem(ColorFiltImageView btn, TextView desc, AutoLinearLayout container) {
            button = btn;
            this.container = container;
            this.desc = desc;
        }
    }


    /**
     * Passed from the caller to this screen through the intent. The score chooses the rating
     * image, and showReward decides whether RewardActivity runs first.
     */
    public static class ScoreArgs {
        public String contentId;
        public eContentType contentType;
        public int score;
        public boolean showReward;

        public ScoreArgs(String contentId, eContentType contentType, int score, boolean showReward) {
            this.contentId = contentId;
            this.contentType = contentType;
            this.score = score;
            this.showReward = showReward;
        }
    }
}
