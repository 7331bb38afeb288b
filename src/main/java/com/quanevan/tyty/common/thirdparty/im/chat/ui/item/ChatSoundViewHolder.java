/*
 * Renders one voice message row: a play icon with its duration, an avatar and a name, mirrored by
 * sender like the other chat rows. bind takes the duration from the element or measures the local
 * file, formats it through formatDuration, and sends icon taps to the listener's onSoundClick
 * along with the row position. It then rebuilds the constraints for the outgoing or incoming side.
 * Last, it starts the icon's frame animation only if the listener reports this element's UUID as
 * the sound now playing, and stops it otherwise. setListener therefore has to run before bind for
 * a playing row to animate.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui.item;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.UserInfoLoader;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMSoundElem;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatSoundViewHolder extends ViewHolderBase implements ChatItemHolder{

    public ConstraintLayout contentLayout;
    private TextView timeText;
    public ImageView headImage;
    public TextView nameText;
    public TextView durationText;
    public ImageView soundIcon;

    private ChatItemListener listener;
    private AnimationDrawable animation;
    private String senderId;

    // 转化成 时长形式
    private String formatDuration(long duration) {
        // The argument is taken as milliseconds and the remainder is dropped. For 75300, that is
        // 75 s, so seconds is (int)(15 + 0.5) = 15 and minutes is 1, giving 1"/15'. For 9000, it
        // is 9 s and just 9'.
        duration = duration / 1000;
        int seconds = (int) (duration % 60 + 0.5);
        int minutes = (int) (duration / 60);
        // Minutes appear only when at least one whole minute remains: minutes before the double
        // quote, seconds before the single quote.
        if (minutes != 0) {
            return String.format("%d\"/%d'", minutes, seconds);
        } else {
            return String.format("%d'", seconds);
        }
    }

    /**
     * elem must be a TIMSoundElem, or the cast throws; position is captured by the click handler
     * and reported back to the listener.
     */
    @Override
    public void bind(final String senderId,final TIMElem elem,final int position) {
        this.senderId = senderId;
        final TIMSoundElem  soundElem = (TIMSoundElem) elem;
        Log.d("showElemMessage", "showElemMessage: " + elem);

        nameText.setText(senderId);

        // A non-zero duration from the element is used as is. A zero one falls back to measuring
        // the file at the local path with AppHelper. With no such file, the text is set to empty
        // so a reused row does not keep the previous message's duration.
        if (soundElem.getDuration()!=0) {
            durationText.setText(formatDuration(soundElem.getDuration()));
        } else {
            File file = new File(soundElem.getPath());
            if (file.exists()) {
                durationText.setText(formatDuration((long) AppHelper.getAudioDuration(soundElem.getPath())));
            } else {
                durationText.setText("");
            }
        }
        UserInfoLoader.load(senderId, headImage, nameText);

        // Each bind replaces the handler, so a tap reports this bind's element and position.
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onSoundClick(soundElem, position);
                }
            }
        });

        // The current constraints are cloned, the unused side's anchors are cleared and the used
        // side's are rebuilt. The clearing matters because reused rows keep whatever the previous
        // bind set.
        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        if (senderId.equals(AppGlobals.userSession.profile.txImUserId)) {  //自己发的消息
            nameText.setVisibility(View.GONE);
            // 清除规则
            set.clear(R.id.chatitem_head_container, ConstraintSet.LEFT);
            set.clear(R.id.chatitem_name_container, ConstraintSet.LEFT);
            set.clear(R.id.chatitem_sound_img, ConstraintSet.LEFT);
            set.clear(R.id.chatitem_sound_duration_tv, ConstraintSet.LEFT);
            // 重建规则
            set.connect(R.id.chatitem_name_container, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, AutoUtils.getPercentWidthSize(12));
            set.connect(R.id.chatitem_head_container, ConstraintSet.TOP, R.id.chatitem_name_container, ConstraintSet.BOTTOM);
            set.connect(R.id.chatitem_head_container, ConstraintSet.RIGHT, R.id.chatitem_name_container, ConstraintSet.RIGHT);

            // The icon sits a height-scaled 5 below the head's top on the head's inner side. The
            // duration text sits a width-scaled 5 further in beside the icon, level with its top.
            set.connect(R.id.chatitem_sound_img, ConstraintSet.TOP, R.id.chatitem_head_container, ConstraintSet.TOP, AutoUtils.getPercentHeightSize(5));
            set.connect(R.id.chatitem_sound_img, ConstraintSet.RIGHT, R.id.chatitem_head_container, ConstraintSet.LEFT);
            set.connect(R.id.chatitem_sound_duration_tv,ConstraintSet.RIGHT, R.id.chatitem_sound_img, ConstraintSet.LEFT, AutoUtils.getPercentWidthSize(5));
            set.connect(R.id.chatitem_sound_duration_tv, ConstraintSet.TOP, R.id.chatitem_sound_img, ConstraintSet.TOP);

            // The icon drawable is swapped per side through SkinFacade; the AnimationDrawable cast
            // after applyTo reads whichever drawable this sets.
            SkinFacade.setImageViewSrc(soundIcon, R.drawable.voice_to_icon);
            SkinFacade.setViewBackgroundDrawable(soundIcon, R.drawable.chatto_bg);
        } else {  // 别人发的消息

            nameText.setVisibility(View.VISIBLE);
            // 清除规则
            set.clear(R.id.chatitem_head_container, ConstraintSet.RIGHT);
            set.clear(R.id.chatitem_name_container, ConstraintSet.RIGHT);
            set.clear(R.id.chatitem_sound_img, ConstraintSet.RIGHT);
            set.clear(R.id.chatitem_sound_duration_tv, ConstraintSet.RIGHT);

            // 重建规则
            set.connect(R.id.chatitem_name_container, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, AutoUtils.getPercentWidthSize(12));
            set.connect(R.id.chatitem_head_container, ConstraintSet.TOP, R.id.chatitem_name_container, ConstraintSet.BOTTOM);
            set.connect(R.id.chatitem_head_container, ConstraintSet.LEFT, R.id.chatitem_name_container, ConstraintSet.LEFT);

            set.connect(R.id.chatitem_sound_img, ConstraintSet.TOP, R.id.chatitem_head_container, ConstraintSet.TOP, AutoUtils.getPercentHeightSize(5));
            set.connect(R.id.chatitem_sound_img, ConstraintSet.LEFT, R.id.chatitem_head_container, ConstraintSet.RIGHT);
            set.connect(R.id.chatitem_sound_duration_tv, ConstraintSet.LEFT, R.id.chatitem_sound_img, ConstraintSet.RIGHT, AutoUtils.getPercentWidthSize(5));
            set.connect(R.id.chatitem_sound_duration_tv, ConstraintSet.TOP, R.id.chatitem_sound_img, ConstraintSet.TOP);

            SkinFacade.setImageViewSrc(soundIcon, R.drawable.voice_from_icon);
            SkinFacade.setViewBackgroundDrawable(soundIcon, R.drawable.chatfrom_bg);
        }
        set.applyTo(contentLayout);
        // Read only after setImageViewSrc, so the animation belongs to the drawable just set; the
        // cast throws ClassCastException if that drawable is not an AnimationDrawable.
        animation = (AnimationDrawable) soundIcon.getDrawable();

        // Animates only when a listener exists, it reports a playing sound, that sound's UUID is
        // non-null, and the UUID equals this element's.
        if (null != listener && null != listener.getPlayingSound() &&
                listener.getPlayingSound().getUuid() != null &&
                listener.getPlayingSound().getUuid().equals(soundElem.getUuid())) {
            animation.start();
        } else {
            // Otherwise a running animation is stopped, since a reused row may still be animating
            // for the element it showed before.
            if (animation.isRunning()) {
                animation.stop();
            }
        }
    }

    @Override
    public void setListener(ChatItemListener l){
        listener = l;
    }

    @Override
    public void showTime(boolean show,String showTime) {
        // Visibility follows show, and the text is written in both cases.
        timeText.setVisibility(show ? View.VISIBLE: View.GONE);
        timeText.setText(showTime);
    }

    /**
     * Passes layout id 0 and a null parent to ViewHolderBase.
     */
    protected ChatSoundViewHolder() {
        super(0, null);
    }
}
