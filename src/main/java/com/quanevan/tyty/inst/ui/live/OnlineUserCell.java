/*
 * Builds and fills one row of a live room's online-member list. create inflates
 * item_online_list_public, caches its child views in a new OnlineUserCell stored as the row's tag,
 * and returns the row. bindMember and bindUser set the icons from the user record and room, then
 * attach click handlers that report the wanted state to listener. bindMember also stores the
 * OnlineUserQueue that bindUser's video handler reads later. Both bind methods first call
 * applyOnlineVisibility, which swaps the icons for their off placeholders and ends the bind early
 * when the user is offline.
 */
package com.quanevan.tyty.inst.ui.live;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBase;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.OnlineUserQueue;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinHelper;
import com.zhy.autolayout.utils.AutoUtils;

public class OnlineUserCell extends CellBase implements AdapterCell {

    /**
     * Receives the row's actions; each handler checks for null, and the video and mic clicks reach
     * it only when it also implements OnUserMediaListener.
     */
    public OnUserActionListener listener;

    public void setListener(OnUserActionListener listener) {
        this.listener = listener;
    }

    private static final int marginDp = AutoUtils.getPercentHeightSize(7);

    private View itemView;

    public AutoRelativeLayout userNameLayout;     //用户名区
    private TextView userNameText;

    public AutoRelativeLayout videoWindowStatusLayout;    //视频窗口按钮区
    public AutoRelativeLayout micStatusLayout;            //麦状态按钮区
    public AutoRelativeLayout chatStatusLayout;           //聊天状态按钮区
    public AutoRelativeLayout getFlowerButton;
    public AutoRelativeLayout handStatusLayout;           //举手区
    public AutoRelativeLayout upPlatformStatusLayout;     //上台区

    private ImageView videoWindowStatusIcon;     //视频窗口按钮状态
    public ImageView micStatusIcon;             //麦状态按钮状态
    public ImageView chatStatusIcon;            //聊天状态按钮状态
    private AutoLinearLayout getFlowerStatusLayout;     //获取颗流花布局
    private ImageView handStatusIcon;            //举手状态按钮状态
    private ImageView upPlatformStatusIcon;      //上台状态按钮状态

    //此状态为当该用户不在线的时候显示
    private View videoWindowStatusOff;
    private View micStatusOff;
    private View chatStatusOff;
    private View getFlowerStatusOff;
    private View handStatusOff;
    private View upPlatformStatusOff;

    public TextView flowerCountText;    //颗流花文字

    @Override
    public View inflate(LayoutInflater flater, ViewGroup parent) {
        // Passes attachToRoot as false so the adapter, not the inflater, adds the row to its
        // parent.
        return create(flater, parent, false);
    }

    /**
     * The cell holding the looked-up views is a fresh instance reachable only through the returned
     * row's tag, so callers read it back with getTag rather than using the cell they called
     * inflate on.
     */
    public static View create(LayoutInflater flater, ViewGroup parent, boolean attachToRoot) {
        OnlineUserCell userInfoView = new OnlineUserCell();
        View convertView = flater.inflate(R.layout.item_online_list_public, parent, attachToRoot);
        userInfoView.itemView = convertView;
        userInfoView.userNameLayout = convertView.findViewById(R.id.user_name);
        userInfoView.userNameText = convertView.findViewById(R.id.user_name_tv);

        userInfoView.videoWindowStatusLayout = convertView.findViewById(R.id.video_window_status);
        userInfoView.micStatusLayout = convertView.findViewById(R.id.mic_status);
        userInfoView.chatStatusLayout = convertView.findViewById(R.id.chat_status);
        userInfoView.getFlowerButton = convertView.findViewById(R.id.get_flower_btn);
        userInfoView.handStatusLayout = convertView.findViewById(R.id.hand_status);
        userInfoView.upPlatformStatusLayout = convertView.findViewById(R.id.up_platform_status);

        userInfoView.videoWindowStatusIcon = convertView.findViewById(R.id.iv_video_window_status);
        userInfoView.micStatusIcon = convertView.findViewById(R.id.iv_mic_status);
        userInfoView.chatStatusIcon = convertView.findViewById(R.id.iv_chat_status);
        userInfoView.getFlowerStatusLayout = convertView.findViewById(R.id.get_flower_status);
        userInfoView.handStatusIcon = convertView.findViewById(R.id.iv_hand_status);
        userInfoView.upPlatformStatusIcon = convertView.findViewById(R.id.iv_up_platform_status);

        userInfoView.videoWindowStatusOff = convertView.findViewById(R.id.iv_video_window_status_off);
        userInfoView.micStatusOff = convertView.findViewById(R.id.iv_mic_status_off);
        userInfoView.chatStatusOff = convertView.findViewById(R.id.iv_chat_status_off);
        userInfoView.getFlowerStatusOff = convertView.findViewById(R.id.get_flower_status_off);
        userInfoView.handStatusOff = convertView.findViewById(R.id.iv_hand_status_off);
        userInfoView.upPlatformStatusOff = convertView.findViewById(R.id.iv_up_platform_status_off);

        userInfoView.flowerCountText = convertView.findViewById(R.id.tv_flower_count);

        // Storing the cell as the tag lets a recycled row hand back its cached views without
        // repeating the findViewById lookups.
        convertView.setTag(userInfoView);
        return convertView;
    }

    /**
     * Intentionally empty: row content comes only from bindMember or bindUser, which need the room
     * and queue as well as the user.
     */
    @Override
    public void bind(int index, Object object, boolean select) {

    }

    @Override
    public void setSelected(boolean select) {

    }

    /**
     * Set only by bindMember; while it is null, the video click wired in bindUser does nothing.
     */
    private OnlineUserQueue memberState;

    /**
     * The order matters: the offline check runs first, then the queue is stored before bindUser so
     * the video handler can read it. bindUser then fills the shared icons, and only after that are
     * the camera and mic icons set here.
     */
    public void bindMember(final SLiveOnlineUser memberInfo, SV2Room room, OnlineUserQueue state, final boolean micOn) {
        if(applyOnlineVisibility(memberInfo)) return;
        memberState = state;
        bindUser(memberInfo, room);
        // The camera icon shows on when the user's txImUserId is in the queue and off otherwise.
        if (memberState.containsUser(memberInfo.txImUserId)) {
            SkinHelper.setImageViewSrc(videoWindowStatusIcon,R.drawable.btn_live_members_camera_on);
        } else {
            SkinHelper.setImageViewSrc(videoWindowStatusIcon,R.drawable.btn_live_members_camera_off);
        }
        if (micOn){
            SkinHelper.setImageViewSrc(micStatusIcon,R.drawable.btn_live_members_microphone_on);
        }else {
            SkinHelper.setImageViewSrc(micStatusIcon,R.drawable.btn_live_members_microphone_disabled);
        }
        // Unlike the other toggles, this passes micOn exactly as it was at bind time rather than
        // inverted, so the listener receives the current state and decides the change itself.
        micStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener instanceof OnUserMediaListener) {
                    ((OnUserMediaListener) listener).onMicToggle(micOn, memberInfo);
                }
            }
        });
    }

    /**
     * Both arguments must be non-null: room.hasHand and the memberInfo fields are read directly.
     */
    public void bindUser(final SLiveOnlineUser memberInfo, final SV2Room room) {
        if(applyOnlineVisibility(memberInfo)) return;
        TextView userName = userNameText;

        userName.setText(UserNameHelper.getDisplayName(memberInfo));

        if (memberInfo.hasSpeak){
            SkinHelper.setImageViewSrc(chatStatusIcon,R.drawable.btn_live_members_msg_on);
        }else {
            SkinHelper.setImageViewSrc(chatStatusIcon,R.drawable.btn_live_members_msg_disabled);
        }

        // When the room has hand raising turned off, the hand icon is disabled whatever the user's
        // handType is. Otherwise it shows on only for "up_hand".
        if (!room.hasHand){
            SkinHelper.setImageViewSrc(handStatusIcon,R.drawable.btn_live_members_hand_disabled);
        }else{
            if ("up_hand".equals(memberInfo.handType)){
                SkinHelper.setImageViewSrc(handStatusIcon,R.drawable.btn_live_members_hand_on);
            }else {
                SkinHelper.setImageViewSrc(handStatusIcon,R.drawable.btn_live_members_hand_off);
            }
        }

        // handType drives both the hand and the platform icons, so a user with "up_hand" shows the
        // hand on and the platform disabled, while "speaking" shows the reverse.
        if ("speaking".equals(memberInfo.handType)){
            SkinHelper.setImageViewSrc(upPlatformStatusIcon,R.drawable.btn_live_members_platform_on);
        }else {
            SkinHelper.setImageViewSrc(upPlatformStatusIcon,R.drawable.btn_live_members_platform_disabled);
        }

        // The flower count is hidden for the teacher and for an empty or null lectureFlower.
        // INVISIBLE rather than GONE keeps the row layout from shifting.
        if (!memberInfo.isTeacher()){
            if (!TextUtils.isEmpty(memberInfo.lectureFlower)) {
                flowerCountText.setText(memberInfo.lectureFlower);
                flowerCountText.setVisibility(View.VISIBLE);
            } else {
                flowerCountText.setVisibility(View.INVISIBLE);
            }
        }else {
            flowerCountText.setVisibility(View.INVISIBLE);
        }

        //视频窗口按钮 点击事件
        videoWindowStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite of the current queue membership. For example, a user
                // already in the queue yields enable = false.
                if (listener != null && listener instanceof OnUserMediaListener && memberState != null) {
                    ((OnUserMediaListener) listener).onVideoToggle(!memberState.containsUser(memberInfo.txImUserId), memberInfo);
                }

            }
        });

        //聊天状态按钮的 点击事件
        chatStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the inverted hasSpeak, so a user who can speak yields
                    // onChatToggle(false, user).
                    listener.onChatToggle(!memberInfo.hasSpeak, memberInfo);
                }
            }
        });

        //送花按钮的 点击事件
        getFlowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onFlowerClick(memberInfo);
                }
            }
        });

        //上台状态按钮的 点击事件
        upPlatformStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (listener != null){
                    // A handType of "speaking" yields enable = false; any other value, including
                    // null, yields true.
                    listener.onPlatformToggle(!"speaking".equals(memberInfo.handType),memberInfo);
                }
            }
        });
    }

    //按在线状态切换各图标的显示，用户不在线时返回true
    private boolean applyOnlineVisibility(SLiveOnlineUser memberInfo) {
        // The name and its colour are set before the early return, so offline rows still show who
        // the user is, in a different colour.
        userNameText.setText(UserNameHelper.getDisplayName(memberInfo));
        SkinHelper.setTextViewColor(userNameText, memberInfo.online ? R.color.live_stepout_text_color : R.color.ls_color_light);
        videoWindowStatusIcon.setVisibility(memberInfo.online ? View.VISIBLE : View.GONE);
        micStatusIcon.setVisibility(memberInfo.online ? View.VISIBLE : View.GONE);
        chatStatusIcon.setVisibility(memberInfo.online ? View.VISIBLE : View.GONE);
        getFlowerStatusLayout.setVisibility(memberInfo.online ? View.VISIBLE : View.GONE);
        handStatusIcon.setVisibility(memberInfo.online ? View.VISIBLE : View.GONE);
        upPlatformStatusIcon.setVisibility(memberInfo.online ? View.VISIBLE : View.GONE);

        videoWindowStatusOff.setVisibility(!memberInfo.online ? View.VISIBLE : View.GONE);
        micStatusOff.setVisibility(!memberInfo.online ? View.VISIBLE : View.GONE);
        chatStatusOff.setVisibility(!memberInfo.online ? View.VISIBLE : View.GONE);
        getFlowerStatusOff.setVisibility(!memberInfo.online ? View.VISIBLE : View.GONE);
        handStatusOff.setVisibility(!memberInfo.online ? View.VISIBLE : View.GONE);
        upPlatformStatusOff.setVisibility(!memberInfo.online ? View.VISIBLE : View.GONE);
        // A recycled row may still hold handlers that capture a previous user, so offline rows
        // drop them. Online rows keep theirs until bindUser installs new ones. handStatusLayout
        // never gets a handler in this class.
        if (!memberInfo.online) {
            videoWindowStatusLayout.setOnClickListener(null);
            micStatusLayout.setOnClickListener(null);
            chatStatusLayout.setOnClickListener(null);
            getFlowerButton.setOnClickListener(null);
            upPlatformStatusLayout.setOnClickListener(null);
        }
        return !memberInfo.online;
    }

    //用户相关的操作
    public interface OnUserActionListener {

        //送花
        void onFlowerClick(SLiveOnlineUser user);

        //聊天开关
        void onChatToggle(boolean enable, SLiveOnlineUser user);

        //上下台开关
        void onPlatformToggle(boolean enable, SLiveOnlineUser user);

    }

    /**
     * Video and mic clicks are delivered only to listeners of this subtype; a plain
     * OnUserActionListener gets just the flower, chat and platform actions.
     */
    public interface OnUserMediaListener extends OnUserActionListener {
        //视频窗口开关
        void onVideoToggle(boolean enable, SLiveOnlineUser user);

        //麦状态开关
        void onMicToggle(boolean open,SLiveOnlineUser user);
    }

    /**
     * Adds no methods of its own and can stand wherever an OnUserActionListener is expected.
     */
    public interface OnUserActionAdapter extends OnUserActionListener {
    }

}
