// Stand-in for the chat UI kit's voice message player: a click plays the message's voice file (a second click or another voice stops it); the icon shows while it plays.
package com.easemob.chatui.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.R;

import java.io.IOException;

public class VoicePlayClickListener implements View.OnClickListener {
    private static VoicePlayClickListener current;

    private final EMMessage message;
    private final ImageView voiceIcon;
    private MediaPlayer player;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon) {
        this.message = message;
        this.voiceIcon = voiceIcon;
    }

    public static void stopPlayVoice() {
        if (current != null) {
            current.stop();
        }
    }

    @Override
    public void onClick(View v) {
        boolean wasPlaying = current == this;
        stopPlayVoice();
        if (!wasPlaying) {
            play();
        }
    }

    private void play() {
        player = new MediaPlayer();
        try {
            player.setDataSource(((VoiceMessageBody) message.getBody()).getLocalUrl());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
            return;
        }
        current = this;
        // In this stub the icon switches to a still picture while the voice plays, whereas the
        // chat UI kit's player runs an animation on it.
        voiceIcon.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            EMChatManager.getInstance().setMessageListened(message);
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (current == this) {
            current = null;
        }
        voiceIcon.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.voice_from_icon : R.drawable.voice_to_icon);
    }
}
