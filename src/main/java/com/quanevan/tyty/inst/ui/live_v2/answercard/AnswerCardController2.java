/*
 * Runs a floating round card button and its answer-detail dialog inside a live-room activity. The
 * card view is either bound from outside or created lazily by showCard, which adds it to the
 * activity content near the anchor view's lower-right corner. Clicking the card opens the dialog.
 * The dialog is built once and reused until showCard discards it. Ending a question goes through
 * the presenter given to setAnswerSubmitter. cardShown holds the logical shown state, so
 * updateVisibility can hide the card in fullscreen and bring it back later without reviving a card
 * that hideCard removed.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.view.AnswerDetailDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AnswerCardController2 implements AnswerCardControl {
    /**
     * Null until bindCardView or createCardView runs; confirmRecover, hideCard and
     * updateVisibility all check for null before touching it.
     */
    ColorFiltImageView cardView;
    private BaseActivity activity;
    private boolean isAssistant;
    private View anchorView;
    private String lectureId;
    private eClassColorType colorType;
    /**
     * Set by showCard and cleared by hideCard; updateVisibility changes the view only while this
     * is true.
     */
    private boolean cardShown;
    /**
     * Created on first showAnswerDialog and reused after that; showCard sets it back to null so
     * the next open builds a new dialog.
     */
    private AnswerDetailDialog answerCardDialog;
    /**
     * The end-answer callback uses this without a null check, so setAnswerSubmitter must be called
     * before the dialog's end action can fire.
     */
    private AnswerCardPresenter answerSubmitter;

    public AnswerCardController2(BaseActivity activity, String lectureId, View anchorView, boolean isAssistant, eClassColorType colorType) {
        this.activity = activity;
        this.lectureId = lectureId;
        this.anchorView = anchorView;
        this.isAssistant = isAssistant;
        this.colorType = colorType;
    }

    /**
     * Uses an existing view instead of creating one, so showCard skips createCardView; layout,
     * position and visibility are left to the caller.
     */
    public void bindCardView(ColorFiltImageView colorFiltImageView) {
        this.cardView = colorFiltImageView;

        colorFiltImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerDialog();
            }
        });
    }

    /**
     * Builds the card, adds it on top of the activity's content frame, places it relative to the
     * anchor view and wires the click to the dialog.
     */
    ColorFiltImageView createCardView() {
        cardView = new ColorFiltImageView(activity);
        SkinFacade.setViewBackgroundDrawable(cardView, R.drawable.bg_circle_gray);
        SkinFacade.setImageViewSrc(cardView, R.drawable.icon_answer_card_collapse);

        // Sizes are given in design units and scaled to the screen by scaleX.
        int cardSize = AppGlobals.runtimeConfig.screenLayout.scaleX(70);
        int lrPadding = AppGlobals.runtimeConfig.screenLayout.scaleX(15);
        int bottomPadding = AppGlobals.runtimeConfig.screenLayout.scaleX(200);

        FrameLayout.LayoutParams contentViewParam = new FrameLayout.LayoutParams(cardSize, cardSize);
        cardView.setLayoutParams(contentViewParam);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(cardView);

        int[] viewPosition = new int[2];
        anchorView.getLocationInWindow(viewPosition);

        // The card's right edge sits lrPadding in from the anchor's right edge and its bottom sits
        // bottomPadding above the anchor's bottom; e.g. anchor at (0,100) of size 1080x600 with
        // scaled sizes 70/15/200 gives x=1080-70-15=995, y=100+600-70-200=430.
        float x = viewPosition[0] + anchorView.getWidth() - cardSize - lrPadding;
        float y = viewPosition[1] + anchorView.getHeight() - cardSize - bottomPadding;
        cardView.setX(x);
        cardView.setY(y);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerDialog();
            }
        });

        return cardView;
    }

    @Override
    public void confirmRecover(BooleanFinishListener l) {
        // Asks only while the card is on screen; with no card or a hidden card, recovery goes
        // ahead at once with true.
        if (cardView != null && cardView.getVisibility() == View.VISIBLE) {
            // The first button listener reports false and the second reports true.
            CommonDialog2.showLiveStyleDialog(activity, colorType, SkinFacade.getSkinString(R.string.message_answer_card_recover_sure), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    l.onFinish(false);
                }
            }, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    l.onFinish(true);
                }
            });

        } else {
            l.onFinish(true);
        }
    }

    public void setAnswerSubmitter(AnswerCardPresenter presenter) {
        answerSubmitter = presenter;
    }

    @Override
    public void showCard() {
        // Set before the view exists so that a later updateVisibility honours it.
        cardShown = true;
        if (cardView == null) {
            createCardView();
        }

        // Closes any open dialog and drops it, so a newly shown card starts with a fresh
        // AnswerDetailDialog.
        if (answerCardDialog != null && answerCardDialog.isShowing()) {
            answerCardDialog.dismiss();
        }

        answerCardDialog = null;
        cardView.setVisibility(View.VISIBLE);
    }

    public void hideCard() {
        cardShown = false;
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Fullscreen hides the card and leaving fullscreen shows it again, but only for a card that
     * showCard has made logically shown.
     */
    public void updateVisibility(boolean fullscreen) {
        if (cardView != null && cardShown) {
            if (fullscreen) {
                cardView.setVisibility(View.GONE);
            } else {
                cardView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAnswerDialog() {
        // Listener setup happens only once per dialog instance, when it is created.
        if (answerCardDialog == null) {
            answerCardDialog = new AnswerDetailDialog(activity, lectureId, colorType);
            answerCardDialog.setListener(new AnswerDetailDialog.OnAnswerActionListener() {
                @Override
                public void onEndAnswer() {
                    // The loading overlay covers the server call; markEnded runs only on success,
                    // so after a failure the dialog stays open and ending can be tried again.
                    activity.showLoadingImmediately();
                    answerSubmitter.endQuestion(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            activity.dismissLoading();
                            if (success) {
                                answerCardDialog.markEnded();
                            }
                        }
                    });
                }

                @Override
                public void onClose() {
                    // Closing asks for confirmation to clear the card instead of just dismissing.
                    confirmClear();
                }
            });
        }
        answerCardDialog.show();
    }

    @Override
    public void endAnswer() {
        // The toast text depends on whether this user is the assistant; the dialog is marked ended
        // only if one has already been created.
        if (isAssistant) {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_assistant_end_answer), Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_teacher_end_answer), Toast.LENGTH_SHORT).show();
        }

        if (answerCardDialog != null) {
            answerCardDialog.markEnded();
        }
    }

    private void confirmClear() {
        // The cancel listener is null. On confirm the card is hidden and the dialog dismissed, but
        // the field keeps the dialog, so reopening reuses it until showCard resets it.
        CommonDialog2.showLiveStyleDialog(activity, colorType, SkinFacade.getSkinString(R.string.description_answer_card_clear_sure), null, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                hideCard();
                answerCardDialog.dismiss();
            }
        });
    }

    /**
     * Nothing to free here; the card view stays attached to the activity content.
     */
    @Override
    public void release() {
    }
}
