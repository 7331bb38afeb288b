/*
 * Binds scenario content to a multi-type list. Received and sent voice rows share bindChatItem,
 * and transition rows show only their translated title. Tapping a voice bubble plays its local
 * audio through the single AudioPlayView in audioPlayer; tapping the same audio while it plays
 * stops it. Finish and stop events post notifyDataSetChanged to the main handler, so rows rebind
 * and only the row whose path matches the playing audio animates its voice icon. playingPosition
 * marks one of the user's own rows for a one-time Lottie celebration on its next bind, and
 * clickable gates taps.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioActionListener;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 测试脚本中的内容
 */
public class TestScenarioAdapter extends BaseMultiItemQuickAdapter<SScenario.SContents, BaseViewHolder> {

    /**
     * -1 means no row is pending; the value is reset to -1 when the marked row binds, so the
     * celebration plays once.
     */
    private int playingPosition = -1;
    /**
     * When false, taps on voice bubbles are ignored, but stopAudio still works.
     */
    private boolean clickable = true;
    private AudioPlayView audioPlayer;
    private Context context;

    public TestScenarioAdapter(Context context, List<SScenario.SContents> data) {
        super(data);
        this.context = context;
        addItemType(SScenario.SContents.VOICE_RECEIVE, R.layout.row_received_immortal_chat_voice);
        addItemType(SScenario.SContents.VOICE_SEND, R.layout.row_sent_immortal_chat_voice);
        addItemType(SScenario.SContents.TRANSITION, R.layout.immortal_chat_transition);
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    protected void convert(BaseViewHolder helper, SScenario.SContents item) {
        switch (item.getItemType()) {
            case SScenario.SContents.VOICE_RECEIVE:
            case SScenario.SContents.VOICE_SEND:
                bindChatItem(helper, item);
                break;

            case SScenario.SContents.TRANSITION:
                setTransitionTitle(helper, item.getTranslate());
                break;
        }
    }

    private void loadImage(String url, ImageView imageView) {
        AppGlobals.contentObserver.showOriginalPlain(url, imageView);
    }

    private void setTransitionTitle(BaseViewHolder helper, String text) {
        helper.setText(R.id.tv_transition_title, TextUtil.nonNull(text));
    }

    private void bindChatItem(final BaseViewHolder helper, final SScenario.SContents options) {
        // Every voice row, sent or received, gets the current user's profile photo.
        loadImage(AppGlobals.userSession.profile.photourl, (ImageView) (helper.getView(R.id.iv_userhead)));
        SkinFacade.setTextViewColor((TextView) (helper.getView(R.id.tv_length)), R.color.ls_color_ai_bule);
        helper.getView(R.id.pb_sending).setVisibility(View.GONE);
        helper.setText(R.id.tv_english_lines, TextUtil.nonNull(options.getLanguage()));
        helper.setText(R.id.tv_chinese_lines, TextUtil.nonNull(options.getTranslate()));

        // Only the user's own lines show a name; other rows get an empty string.
        helper.setText(R.id.tv_name, options.isMine() ? TextUtil.nonNull(AppGlobals.userSession.profile.nickname) : "");

        helper.getView(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    // The position is read at tap time, so it reflects where the row currently is.
                    playAudio(helper.getLayoutPosition(), options, true);
                }
            }
        });

        /**
         * iv_voice 动画播放
         */
        View recordVoiceView = helper.getView(R.id.iv_voice);

        // The cast assumes the layout gives iv_voice an AnimationDrawable background or none.
        AnimationDrawable drawable = (AnimationDrawable) recordVoiceView.getBackground();
        //播放录音动画
        if (null != audioPlayer && audioPlayer.getPath().equals(options.getLanguageAudiolocalPath()) && audioPlayer.isPlaying()) {
            if (drawable == null) {
                drawable = (AnimationDrawable) SkinFacade.getSkinDrawable(options.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon);
                recordVoiceView.setBackground(drawable);
            }
            drawable.start();
        } else {
            //不播放的时候恢复
            if (drawable != null && drawable.isRunning())
                drawable.stop();
            // A fresh, unstarted drawable is installed so that a recycled row shows the still icon
            // instead of a running one.
            recordVoiceView.setBackground((AnimationDrawable) SkinFacade.getSkinDrawable(options.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon));
        }

        // len is in seconds and formatTime takes milliseconds; len 5 passes 5000.
        helper.setText(R.id.tv_length, AudioPlayView.formatTime(options.getLen() * 1000));

        if (options.isMine() && helper.getLayoutPosition() == playingPosition) {
            // Reset before the animation plays, so later rebinds of this row do not replay it.
            playingPosition = -1;
            AutoRelativeLayout lottieView = (AutoRelativeLayout) helper.getView(R.id.lottieAnimationView);
            // A new full-size Lottie view is added for each celebration and plays
            // talking_great.json once.
            final LottieAnimationView view = new LottieAnimationView(context);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            view.setRepeatCount(0);
            view.setAnimation("talking_great.json");
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The success sound plays as the animation starts.
                    AppGlobals.uiManager.playAnswerSuccess();
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            lottieView.addView(view);
            view.playAnimation();
            // The container is cleared 2000 ms later on the main handler, whatever state the
            // animation is in.
            AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieView.removeAllViews();
                }
            }, 2000);
        }
    }

    private void playAudio(final int position, final SScenario.SContents options, final boolean dragToCutRecord) {

        // A row with no local audio path does nothing on tap.
        if (options.getLanguageAudiolocalPath() != null) {

            // Any playing audio is stopped first; if it was this same file, the tap only stops it,
            // acting as a toggle.
            if (null != audioPlayer && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                if (audioPlayer.getPath().equals(options.getLanguageAudiolocalPath())) // 再次点击同一音频时只停止播放
                    return;
            }

            // A new player is created per tap. Its listener posts notifyDataSetChanged to the main
            // handler, so rows rebind on the main thread when playback finishes or stops.
            audioPlayer = new AudioPlayView(new AudioActionListener() {
                @Override
                public void onPlayAction(ePlayAudioActionType actionType) {
                    if (actionType == ePlayAudioActionType.onFinishPlayItem) {
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onStop() {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onPlayUrl(String url) {

                }
            }, options.getLanguageAudiolocalPath());

            audioPlayer.restart();

        }
    }

    //停止播放录音
    public void stopAudio() {

        // Does nothing when nothing is playing; otherwise it stops playback and rebinds all rows
        // so the voice icons stop animating.
        if (null != audioPlayer && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            notifyDataSetChanged();
        }
    }
}
