/*
 * Shows chat messages in a RecyclerView, choosing a view holder by the type of each message's
 * first element, and plays voice messages on tap. A view type is an index into the static
 * viewTypes list, and viewHolderClasses maps each index to a holder class built by reflection; a
 * null message maps to the header holder. Binding passes every element to a ChatItemHolder and
 * shows a time label on the first row or when a message is more than 30 seconds from the one
 * before it. onSoundClick plays a local file directly or asks SoundLoadTracker for a path, which
 * comes back through onSoundPath. The state in playingSound drives full list refreshes.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chatui.utils.DateUtils;
import com.quanevan.tyty.common.model.audioplayer.AudioTrack2;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.thirdparty.im.chat.ui.item.ChatHeaderViewHolder;
import com.quanevan.tyty.common.thirdparty.im.chat.ui.item.ChatImageViewHolder;
import com.quanevan.tyty.common.thirdparty.im.chat.ui.item.ChatItemHolder;
import com.quanevan.tyty.common.thirdparty.im.chat.ui.item.ChatItemListener;
import com.quanevan.tyty.common.thirdparty.im.chat.ui.item.ChatSoundViewHolder;
import com.quanevan.tyty.common.thirdparty.im.chat.ui.item.ChatTextViewholder;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter implements SoundPathCallback, ChatItemListener {

    private static List<TIMElemType> viewTypes;
    private static SparseArray<Class<?>> viewHolderClasses;

    static {
        viewTypes = new ArrayList<>();
        viewTypes.add(TIMElemType.Custom);
        viewTypes.add(TIMElemType.Sound);
        viewTypes.add(TIMElemType.Image);
        // The null entry stands for a null message, the header row. With this order Custom is type
        // 0, Sound 1, Image 2 and null 3.
        viewTypes.add(null);

        viewHolderClasses = new SparseArray<>();
        viewHolderClasses.put(viewTypes.indexOf(TIMElemType.Custom), ChatTextViewholder.class);
        viewHolderClasses.put(viewTypes.indexOf(TIMElemType.Sound), ChatSoundViewHolder.class);
        viewHolderClasses.put(viewTypes.indexOf(TIMElemType.Image), ChatImageViewHolder.class);
        viewHolderClasses.put(viewTypes.indexOf(null), ChatHeaderViewHolder.class);
    }

    /**
     * Held by reference, so changes to the caller's list reach the adapter only after a notify
     * call.
     */
    private List<TIMMessage> messages;
    private SoundLoadTracker soundLoader = new SoundLoadTracker();
    private AudioTrack2 audioPlayer;
    /**
     * Position of the sound being started, reset to -1 when playback stops or ends.
     */
    private int playingPosition;
    private TIMSoundElem playingSound;

    public ChatListAdapter(List<TIMMessage> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns -1 for a message with no elements or with a first element type
        // missing from viewTypes. No class is mapped to -1, so these rows use the text holder.
        if (viewType == -1) {
            return new ChatTextViewholder(parent);
        }
        try {
            // Each mapped class needs a public constructor taking a ViewGroup. Any reflection
            // failure is printed, and the row falls back to the text holder.
            return (RecyclerView.ViewHolder) viewHolderClasses.get(viewType).getConstructor(ViewGroup.class).newInstance(parent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return new ChatTextViewholder(parent);
    }


    @Override
    public int getItemViewType(int position) {
        TIMMessage message = messages.get(position);
        if (message == null) {
            return viewTypes.indexOf(null);
        } else {
            // Only the first element decides the view type, even when the message has more than
            // one element.
            if (message.getElementCount() > 0) {
                TIMElem element = message.getElement(0);
                return viewTypes.indexOf(element.getType());
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        TIMMessage message = messages.get(position);
        // Only ChatItemHolder instances are bound; other holders keep their constructed state.
        if (holder instanceof ChatItemHolder) {
            ChatItemHolder itemHolder = (ChatItemHolder) holder;
            // bind runs on the same holder once per element, in element order, and the listener is
            // set again on each pass.
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem element = message.getElement(i);
                itemHolder.setListener(this);
                itemHolder.bind(message.getSender(), element, position);
            }

            // Worked case: if the previous message is at 1000 and this one at 1031, the gap of 31
            // exceeds 30 and the time is shown; at 1030 the time is hidden.
            int index = position - 1;
            if (index >= 0) {
                if (isTimeGap(message.timestamp(), messages.get(index).timestamp())) {
                    itemHolder.showTime(true, formatTime(message.timestamp()));
                } else {
                    itemHolder.showTime(false, null);
                }
            } else if (position == 0) {
                itemHolder.showTime(true, formatTime(message.timestamp()));
            } else {
                itemHolder.showTime(false, null);
            }

        }


    }



    /**
     * Uses the absolute difference, so the order of the arguments does not matter; only a gap
     * strictly greater than 30 counts.
     */
    public boolean isTimeGap(long time, long lastTime) {

        long t = time - lastTime;
        if(t < 0){
            t = -t;
        }
        if (t > 30) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        } else {
            return messages.size();
        }
    }


    /**
     * While any sound is playing, a tap on any sound row only stops the current player and does
     * not start the tapped one. playingSound is cleared only by the player callbacks.
     */
    @Override
    public void onSoundClick(TIMSoundElem elem, int position) {
        if (playingSound == null) {
            playingPosition = position;
            if (elem.getPath() != null && new File(elem.getPath()).exists()) {
                playSound(elem.getPath(), elem);
            } else {
                // The listener is set before checkSound because checkSound may report the path
                // synchronously.
                soundLoader.setListener(this);
                soundLoader.checkSound(elem);
            }
        } else {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }
    }

    @Override
    public void onSoundPath(TIMSoundElem elem, String path) {
        playSound(path, elem);
    }

    /**
     * Returns null when nothing is playing.
     */
    @Override
    public TIMSoundElem getPlayingSound() {
        return playingSound;
    }

    /**
     * Stops any previous player first, so only one track plays at a time. The refresh at the end
     * lets every row re-read getPlayingSound.
     */
    private void playSound(String path, TIMSoundElem sound) {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        audioPlayer = new AudioTrack2(path, new PlayerCallback() {
            @Override
            public void onStatusChanged(int tracksIndex, ePlayerStatus status) {

            }

            @Override
            public void onStopped() {

                playingSound = null;
                playingPosition = -1;
                // show as paused;
                notifyDataSetChanged();
            }

            @Override
            public String nextPath() {
                // Returning null ends playback after this track, and the same state reset as
                // onStopped is applied.
                playingSound = null;
                playingPosition = -1;
                notifyDataSetChanged();
                return null;
            }
        }, 1000);
        audioPlayer.play();
        playingSound = sound;
        notifyDataSetChanged();
    }







    @Override
    public void onImageClick(TIMImageElem elem) {



    }

    /**
     * Converts seconds to milliseconds for Date; for example, 90 becomes 90000 ms.
     */
    public String formatTime(long timestamp) {
        // timestamp is in seconds
        return DateUtils.getTimestampString(new Date(timestamp * 1000L));
    }
}
