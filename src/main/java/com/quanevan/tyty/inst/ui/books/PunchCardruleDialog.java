/*
 * A dialog that shows a punch-card rule from PunchCardInfo together with the session institution's
 * name, QR code and logo, and that can turn a share container into an image for sharing. The
 * constructor stores the info and user type. onCreate sets the layout, initViews looks up and
 * wires the views, and bindData fills the text and starts the image loads. In full-screen mode the
 * visible panels are hidden, and once both image loads report back, dismissWhenReady captures and
 * shares the card and closes the dialog. Teachers can also share through the OK button, while
 * students can only close the dialog.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.UrlShare;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PunchCardruleDialog extends CommonDialog {
    private AutoRelativeLayout cancelContainer;
    private AutoLinearLayout ruleParent;
    private AutoLinearLayout noRuleParent;
    private TextView titleText;
    private TextView nameText;
    private TextView timeText;
    private TextView ruleText;
    private Button okButton;

    private BaseActivity activity;

    private Type userType;
    private PunchCardInfo punchCardInfo;

    private TextView dialogTitleText;
    private TextView classNameText;
    private TextView timeValueText;
    private TextView instructionText;
    private ImageView qrCodeView;
    private TextView topClassText;
    private RoundImageView logoView;
    private String shareImagePath;
    private AutoLinearLayout shareContainer;
    private TextView noRuleTitleText;
    private TextView noRuleTimeText;

    private boolean qrCodeLoaded;
    private boolean logoLoaded;


    /**
     * fullScreen defaults to false and is read in initViews during onCreate, so setFullScreen has
     * to be called before the dialog is shown.
     */
    public static class PunchCardInfo {

        String title;
        String time;
        String rule;
        boolean fullScreen;

        public PunchCardInfo(String title, String time, String rule) {
            this.title = title;
            this.time = time;
            this.rule = rule;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

    }

    /**
     * student gets a confirm button that only closes the dialog and no cancel area. teacher gets a
     * share button and a visible cancel area.
     */
    public enum Type {
        student,
        teacher,
    }

    public PunchCardruleDialog(BaseActivity activity, PunchCardInfo punchCardInfo, Type type) {
        super(activity);
        this.activity = activity;
        this.userType = type;
        this.punchCardInfo = punchCardInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate.
        setSkinCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule_punchcard);
        initViews();
        bindData();
    }

    private void initViews() {
        // In full-screen mode the window is widened to the full width and dimAmount 0 stops the
        // content behind it from being dimmed. The second panel becomes INVISIBLE, which keeps its
        // layout space.
        if (punchCardInfo.fullScreen) {
            findView(R.id.dialog_parents2).setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            getWindow().setAttributes(params);
        }
        // The first panel is made INVISIBLE in every mode, so it keeps its layout space but is not
        // drawn.
        findView(R.id.dialog_parents).setVisibility(View.INVISIBLE);


        titleText = (TextView) findView(R.id.dialog_rule_title_tv);
        nameText = (TextView) findView(R.id.dialog_rule_name_tv);
        timeText = (TextView) findView(R.id.dialog_rule_time_tv);
        ruleText = (TextView) findView(R.id.dialog_rule_tv);
        okButton = (Button) findView(R.id.dialog_ok_btn);


        cancelContainer = (AutoRelativeLayout) findView(R.id.receiver_address_cancel_container);
        if (userType == Type.student) {
            okButton.setText(SkinFacade.getSkinString(R.string.button_q_ding));
            cancelContainer.setVisibility(View.GONE);
        } else {
            okButton.setText(SkinFacade.getSkinString(R.string.button_share_punch_card));
            cancelContainer.setVisibility(View.VISIBLE);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userType == Type.student) {
                    dismiss();
                } else {
                    sharePunchCard();
                }
            }
        });

        findView(R.id.receiver_addres_cancel_btn).setOnClickListener(view -> dismiss());
        // An empty listener still makes the view clickable, so taps on it are consumed here and do
        // nothing.
        findView(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        logoView = (RoundImageView) findView(R.id.dialog_ins_logo_civ);
        topClassText = (TextView) findView(R.id.dialog_top_class_tv);

        ruleParent = (AutoLinearLayout) findView(R.id.dialog_rule_parent);
        // Posted so it runs after layout, when getWidth and getHeight hold measured sizes. The
        // panel is pinned to that pixel size before the glass background is set, so the background
        // drawable cannot change the panel's size.
        ruleParent.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = ruleParent.getLayoutParams();
                params.width = ruleParent.getWidth();
                params.height = ruleParent.getHeight();
                ruleParent.setBackground(SkinFacade.getSkinDrawable(R.drawable.ele_sguare_glass));
                ruleParent.setLayoutParams(params);
            }
        });

        dialogTitleText = (TextView) findView(R.id.dialog_title_tv);
        timeValueText = (TextView) findView(R.id.dialog_time_tv);
        instructionText = (TextView) findView(R.id.dialog_instruction_tv);
        classNameText = (TextView) findView(R.id.dialog_classname_tv);
        qrCodeView = (ImageView) findView(R.id.dialog_qr_code_iv);
        shareContainer = (AutoLinearLayout) findView(R.id.dialog_share_container);

        noRuleParent = (AutoLinearLayout) findView(R.id.dialog_no_rule_parent);
        noRuleTitleText = (TextView) findView(R.id.dialog_no_rule_title_tv);
        noRuleTimeText = (TextView) findView(R.id.dialog_no_rule_time_tv);
    }

    private void bindData() {
        // Returns without filling any text or starting any image loads, so the full-screen
        // auto-share can never start.
        if (punchCardInfo == null) {
            return;
        }

        titleText.setText(SkinFacade.getSkinString(R.string.description_x_qing));
        nameText.setText(punchCardInfo.title);
        timeText.setText(punchCardInfo.time);
        // An empty or null rule shows the "none" string in place of the rule.
        ruleText.setText(TextUtils.isEmpty(punchCardInfo.rule) ? SkinFacade.getSkinString(R.string.description_wu) : punchCardInfo.rule);

        topClassText.setText(AppGlobals.userSession.institution.title);
        dialogTitleText.setText(punchCardInfo.title);
        timeValueText.setText(" " + punchCardInfo.time);
        instructionText.setText(SkinFacade.getSkinString(R.string.description_card_rule) + " " + punchCardInfo.rule);
        classNameText.setText(AppGlobals.userSession.institution.title);
        // Uses wcProgAddQrCodeUrl when it is non-empty and falls back to adQrCodeUrl otherwise.
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.wcProgAddQrCodeUrl)) {
            AppGlobals.contentObserver.loadImage(AppGlobals.userSession.institution.wcProgAddQrCodeUrl, qrCodeView, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    // The flag is set whether or not the load succeeded, so a failed QR load still
                    // lets the auto-share go ahead.
                    qrCodeLoaded = true;
                    dismissWhenReady();
                }
            });
        } else {
            AppGlobals.contentObserver.loadImage(AppGlobals.userSession.institution.adQrCodeUrl, qrCodeView, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    qrCodeLoaded = true;
                    dismissWhenReady();
                }
            });
        }
        AppGlobals.contentObserver.loadImage(AppGlobals.userSession.institution.logoUrl, logoView, new LoadCallback() {
            @Override
            public void onResult(boolean success) {
                // As with the QR code, a failed logo load still counts as finished.
                logoLoaded = true;
                dismissWhenReady();
            }
        });

        noRuleTitleText.setText(punchCardInfo.title);
        // Every "-" in the time becomes "～", so "08:00-09:00" is shown as "08:00～09:00" after the
        // prefix string.
        noRuleTimeText.setText(SkinFacade.getSkinString(R.string.description_punch_card_time_sub) + punchCardInfo.time.replace("-", "～"));
        // The rule panel and the no-rule panel are mutually exclusive, and an empty rule picks the
        // no-rule panel.
        if (TextUtils.isEmpty(punchCardInfo.rule)) {
            ruleParent.setVisibility(View.GONE);
            noRuleParent.setVisibility(View.VISIBLE);
        } else {
            ruleParent.setVisibility(View.VISIBLE);
            noRuleParent.setVisibility(View.GONE);
        }
    }

    private void dismissWhenReady() {
        // Both load callbacks call this, so the share starts only when the second of them arrives,
        // whatever their order, and only in full-screen mode. The work is posted to the share
        // container's queue, so it runs on a later UI turn instead of inside the image callback.
        // That turn captures the container, shares the image and then dismisses the dialog.
        if (punchCardInfo.fullScreen && qrCodeLoaded && logoLoaded) {
            shareContainer.post(new Runnable() {
                @Override
                public void run() {
                    sharePunchCard();
                    dismiss();
                }
            });
        }
    }

    /**
     * Captures shareContainer through ViewCapture, keeps the returned path in shareImagePath and
     * hands it to ShareHelper as a UrlShare. Both the teacher's OK button and the full-screen
     * auto-share use this method.
     */
    private void sharePunchCard() {
        shareImagePath = ViewCapture.capture(shareContainer);
        UrlShare urlShare = new UrlShare(shareImagePath);
        ShareHelper.share(activity, urlShare);
    }

}
