/*
 * Row holder for one user in the online-user list. createView inflates the row, finds its avatar,
 * name, chat-disabled, hand and flower views, and stores the holder as the view's tag. The bind
 * methods fill those views from an SLiveOnlineUser. The fullest one also shows the flower count
 * and a hand-up or speaking icon, static or animated depending on a runtime setting.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.ilive.bean.IMCarrayUser;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OnlineUserCell extends ImageCell {

    private ImageView handIcon;
    private TextView flowerCountText;
    private ImageView headImage;
    private AutoLinearLayout flowerLayout;
    private TextView nameText;
    private ImageView chatDisabledIcon;
    private View itemView;


    public OnlineUserCell() {
        // Default head image handed to ImageCell.
        super(R.drawable.user_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup root) {
        return createView(inflater, root, false);
    }

    /**
     * Each call makes a new holder. flag is passed to inflate as attachToRoot, and the inflate
     * override always passes false. The tag lets a caller get the holder back from a recycled row
     * view.
     */
    public static View createView(LayoutInflater inflater, ViewGroup root, boolean flag) {
        OnlineUserCell vh = new OnlineUserCell();

        View convertView = inflater.inflate(R.layout.listitem_lvonline_user, root, flag);
        vh.itemView = convertView;
        vh.handIcon = (ImageView) convertView.findViewById(R.id.listitem_lvonline_handup_tag);
        vh.headImage = (ImageView) convertView.findViewById(R.id.listitem_lvonline_head_imgv);
        vh.chatDisabledIcon = (ImageView) convertView.findViewById(R.id.listitem_lvonline_disable_chat_imgv);
        vh.nameText = (TextView) convertView.findViewById(R.id.listitem_lvonline_username_tv);
        //花朵数量
        vh.flowerCountText = (TextView) convertView.findViewById(R.id.tv_flower_count);
        vh.flowerLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_flower);

        SkinFacade.setViewBackground(vh.itemView, R.drawable.light_yellow_selector);

        convertView.setTag(vh);
        return convertView;
    }

    @Override
    public void bind(int position, Object iParameter, boolean isSelected) {
        // Only avatar and name are filled here, and only when the parameter passes the instanceof
        // test.
        if (iParameter instanceof IMCarrayUser) {
            SLiveOnlineUser user = (SLiveOnlineUser) iParameter;

            // step 1 : set image
            String photoUrl = user.photourl;
            AppGlobals.contentObserver.showOriginalPlain(photoUrl, headImage);

            // step 2 : set name
            nameText.setText(user.nickname);
        }
    }

    public void bindUser(SLiveOnlineUser user) {
        // 加载图片
        AppGlobals.contentObserver.showBigRes(user.photourl, headImage, R.drawable.user_head);
        nameText.setText(user.nickname);

        chatDisabledIcon.setVisibility(View.INVISIBLE);
    }

    public void bindUserWithSpeakState(SLiveOnlineUser user,boolean isClassStart) {
        // 加载图片
        AppGlobals.contentObserver.showBigRes(user.photourl, headImage, R.drawable.user_head);
        nameText.setText(user.nickname);

        // 禁言
        chatDisabledIcon.setVisibility((isClassStart && user.hasSpeak) ? View.INVISIBLE : View.VISIBLE);

        // Teachers never show flowers. A student shows them only for a non-empty count other than
        // "0", so "5" shows the layout while "" or "0" hides it.
        if(!user.isTeacher() && !TextUtils.isEmpty(user.lectureFlower) && !user.lectureFlower.equals("0")){
            flowerLayout.setVisibility(View.VISIBLE);
            flowerCountText.setText(user.lectureFlower);
        }else{
            flowerLayout.setVisibility(View.GONE);
        }

        // 举手
        if ("speaking".equals(user.handType)) {
            // A speaking user always shows the icon, with a transparent foreground so only the
            // background draws.
            handIcon.setVisibility(View.VISIBLE);
            handIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (AppGlobals.runtimeConfig.useStaticIcons) {
                handIcon.setBackgroundDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_play_btn_three));
            } else {
                // 显示正在说话动画
                Drawable drawable = SkinFacade.getSkinDrawable(R.drawable.animate_audio_play_circle);
                handIcon.setBackgroundDrawable(drawable);
                // Stopping a running animation before starting it makes it replay from the first
                // frame on each bind. If the drawable is not an AnimationDrawable the cast throws,
                // and that is swallowed.
                try {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    animationDrawable.start();
                } catch (Exception e) {
                }
            }
        } else {
            if (AppGlobals.runtimeConfig.useStaticIcons) {
                handIcon.setBackgroundDrawable(SkinFacade.getSkinDrawable(R.drawable.live_hands_up));
            } else {
                // 显示举手动画
                Drawable drawable = SkinFacade.getSkinDrawable(R.drawable.live_hands_up_bling);
                // Here the animation is the foreground image and the background is made
                // transparent, the reverse of the speaking case.
                handIcon.setImageDrawable(drawable);
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
                handIcon.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Only "up_hand" shows the icon. Other types use INVISIBLE, so the row keeps the
            // icon's layout space.
            if ("up_hand".equals(user.handType)) {
                handIcon.setVisibility(View.VISIBLE);
            } else {
                handIcon.setVisibility(View.INVISIBLE);
            }


        }
    }
}
