/*
 * Shows a short notice over the live lesson: either a teacher-name line with a flower message, or
 * a correct-answer line with a count. Both public methods build styled text with NewSpanUtils,
 * call show(), fill the background and text views, run applyMessageConstraints for an animated
 * layout change, and post an auto-dismiss two seconds later on the main handler. show() has to
 * come before any view access, because the view fields are only assigned in onCreate, which
 * Dialog.show() triggers on first display.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppContext;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.NewSpanUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveGotFlowerDialog extends CommonDialog {

    /**
     * The views and the ConstraintSet are set in onCreate and stay null until the dialog has been
     * shown once.
     */
    private ConstraintLayout notifyContainer;
    private TextView messageText;
    private ConstraintSet constraintSet;
    private ImageView bgImage;

    public LiveGotFlowerDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_awarad_live);

        notifyContainer = (ConstraintLayout) findView(R.id.lite_live_notify_view_container);
        bgImage = (ImageView) findView(R.id.lite_live_notify_bg_img);
        messageText = (TextView) findView(R.id.lite_live_notify_message_txt);

        // The ConstraintSet is a copy of the inflated layout's constraints; later connect calls
        // edit this copy and reach the screen only through applyTo.
        constraintSet = new ConstraintSet();
        constraintSet.clone(notifyContainer);
    }

    /**
     * Chooses the guideline pair that positions the message text; both callers here pass false, so
     * the flower guidelines are used.
     */
    private void applyMessageConstraints(boolean over) {
        notifyContainer.setVisibility(View.VISIBLE);
        // Must run before applyTo so that the constraint and visibility changes below are
        // animated, not applied at once.
        TransitionManager.beginDelayedTransition(notifyContainer);

        constraintSet.setVisibility(R.id.lite_live_notify_group, View.VISIBLE);
        if (over) {
            constraintSet.connect(R.id.lite_live_notify_message_txt, ConstraintSet.TOP, R.id.guideline_notify_message_top, ConstraintSet.TOP);
            constraintSet.connect(R.id.lite_live_notify_message_txt, ConstraintSet.BOTTOM, R.id.guideline_notify_message_bottom, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(R.id.lite_live_notify_message_txt, ConstraintSet.TOP, R.id.guideline_notify_message_top_flower, ConstraintSet.TOP);
            constraintSet.connect(R.id.lite_live_notify_message_txt, ConstraintSet.BOTTOM, R.id.guideline_notify_message_bottom_flower, ConstraintSet.BOTTOM);
        }
        // The edits accumulate on the same cloned set, so a later call replaces the top and bottom
        // links set by an earlier one.
        constraintSet.applyTo(notifyContainer);
    }

    /**
     * A null or empty teacherName becomes an empty first line, so the layout keeps a leading line
     * either way.
     */
    public void showGotFlowers(String teacherName) {
        int bigDialogTitleFontSize = ViewUtils.getResourceSizePx(AppContext.instance.uiManager.getTopActivity(), R.dimen.text_dialog_title_font);
        int contentDialogTitleFontSize = ViewUtils.getResourceSizePx(AppContext.instance.uiManager.getTopActivity(), R.dimen.text_content_title_font);
        String message = SkinFacade.getSkinString(R.string.message_living_got_flowers);
        String firstString = SkinFacade.getSkinString(R.string.message_living_5_flowers);
        // Locates the flower fragment inside the full message; only the single character at this
        // index is styled later.
        int messageIndex = message.indexOf(firstString);
        NewSpanUtils spanUtils = new NewSpanUtils();
        spanUtils.appendLine(TextUtils.isEmpty(teacherName) ? "" : teacherName).setFontSize(contentDialogTitleFontSize);

        // With achievements on, the message is split into three spans, e.g. if the fragment starts
        // at index 4, characters 0–3 use the normal size, character 4 is large and red, and the
        // rest returns to the normal size.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            // 花朵数量放大并标红
            spanUtils.
                    append(message.substring(0, messageIndex)).setFontSize(contentDialogTitleFontSize).
                    append(message.substring(messageIndex, messageIndex + 1)).setFontSize(bigDialogTitleFontSize).setForegroundColor(SkinFacade.getSkinColorId(R.color.ls_color_red)).
                    append(message.substring(messageIndex + 1)).setFontSize(contentDialogTitleFontSize);
        } else {
            // Without achievements the flower message is replaced by the plain correct-answer
            // text, with no highlighted part.
            message = SkinFacade.getSkinString(R.string.message_living_answer_right);
            spanUtils.appendLine(message).setFontSize(contentDialogTitleFontSize);
        }
        // Called before bgImage is used, because onCreate runs inside the first show() and sets
        // the view fields.
        show();
        bgImage.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_popup_window_flower));

        SpannableStringBuilder messageSSB = spanUtils.create();
        notifyContainer.setOnClickListener(view -> dismiss());
        messageText.setText(messageSSB);
        applyMessageConstraints(false);
        // The isShowing check lets the timer do nothing if a click on the container has already
        // dismissed the dialog.
        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 2000);
    }

    /**
     * The correct-answer line is always shown; the count sentence is added only when achievements
     * are enabled.
     */
    public void showAnswerRightCount(int count) {
        int bigDialogTitleFontSize = ViewUtils.getResourceSizePx(AppContext.instance.uiManager.getTopActivity(), R.dimen.text_dialog_title_font);
        int contentDialogTitleFontSize = ViewUtils.getResourceSizePx(AppContext.instance.uiManager.getTopActivity(), R.dimen.text_content_title_font);
        NewSpanUtils spanUtils = new NewSpanUtils();
        String message = SkinFacade.getSkinString(R.string.message_living_got_flowers_enq_s);
        String content = String.format(message, count);
        String countString = String.valueOf(count);
        // Finds the first occurrence of the count's digits in the formatted text, e.g. count 12 in
        // "got 12 flowers" gives index 4, so "12" is drawn large and red; digits placed earlier in
        // the template would be matched first.
        int countStringIndex = content.indexOf(countString);
        message = SkinFacade.getSkinString(R.string.message_living_answer_right);
        spanUtils.appendLine(message).setFontSize(contentDialogTitleFontSize);

        if (AppGlobals.subjectConfig.isHasAchievement()) {
            spanUtils.
                    append(content.substring(0, countStringIndex)).setFontSize(contentDialogTitleFontSize).
                    append(content.substring(countStringIndex, countStringIndex + countString.length())).setFontSize(bigDialogTitleFontSize).setForegroundColor(SkinFacade.getSkinColorId(R.color.ls_color_red)).
                    append(content.substring(countStringIndex + countString.length())).setFontSize(contentDialogTitleFontSize);
        }
        // Must come before bgImage and messageText are used, for the same reason as in
        // showGotFlowers.
        show();
        SpannableStringBuilder messageSSB = spanUtils.create();
        bgImage.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_popup_window_flower));
        notifyContainer.setOnClickListener(view -> dismiss());
        messageText.setText(messageSSB);
        applyMessageConstraints(false);
        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 2000);
    }
}
