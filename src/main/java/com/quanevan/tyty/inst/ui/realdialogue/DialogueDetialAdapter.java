/*
 * Binds a dialogue's rows (scene descriptions, received and sent voice lines, transition titles)
 * into a multi-type RecyclerView list and plays their audio one item at a time. convert binds each
 * row by item type. Voice rows fetch missing audio through the shared loader, fill in durations,
 * and animate the icon on the row whose file is playing. playItem owns a single AudioPlayView: a
 * new play stops the current one, and finish events go out through ScenarioListener so the host
 * can move on. In continuous mode, binding the row at playingPosition starts it once its audio is
 * local and no player exists.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.ai.model.DialogueItemInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioActionListener;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DialogueDetialAdapter extends BaseMultiItemQuickAdapter<DialogueItemInfo, BaseViewHolder> {

    /**
     * In single mode bindChatItem never autoplays; in continuous mode it auto-starts the row at
     * playingPosition.
     */
    public enum ePlayType {
        single,
        continuous
    }

    /**
     * onSceneSwitch receives an item position, both for clicks on scene-switching items and when
     * an item finishes playing; onPlayFinished receives whether the stopped playback was started
     * by a tap on the message bubble.
     */
    public interface ScenarioListener {
        void onSceneSwitch(int index);

        void onPlayFinished(boolean playFinished);
    }

    private Context context;
    private ePlayType playType = ePlayType.single;

    /**
     * Compared with each bound voice row's layout position to decide continuous-mode autoplay; it
     * defaults to 0.
     */
    private int playingPosition;

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setListener(ScenarioListener listener) {
        this.listener = listener;
    }

    private ScenarioListener listener;

    public DialogueDetialAdapter(Context context, List<DialogueItemInfo> items) {
        super(items);
        this.context = context;

        // item view types: 17 scene description, 11 received, 12 sent, 15 transition
        addItemType(17, R.layout.row_screnario_desc);
        addItemType(11, R.layout.row_received_immortal_chat_voice);
        addItemType(12, R.layout.row_sent_immortal_chat_voice);
        addItemType(15, R.layout.immortal_chat_transition);
    }

    public void setPlayType(ePlayType playType) {
        this.playType = playType;
    }

    public ePlayType getPlayType() {
        return playType;
    }

    /**
     * Indices at or beyond the data size are ignored. A scene-switching item only notifies the
     * listener; any other item is played with finished set to false.
     */
    public void onItemClick(int i) {
        if (i < this.getData().size()) {
            DialogueItemInfo item = this.getData().get(i);
            if (item.sceneSwitching) {
                if (this.listener != null) {
                    this.listener.onSceneSwitch(i);
                }
            } else {
                playItem(i, this.getData().get(i), false);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Types 11 and 12 share one binder; types other than 11, 12, 15 and 17 bind nothing.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, DialogueItemInfo info) {
        int viewType = info.getItemType();
        if (viewType == 11 || viewType == 12) {
            bindChatItem(baseViewHolder, info);
        } else if (viewType == 15) {
            bindTransitionTitle(baseViewHolder, info.translate);
        } else if (viewType == 17) {
            bindSceneDesc(baseViewHolder, info);
        }
    }

    private void bindSceneDesc(BaseViewHolder baseViewHolder, DialogueItemInfo info) {
        baseViewHolder.setText(R.id.scenario_desc, TextUtil.nonNull(info.desc));
    }

    private void loadAvatar(final String avatarPath, final ImageView imageView) {
        AppGlobals.contentObserver.showOriginalPlain(avatarPath, imageView);
    }

    private void bindTransitionTitle(BaseViewHolder baseViewHolder, String titile) {
        baseViewHolder.setText(R.id.tv_transition_title, TextUtil.nonNull(titile));
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder baseViewHolder) {
        super.onViewAttachedToWindow(baseViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder baseViewHolder) {
        super.onViewDetachedFromWindow(baseViewHolder);
    }

    @Override
    public void onViewRecycled(BaseViewHolder baseViewHolder) {
        super.onViewRecycled(baseViewHolder);
    }

    /**
     * Called on every bind, so it also refreshes the duration text and the voice animation after
     * each notifyDataSetChanged.
     */
    private void bindChatItem(final BaseViewHolder baseViewHolder, final DialogueItemInfo info) {
        final ImageView photoView = (ImageView) baseViewHolder.getView(R.id.iv_userhead);
        loadAvatar(info.getPhotourl(), photoView);

        TextView tv_duration = (TextView) baseViewHolder.getView(R.id.tv_length);
        SkinFacade.setTextViewColor(tv_duration, R.color.ls_color_ai_bule);
        baseViewHolder.getView(R.id.pb_sending).setVisibility(View.GONE);
        baseViewHolder.setText(R.id.tv_english_lines, TextUtil.nonNull(info.getOriginal()));
        baseViewHolder.setText(R.id.tv_chinese_lines, TextUtil.nonNull(info.getTranslate()));
        baseViewHolder.setText(R.id.tv_name, TextUtil.nonNull(info.getNickname()));

        // A bubble tap plays with finished true, and that flag is later passed to onPlayFinished.
        View rlMessage = baseViewHolder.getView(R.id.rl_message);
        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playItem(baseViewHolder.getLayoutPosition(), info, true);
            }
        });

        // Missing local audio is downloaded first; on success the local path is stored on the
        // item, so later binds take the else branch.
        if (info.getAudioLocalUrl() == null) {
            downloadAudio(info.getAudioUrl(), new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String audioUrl) {
                    if (success) {
                        info.setAudioLocalUrl(audioUrl);
                        // The length is computed once and cached on the item; integer division by
                        // 1000 truncates, so 2500 becomes 2.
                        if (info.duration == 0) {
                            info.duration = AppHelper.getAudioDuration(audioUrl) / 1000;
                        }
                        // Autoplay needs all three: this row is at the playing position, no player
                        // exists yet (release is the only place that clears it), and the mode is
                        // continuous. The position is read when the download finishes, so a holder
                        // rebound to another row meanwhile does not match.
                        if (baseViewHolder.getLayoutPosition() == playingPosition && audioPlayer == null && playType == ePlayType.continuous) {
                            playItem(baseViewHolder.getLayoutPosition(), info, false);
                        }
                    }
                }
            });
        } else {
            if (info.duration == 0) {
                info.duration = AppHelper.getAudioDuration(info.getAudioLocalUrl()) / 1000;
            }
            if (baseViewHolder.getLayoutPosition() == playingPosition && audioPlayer == null && playType == ePlayType.continuous) {
                playItem(baseViewHolder.getLayoutPosition(), info, false);
            }
        }

        // The voice icon's background is an AnimationDrawable; it animates only on the row whose
        // local path equals the player's path, and only while that player is playing.
        View image = baseViewHolder.getView(R.id.iv_voice);
        AnimationDrawable animationDrawable = (AnimationDrawable) image.getBackground();
        if (audioPlayer != null && audioPlayer.getPath().equals(info.getAudioLocalUrl()) && audioPlayer.isPlaying()) {
            // A row without a background drawable first gets the mine or other variant, then
            // starts it.
            if (animationDrawable == null) {
                //没有图，加载图
                animationDrawable = (AnimationDrawable) SkinFacade.getSkinDrawable(info.isMine() ?
                        R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon);
                image.setBackground(animationDrawable);
            }
            animationDrawable.start();
        } else {
            // Every other row has any running animation stopped and its background reset to a
            // fresh drawable, so a recycled row does not keep the previous row's animation.
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            image.setBackground((AnimationDrawable) SkinFacade.getSkinDrawable(info.isMine() ?
                    R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon));
        }

        // The stored seconds are multiplied back by 1000 for formatTime, so a cached 2 is passed
        // as 2000.
        baseViewHolder.setText(R.id.tv_length, AudioPlayView.formatTime(info.getDuration() * 1000));
    }

    /**
     * Tapping the item that is already playing stops it and returns, so it works as a toggle;
     * tapping another item stops the current one and starts the new one. Items without local audio
     * are downloaded first and then replayed through this method.
     */
    private void playItem(final int pos, final DialogueItemInfo info, final boolean finished) {
        if (info.getAudioLocalUrl() != null) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();//相同的item语音播放时，再次播放则为暂停，无需reset
                notifyDataSetChanged();
                // A matching path means the tap only stops playback; a different path falls
                // through to start the new file.
                if (audioPlayer.getPath().equals(info.audioLocalUrl)) {
                    return;
                }
            }

            // Only one player is kept, and the previous instance is overwritten here.
            audioPlayer = new AudioPlayView(new AudioActionListener() {
                @Override
                public void onStop() {
                    // finished is the flag captured when this playback started: true for bubble
                    // taps, false otherwise.
                    if (listener != null) {
                        listener.onPlayFinished(finished);
                    }
                    // The refresh is posted to the main handler, so the list is redrawn on that
                    // thread whatever thread reports the stop.
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onPlayUrl(String path) {

                }

                @Override
                public void onPlayAction(ePlayAudioActionType action) {
                    // When an item finishes playing, its position is reported through
                    // onSceneSwitch so the host can advance.
                    if (action == ePlayAudioActionType.onFinishPlayItem) {
                        if (listener != null) {
                            listener.onSceneSwitch(pos);
                        }
                    }
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }, info.getAudioLocalUrl());
            audioPlayer.restart();
        } else {
            downloadAudio(info.getAudioUrl(), new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String audioUrl) {
                    if (success) {
                        info.setAudioLocalUrl(audioUrl);
                        if (info.duration == 0) {
                            info.duration = AppHelper.getAudioDuration(info.getAudioLocalUrl()) / 1000;
                        }
                        // The retry passes finished as false even when the first call came from a
                        // bubble tap.
                        playItem(pos, info, false);
                    }
                }
            });
        }
    }

    /**
     * Downloads the file unless it is already cached, using the priority queue, and hands back the
     * local path.
     */
    private void downloadAudio(final String url, final PairResultListener<Boolean, String> callback) {
        AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleResult(success, (CachedFile) result);
            }

            public void handleResult(boolean success, CachedFile localCachedFile) {
                // The result is cast to CachedFile, and its path is passed on with the success
                // flag.
                callback.onResult(success, localCachedFile.path);
            }
        });
    }

    private AudioPlayView audioPlayer;

    /**
     * Switching back to single mode stops bindChatItem from autoplaying, and nulling the player
     * lets a later continuous run start again.
     */
    public void release() {
        this.setPlayType(ePlayType.single);

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
