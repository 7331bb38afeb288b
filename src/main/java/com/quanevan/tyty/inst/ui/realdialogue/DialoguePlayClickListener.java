/*
 * Handles taps on a voice message row: plays the message's local audio with a MediaPlayer, swaps
 * the row icon for a running animation while it plays, and puts the static icon back afterward. A
 * single static currentListener marks the instance that is playing, so a new tap or finishCurrent
 * stops the previous one first, and the static clickEnabled switch gates every tap. onClick picks
 * play, toast or background refetch from the message direction and status. startPlaying sets audio
 * routing, starts playback and marks received messages as acked and listened; resetPlayState
 * undoes the UI and the player and refreshes whichever adapter was supplied.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.R;
import com.easemob.util.EMLog;
import com.quanevan.tyty.inst.ui.homework.custom.AudioMessageQueue;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.ChatMessageItem;

import java.io.File;
import java.lang.ref.WeakReference;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DialoguePlayClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and holds the one listener whose audio is playing, or null;
     * finishCurrent and the error path clear it.
     */
    private static DialoguePlayClickListener currentListener = null;              // 播放中的listener
    /**
     * Checked first in onClick, so while it is false taps on every voice row are ignored.
     */
    private static boolean clickEnabled = true; //是否能够点击,默认true
    /**
     * Set by initDrawables from modulesType; resetPlayState puts the two playing drawables back on
     * voiceIcon when playback stops.
     */
    private Drawable receivePlayingDrawable;
    private Drawable sendPlayingDrawable;
    private Drawable receiveIconDrawable;
    private Drawable sendIconDrawable;
    /**
     * Taken from voiceIcon in showPlayingAnimation and kept after stopping, so resetPlayState may
     * call stop on an animation that has already stopped.
     */
    private AnimationDrawable playingAnimation = null;
    MediaPlayer mediaPlayer = null;
    public boolean playing = false;
    EMMessage message;
    VoiceMessageBody voiceBody;
    ImageView voiceIcon;
    ImageView unreadView;
    /**
     * The constructor sets at most one of the two adapters, chosen by the runtime type of its
     * adapter argument; if it is neither, both stay null and no list refresh happens.
     */
    private BaseAdapter baseAdapter;
    private RecyclerView.Adapter recyclerAdapter;
    /**
     * Weak so a listener held by a list row does not keep the activity alive; onClick,
     * startPlaying and showToast return early once it is cleared.
     */
    WeakReference<Activity> activityRef;
    private ChatModulesType modulesType;
    private DialoguePlayStatusListener statusListener;
    /**
     * Set only by the ChatMessageItem constructor; its selected flag is raised when playback
     * starts and cleared on stop or when the file is missing.
     */
    private ChatMessageItem dialogueData;

    // 这个属性，用于判断单聊，群聊，聊天室消息是否已读
    private EMMessage.ChatType chatType;

    public void setStatusListener(DialoguePlayStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * 停止当前播放
     */
    public static void finishCurrent(PlayStatusType playStatusType) {
        // Resets the playing instance, then clears the static so isPlayingMessage and
        // hasCurrentPlayer report nothing playing.
        if (currentListener != null) {
            currentListener.resetPlayState(playStatusType);
            currentListener = null;
        }
    }

    public static void setClickEnabled(boolean clickable) {
        clickEnabled = clickable;
    }

    /**
     * 消息是否在播放
     */
    public static boolean isPlayingMessage(EMMessage msg) {
        if (currentListener != null) {
            // Matches by message id, so a separate listener built for the same message after a row
            // rebind still counts as playing.
            return currentListener.message.getMsgId().equals(msg.getMsgId());
        }
        return false;
    }

    /**
     * 是否有语音播放器在播放
     */
    public static boolean hasCurrentPlayer() {
        return currentListener != null && currentListener.message != null;
    }

    /**
     * Reported to statusListener: PlayFinish on completion or a playback error, OtherToPlaystop
     * when onClick interrupts the current player, MySelfToPlayStop when playback of this same
     * message is stopped.
     */
    public enum PlayStatusType {
        PlayFinish,
        OtherToPlaystop,
        MySelfToPlayStop
    }

    public enum ChatModulesType {
        DialogueChat,
        DefaultChat
    }

    /**
     * 实例化
     */
    public DialoguePlayClickListener(EMMessage msg, ImageView imageView, ImageView unreadView, Object adapter, Activity activity, ChatModulesType modulesType) {
        this.message = msg;
        // Casts the body, so a message whose body is not a VoiceMessageBody throws
        // ClassCastException here.
        voiceBody = (VoiceMessageBody) message.getBody();
        this.unreadView = unreadView;
        if (adapter instanceof BaseAdapter) {
            recyclerAdapter = null;
            baseAdapter = (BaseAdapter) adapter;
        } else if (adapter instanceof RecyclerView.Adapter) {
            baseAdapter = null;
            recyclerAdapter = (RecyclerView.Adapter) adapter;
        }
        this.voiceIcon = imageView;

        this.activityRef = new WeakReference<Activity>(activity);
        this.chatType = msg.getChatType();
        this.modulesType = modulesType;
        //初始化
        initDrawables();
    }

    /**
     * 实例化
     */
    public DialoguePlayClickListener(ChatMessageItem msg, ImageView imageView, ImageView unreadView, Object adapter, Activity activity, ChatModulesType modulesType) {
        this(msg.getMessage(), imageView, unreadView, adapter, activity, modulesType);
        this.dialogueData = msg;
    }

    /**
     * 初始化资源
     */
    private void initDrawables() {

        switch (modulesType) {
            case DialogueChat:
                receivePlayingDrawable = SkinFacade.getSkinDrawable(R.drawable.ani_talking_mi_03);    // 重置接收动画帧
                sendPlayingDrawable = SkinFacade.getSkinDrawable(R.drawable.ani_talking_03);    // 重置发送动画帧
                receiveIconDrawable = SkinFacade.getSkinDrawable(R.drawable.ani_voice_from_icon);    // 重置接收图标
                sendIconDrawable = SkinFacade.getSkinDrawable(R.drawable.ani_voice_to_icon);          // 重置发送图标
                break;

            default:
                // Reads the activity without a null check, relying on the constructor having just
                // received it.
                receivePlayingDrawable = activityRef.get().getResources().getDrawable(R.drawable.chatfrom_voice_playing);
                sendPlayingDrawable = activityRef.get().getResources().getDrawable(R.drawable.chatto_voice_playing);
                receiveIconDrawable = activityRef.get().getResources().getDrawable(R.drawable.voice_from_icon);
                sendIconDrawable = activityRef.get().getResources().getDrawable(R.drawable.voice_to_icon);
                break;
        }
    }

    /**
     * 停止播放
     */
    public void resetPlayState(PlayStatusType playStatusType) {
        if (dialogueData != null) {
            dialogueData.setSelected(false);
        }

        if (statusListener != null) statusListener.onPlayStatusChanged(playStatusType);
        if (playingAnimation != null) {    // 停止语音播放动画
            playingAnimation.stop();
        }

        // Restores the icon for the message direction; the playing drawables were loaded per
        // modulesType in initDrawables.
        if (message.direct == EMMessage.Direct.RECEIVE) {    // 还原接收语音的图标
            voiceIcon.setImageDrawable(receivePlayingDrawable);
        } else {    // 还原发送语音的图标
            voiceIcon.setImageDrawable(sendPlayingDrawable);
        }
        // 停止并释放播放器
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playing = false;
        // Refreshes the list so rows rebind with the restored state.
        if (recyclerAdapter != null) recyclerAdapter.notifyDataSetChanged();
        else if (baseAdapter != null) baseAdapter.notifyDataSetChanged();
    }

    /**
     * 开始播放(并显示播放动画)
     */
    private void startPlaying() {
        if (statusListener != null) {
            // When a status listener is set, recyclerAdapter is cast to NewMessageAdapter; a
            // BaseAdapter or null here throws before playback starts.
            AudioMessageQueue.QueueItem currentItem = ((NewMessageAdapter) recyclerAdapter).getVoicePlayer().getCurrentItem();

            // If the adapter's queued player is already playing this message's remote url, the tap
            // acts as a stop and no MediaPlayer is created.
            if (currentItem != null &&
                    voiceBody.getRemoteUrl() != null && voiceBody.getRemoteUrl().equals(currentItem.getUrl()) &&
                    ((NewMessageAdapter) recyclerAdapter).isVoicePlaying()) {
                statusListener.onReset();
                statusListener.onPlayStatusChanged(PlayStatusType.MySelfToPlayStop);
                return;
            }

            statusListener.onReset();
        }

        if (dialogueData != null) dialogueData.setSelected(true);

        final String localPath = voiceBody.getLocalUrl();
        File file = new File(localPath);

        // Playback needs the downloaded local file; without it the selection is undone and nothing
        // plays.
        if (!file.exists()) {
            if (dialogueData != null) dialogueData.setSelected(false);
            return;
        }

        final Activity act = activityRef.get();
        if (act == null) {
            return;
        }
        // Tapping the message already playing stops it instead of restarting it.
        if (isPlayingMessage(message)) {
            finishCurrent(PlayStatusType.MySelfToPlayStop);
            return;
        }
        // 停止其他正在播放的语音
        if (recyclerAdapter != null && ((NewMessageAdapter) recyclerAdapter).isVoicePlaying()) {
            ((NewMessageAdapter) recyclerAdapter).stopVoice();
        }

        final AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();

        // With the speaker setting on, audio goes to the speakerphone on the ring stream;
        // otherwise the device is switched to in-call mode and the voice-call stream so it plays
        // through the earpiece.
        if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {//扬声器播放
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器

            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

        }

        try {
            mediaPlayer.setDataSource(localPath);
            // Synchronous prepare on the calling thread; a bad or unreadable file throws into the
            // catch below.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases and nulls the player before finishCurrent, so the reset that
                    // follows does not touch it again.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    finishCurrent(PlayStatusType.PlayFinish);
                }
            });

            playing = true;
            // Set before start so isPlayingMessage and onClick already see this instance as the
            // one playing.
            currentListener = this;
            mediaPlayer.start();
            showPlayingAnimation();// 显示开始播放动画

            // 如果是接收的消息
            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    // 看是否发送已读回执
                    if (!message.isAcked) {
                        // Marked acked before sending and rolled back in the catch if the call
                        // throws, so a later play tries again; group and chat room messages are
                        // only flagged locally.
                        message.isAcked = true;
                        // 看是不是群聊
                        if (chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom) {
                            // 发送已读回执
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        }
                    }
                } catch (Exception e) {
                    message.isAcked = false;
                }
                // Hides the unread dot only when it is showing and the message is not yet
                // listened, then records the listened state in the chat manager.
                if (!message.isListened() && unreadView != null && unreadView.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    unreadView.setVisibility(View.INVISIBLE);
                    EMChatManager.getInstance().setMessageListened(message);
                }
            }

        } catch (Exception e) {
            // Error cleanup: frees the player, drops the static reference if it is this one,
            // returns audio to normal mode so earpiece routing does not persist, and restores the
            // icon.
            EMLog.e("VoicePlayClickListener", "play voice failed: " + e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (currentListener == this) currentListener = null;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            resetPlayState(PlayStatusType.PlayFinish);
        }
    }

    /**
     * 显示播放动画图标
     */
    private void showPlayingAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (modulesType == ChatModulesType.DialogueChat) {
                SkinFacade.setImageViewSrc(voiceIcon, R.drawable.ani_voice_from_icon);
            } else {
                SkinFacade.setImageViewSrc(voiceIcon, R.drawable.voice_from_icon);
            }
        } else {
            if (modulesType == ChatModulesType.DialogueChat) {
                SkinFacade.setImageViewSrc(voiceIcon, R.drawable.ani_voice_to_icon);
            } else {
                SkinFacade.setImageViewSrc(voiceIcon, R.drawable.voice_to_icon);
            }
        }

        // Assumes the skin drawable is an AnimationDrawable; any other type throws
        // ClassCastException, which startPlaying's catch handles as a failed play.
        playingAnimation = (AnimationDrawable) voiceIcon.getDrawable();
        playingAnimation.start();// 开始播放动画
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (!clickEnabled) return;

        final Activity act = activityRef.get();
        if (act == null) return;

        final String st1 = act.getResources().getString(R.string.Is_download_voice_click_later);

        // Example: with A playing, tapping B resets A with OtherToPlaystop and B goes on to play;
        // tapping A again resets A and the check below returns, so the tap only stops it.
        if (currentListener != null) currentListener.resetPlayState(PlayStatusType.OtherToPlaystop);

        // 当前是播放中
        if (currentListener == this) {
            currentListener = null;
            return;
        }

        // 如果是本人发出的音频
        if (message.direct == EMMessage.Direct.SEND) {
            startPlaying();
        } else {
            // A received message is only played once it has downloaded and its local path is an
            // existing regular file.
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile()) startPlaying();
                else EMLog.e("VoicePlayClickListener", "file not exist");
            } else if (message.status == EMMessage.Status.INPROGRESS) {
                showToast(st1);
            } else if (message.status == EMMessage.Status.FAIL) {

                showToast(st1);
                // After a failed download, fetches the message again on a background thread, then
                // refreshes the list on the UI thread so the row shows the new status.
                AsyncTask<Void, Void, Void> updateList = new AsyncTask<Void, Void, Void>() {

                    // inbackground()方法内：执行在后台线程---耗时任务
                    @Override
                    protected Void doInBackground(Void... params) {
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }

                    // inbackground()方法外：执行在UI线程---刷新显示前台内容
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (recyclerAdapter != null) recyclerAdapter.notifyDataSetChanged();
                        else if (baseAdapter != null) baseAdapter.notifyDataSetChanged();

                    }
                };
                updateList.execute();
            }
        }
    }

    /**
     * 显示提示语
     */
    void showToast(String msg) {
        // Skipped when the activity has been released.
        Activity act = activityRef.get();
        if (act != null) {
            Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
