/*
 * Binds the chat rows of a voice dialogue: received and sent voice messages, transition titles and
 * a "recording" placeholder, each type with its own layout. convert routes each item by type to a
 * bind method, which fills text, avatar, playback animation and send or download state. Sending
 * and resending go through the chat SDK, and the result is shown on the UI thread. An
 * AudioMessageQueue plays voice clips in order. Its callbacks flip the selected flag of rows by
 * data index and redraw, so the next bind starts or stops each row's voice animation.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.quanevan.chat.ChatActionListener;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioMessageQueue;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.ChatMessageItem;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 聊天消息列表的适配器
 *
 */
public class NewMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageItem, BaseViewHolder> {

    private static final String TAG = "NewMessageAdapter";
    private ChatActionListener chatController;
    private DialogueActionListener dialogueListener;
    private AudioMessageQueue voicePlayer;


    private SScenario scenario;




    /**
     * The item types must be registered before any bind, and the voice queue must be built before
     * playVoice or a playback callback can use it. Both happen here in the constructor.
     */
    public NewMessageAdapter(SScenario scenario, List<ChatMessageItem> data, ChatActionListener chatController, DialogueActionListener dialogueListener) {
        super( data);

        this.scenario = scenario;
        this.chatController = chatController;
        this.dialogueListener = dialogueListener;


        // 11: 接收的语音, 12: 发出的语音, 15: 过渡标题, 16: 等待录音
        addItemType(11, R.layout.row_received_immortal_chat_voice);
        addItemType(12, R.layout.row_sent_immortal_chat_voice);
        addItemType(15, R.layout.immortal_chat_transition);
        addItemType(16, R.layout.row_wait_immortal_chat_voice);

        initVoicePlayer();
    }



    @Override
    protected void convert(BaseViewHolder holder, ChatMessageItem item) {

        EMMessage msg = item.getMessage();
        SScenario.SContents contents = item.getContents();

        int itemType = item.getItemType();
        // Only types 11, 12, 15 and 16 are bound. Any other type reaches no case and its row is
        // left as inflated.
        switch (itemType) {
            case 11:
            case 12:
                bindVoiceItem(holder, contents, item);
                break;
            case 15:
                bindTransitionItem(holder, contents);
                break;
            case 16: {
                bindWaitItem(holder, item.getText(), item.getExtra());
                break;
            }
        }
    }

    /**
     * For wait rows, the item's text field holds the avatar URL and its extra field holds the
     * display name.
     */
    private void bindWaitItem(BaseViewHolder holder, String waitUrl, String waitName) {


        ImageView ivUserhead = (ImageView) holder.getView(R.id.iv_userhead);

        loadAvatar(waitUrl, ivUserhead);


        holder.setText(R.id.tv_english_lines, getString(R.string.description_recording));
        holder.setText(R.id.tv_name, TextUtil.nonNull(waitName));


        // The skinned resource must be an animation-list. The cast on the next line throws
        // ClassCastException if the current skin supplies any other drawable type.
        SkinFacade.setImageViewSrc((ImageView) holder.getView(R.id.iv_wait), R.drawable.ani_voice_wait_icon);
        AnimationDrawable drawable = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_wait)).getDrawable();

        drawable.start();
    }

    private void loadAvatar(String waitUrl, ImageView ivUserhead) {
        AppGlobals.contentObserver.showAvatar(waitUrl, ivUserhead);
    }

    private void bindTransitionItem(BaseViewHolder holder, SScenario.SContents contents) {
        holder.setText(R.id.tv_transition_title, TextUtil.nonNull(contents.getTranslate()));
    }

    /**
     * Rows are recycled, so every branch below sets each view's state, visibility and listeners
     * again. Skipping a branch would leave values from whichever message last used this holder.
     */
    private void bindVoiceItem(final BaseViewHolder holder, SScenario.SContents contents, ChatMessageItem item) {
        final EMMessage message = item.getMessage();


        ImageView ivUserhead = (ImageView) holder.getView(R.id.iv_userhead);
        loadAvatar(item.getText(), ivUserhead);


        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.pb_sending);
        progressBar.setIndeterminateDrawable(SkinFacade.getSkinDrawable(R.drawable.progress_loading));


        // Only sent voice rows get the failed/resend icon. Its click handler is attached further
        // down in the sent-message branch.
        if (item.getItemType() == 12) {//发出的语音
            Drawable drawable = SkinFacade.getSkinDrawable(R.drawable.dialogue_msg_state_failed_resend);
            ImageView viewById = (ImageView) holder.getView(R.id.msg_status);
            viewById.setImageDrawable(drawable);
        }


        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();

        SkinFacade.setTextViewColor((TextView) holder.getView(R.id.tv_length), R.color.ls_color_ai_bule);


        // In this adapter library, setGone's flag means "visible". A length of 5 shows 5" and a
        // length of 0 or less hides the label.
        if (len > 0) {
            holder.setText(R.id.tv_length, (voiceBody.getLength() + "\""));
            holder.setGone(R.id.tv_length, true);
        } else {
            holder.setGone(R.id.tv_length, false);
        }


        holder.setText(R.id.tv_english_lines, TextUtil.nonNull(contents.getLanguage()));
        holder.setText(R.id.tv_chinese_lines, TextUtil.nonNull(contents.getTranslate()));


        final DialoguePlayClickListener listener = new DialoguePlayClickListener(item, (ImageView) holder.getView(R.id.iv_voice), (ImageView) holder.getView(R.id.iv_unread_voice), this, (Activity) mContext, DialoguePlayClickListener.ChatModulesType.DialogueChat);

        // When a manual play resets, this listener clears the selection on the item at the head of
        // the auto-play queue and stops the queue. The redraw then stops that row's animation.
        listener.setStatusListener(new DialoguePlayStatusListener() {

            @Override
            public void onReset() {
                dialogueListener.onFinished();

                if (voicePlayer.peekFirst() != null) {
                    ChatMessageItem chatMessageItem = getData().get(voicePlayer.peekFirst().getIndex());
                    chatMessageItem.setSelected(false);
                }

                voicePlayer.stopPlayback();
                notifyDataSetChanged();
            }

            @Override
            public void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType statusType) {
                dialogueListener.onPlayStatusChanged(statusType);
            }
        });


        holder.getView(R.id.rl_message).setOnClickListener(listener);
        holder.getView(R.id.rl_message).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Subtracting the header count turns the layout position into a data index. For
                // example, with one header, layout position 3 becomes index 2.
                chatController.showContextMenu(message, holder.getLayoutPosition() - getHeaderLayoutCount());
                return true;
            }
        });


        Drawable drawable = ((ImageView) holder.getView(R.id.iv_voice)).getDrawable();

        // The voice icon can hold a static drawable or an animation. Only an AnimationDrawable can
        // be started or stopped, so the type is checked before use.
        AnimationDrawable voiceAnim = null;
        if (drawable instanceof AnimationDrawable) {
            voiceAnim = (AnimationDrawable) drawable;
        }

        // For a selected row with no animation yet, the icon matching the message direction is set
        // first. The animation is then read back from the view and started.
        if (item.isSelected()) {
            if (voiceAnim == null) {
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    SkinFacade.setImageViewSrc((ImageView) holder.getView(R.id.iv_voice), R.drawable.ani_voice_from_icon);
                } else {
                    SkinFacade.setImageViewSrc((ImageView) holder.getView(R.id.iv_voice), R.drawable.ani_voice_to_icon);
                }

                voiceAnim = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_voice)).getDrawable();
            }

            voiceAnim.start();
        } else {

            // A running animation is stopped before the source is replaced, so the icon returns to
            // the static look for this row.
            if (voiceAnim != null && voiceAnim.isRunning()) {
                voiceAnim.stop();
            }

            if (message.direct == EMMessage.Direct.RECEIVE) {
                SkinFacade.setImageViewSrc((ImageView) holder.getView(R.id.iv_voice), R.drawable.ani_voice_from_icon);
            } else {
                SkinFacade.setImageViewSrc((ImageView) holder.getView(R.id.iv_voice), R.drawable.ani_voice_to_icon);
            }
        }



         holder.setText(com.easemob.chatui.R.id.tv_name, TextUtil.nonNull(item.getExtra()));



        if (message.direct == EMMessage.Direct.RECEIVE) {
            // 听没听过
            if (message.isListened()) {
                // 已听
                holder.getView(R.id.iv_unread_voice).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_unread_voice).setVisibility(View.VISIBLE);
            }
            EMLog.d(TAG, "it is receive msg");
            // While a received voice is still downloading, the spinner is shown and a download
            // callback hides it on success or error. The callback runs off the UI thread, so it
            // posts back.
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
                EMLog.d(TAG, "!!!! back receive");
                ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.getView(R.id.pb_sending).setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.getView(R.id.pb_sending).setVisibility(View.INVISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                });
            } else {
                holder.getView(R.id.pb_sending).setVisibility(View.GONE);
            }

        } else {
            // 发送消息
            holder.getView(R.id.msg_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatController.reSendMessage(message, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });

            switch (message.status) {
                case SUCCESS: // 发送成功
                    Logger2.debugObject((Object) "SUCCESS_____pb_sending_______GONE");
                    holder.getView(R.id.pb_sending).setVisibility(View.GONE);
                    holder.getView(R.id.msg_status).setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    Logger2.debugObject((Object) "SUCCESS_____pb_sending_______GONE");
                    holder.getView(R.id.pb_sending).setVisibility(View.GONE);
                    holder.getView(R.id.msg_status).setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // 发送中
                    Logger2.debugObject((Object) "SUCCESS_____pb_sending_______GONE");
                    holder.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
                    holder.getView(R.id.msg_status).setVisibility(View.GONE);
                    break;
                // A sent message whose status is not SUCCESS, FAIL or INPROGRESS is sent right
                // here during binding, through sendMessage2.
                default:
                    // 发送消息
                    sendMessage2(message, holder);
            }
        }

    }

    /**
     * Does nothing when the context is null. Otherwise mContext must be an Activity, or the cast
     * throws.
     */
    private void postToUiThread(Runnable runnable) {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(runnable);
        }
    }

    /**
     * The spinner is shown and the status icon hidden before the SDK call, so the row shows
     * "sending" at once. Success and error both lead to onSendResult, which reads the final status
     * from the message itself.
     */
    public void sendMessage2(final EMMessage message, final BaseViewHolder holder) {

        Logger2.debugObject(message);

        holder.getView(R.id.msg_status).setVisibility(View.GONE);
        holder.getView(R.id.pb_sending).setVisibility(View.VISIBLE);


        {

            Drawable drawable1 = SkinFacade.getSkinDrawable(R.drawable.progress_loading);
            // The skinned progress drawable gets bounds of 50 by 50 in AutoUtils percent-scaled
            // units before it becomes the indeterminate drawable.
            drawable1.setBounds(0, 0, AutoUtils.getPercentWidthSize(50), AutoUtils.getPercentHeightSize(50));

            ProgressBar progressBar = (ProgressBar) holder.getView(R.id.pb_sending);
            progressBar.setIndeterminateDrawable(drawable1);
        }


        // 发送消息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {

                LSLogUtils.dAli("发送消息成功, msgId:%s, peer：%s", message.getMsgId(), message.getTo());

                onSendResult(message, holder);

            }

            @Override
            public void onError(int code, String error) {
                LSLogUtils.dAli("发送消息失败, msgId:%s, peer：%s, code:%d, error:%s", message.getMsgId(), message.getTo(), code, error);

                onSendResult(message, holder);

            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
    }

    /**
     * Runs on the UI thread. Success tells the dialogue listener through onItemClick. Failure
     * shows a toast made of the common "send failed" prefix plus a reason picked by the SDK error
     * code, with a general network hint for other codes. Every path ends with a full redraw, so
     * the row rebinds with its new status.
     */
    private void onSendResult(final EMMessage message, final BaseViewHolder holder) {
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getType() == EMMessage.Type.VIDEO) {
                    holder.getView(R.id.tv_length).setVisibility(View.GONE);
                }
                EMLog.d(TAG, "message status : " + message.status);
                if (message.status == EMMessage.Status.SUCCESS) {
                    dialogueListener.onItemClick(holder);

                } else if (message.status == EMMessage.Status.FAIL) {
                    if (message.getError() == -2001) {
                        showToast(getString(R.string.message_fsxxsb) + getString(R.string.error_send_invalid_content));
                    } else if (message.getError() == -2000) {
                        showToast(getString(R.string.message_fsxxsb) + getString(R.string.error_send_not_in_the_group));
                    } else {
                        showToast(getString(R.string.message_fsxxsb) + getString(R.string.message_qjcwlhshcs));
                    }
                }

                notifyDataSetChanged();
            }
        });
    }

    private void showToast(String toast) {
        if (mContext != null) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when there is no context. String concatenation would then print "null" in the
     * toast text.
     */
    private String getString(int resId) {
        if (mContext != null) {
            return mContext.getResources().getString(resId);
        }
        return null;
    }


    public AudioMessageQueue getVoicePlayer() {
        return voicePlayer;
    }

    /**
     * The queue reports positions as raw data indexes into getData(), with no header offset.
     * Starting a clip selects its row and notifies the page change. A failed clip reports the item
     * as played and deselects it. Both redraw the list.
     */
    private void initVoicePlayer() {
        voicePlayer = new AudioMessageQueue(new PlayActionListener() {
            @Override
            public void onIndexChanged(int index) {
                Logger2.debugObject((Object) ("开始自动播放音频的位置" + index));

                ChatMessageItem chatMessageItem = getData().get(index);
                chatMessageItem.setSelected(true);
                dialogueListener.onPageChanged(index);

                notifyDataSetChanged();
            }

            @Override
            public void onPlayFailed(int index) {
                Logger2.debugObject((Object) ("结束自动播放音频的位置" + index));
                dialogueListener.onItemPlayed(index);

                ChatMessageItem chatMessageItem = getData().get(index);
                chatMessageItem.setSelected(false);
                notifyDataSetChanged();
            }

            @Override
            public void onActionChanged(int index, ePlayAudioActionType actionType) {
                dialogueListener.onAudioAction(index, actionType);
            }
        });
    }

    /**
     * The clip's remote URL is queued together with its index. The index must be a data index,
     * because the queue callbacks pass it straight to getData().get.
     */
    public void playVoice(EMMessage message, int index) {
        EMMessage currentMsg = message;
        VoiceMessageBody msgBody = (VoiceMessageBody) currentMsg.getBody();

        String url = msgBody.getRemoteUrl();
        AudioMessageQueue.QueueItem queueItem = new AudioMessageQueue.QueueItem(url, index);
        voicePlayer.enqueue(queueItem);

    }

    /**
     * Clearing the queue drops the pending clips. Stopping the current sound is left to stopVoice.
     */
    public void pauseVoice() {
        if (voicePlayer != null) {
            voicePlayer.clearQueue();
        }
    }

    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stopPlayback();
        }
    }

    /**
     * Reports false when no player exists; otherwise the queue's own playing state.
     */
    public boolean isVoicePlaying() {
        if (voicePlayer != null) {
            return voicePlayer.isPlaying();
        }
        return false;
    }

}
