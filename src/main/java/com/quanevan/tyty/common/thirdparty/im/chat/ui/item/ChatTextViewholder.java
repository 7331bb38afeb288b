/*
 * Renders a chat text row whose text arrives as JSON inside a custom IM element. The constructor
 * builds the row from the chatitem_text layout through ViewHolderBase and looks up each child
 * view. bind decodes the JSON into CourseIMRecData, shows its txt, loads avatar and name through
 * UserInfoLoader, and mirrors the row by sender with a ConstraintSet. Rows from the logged-in user
 * are anchored right with the outgoing bubble and no name; others go left with the name shown.
 * setListener stores nothing.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.gson.Gson;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.UserInfoLoader;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatTextViewholder extends ViewHolderBase implements ChatItemHolder{

    public ConstraintLayout contentLayout;
    private View timeContainer;
    private TextView timeText;
    public ImageView headImage;
    public TextView nameText;
    public TextView contentText;

    /**
     * Hands the chatitem_text layout and the parent to ViewHolderBase, then resolves every view
     * field from it; bind and showTime rely on these lookups being done.
     */
    public ChatTextViewholder(ViewGroup parentView) {
        super(R.layout.chatitem_text, parentView);
        contentLayout = (ConstraintLayout)findView(R.id.chatitem_text_cl);
        timeContainer = (View)findView(R.id.chatitem_time_container);
        timeText = (TextView)findView(R.id.chatitem_time_tv);
        headImage = (ImageView) findView(R.id.chatitem_text_head_imgv);
        nameText = (TextView) findView(R.id.chatitem_text_name_tv);
        contentText = (TextView) findView(R.id.chatitem_text_tv);
    }

    @Override
    public void bind(String senderId, TIMElem elem, int messagePosition) {

        // elem must be a TIMCustomElem, or the cast throws; its byte payload is turned into a
        // String with the platform default charset before Gson parses it.
        TIMCustomElem customElem = (TIMCustomElem)elem;
        String json = new String(customElem.getData());

        // A fresh Gson parses the payload on each bind, and only the txt field of the result is
        // shown.
        CourseIMRecData data = new Gson().fromJson(json, CourseIMRecData.class);

        contentText.setText(data.txt);
        UserInfoLoader.load(senderId, headImage, nameText);

        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        // Equality with the logged-in user's IM id marks an outgoing row: it goes right with the
        // name hidden, and any other sender goes left with the name shown.
        if (senderId.equals(AppGlobals.userSession.profile.txImUserId)) {  //自己发的消息
            nameText.setVisibility(View.GONE);
            // The opposite side's anchors are cleared first because a reused row may still carry
            // them, and a view tied on both sides would be centred instead of pushed to one edge.
            set.clear(R.id.chatitem_head_container, ConstraintSet.LEFT);
            set.clear(R.id.chatitem_name_container, ConstraintSet.LEFT);
            set.clear(R.id.chatitem_text_tv, ConstraintSet.LEFT);
            // The name container is pinned to the parent edge with a margin of 12 scaled by
            // AutoUtils to screen width. The head is aligned to it and placed below it, and the
            // text is placed level with the head on its inner side.
            set.connect(R.id.chatitem_name_container, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, AutoUtils.getPercentWidthSize(12));
            set.connect(R.id.chatitem_head_container, ConstraintSet.RIGHT, R.id.chatitem_name_container, ConstraintSet.RIGHT);
            set.connect(R.id.chatitem_head_container, ConstraintSet.TOP, R.id.chatitem_name_container, ConstraintSet.BOTTOM);
            set.connect(R.id.chatitem_text_tv, ConstraintSet.TOP, R.id.chatitem_head_container, ConstraintSet.TOP);
            set.connect(R.id.chatitem_text_tv, ConstraintSet.RIGHT, R.id.chatitem_head_container, ConstraintSet.LEFT);
            // The bubble background goes on the text view itself, chatto_bg for outgoing rows.
            SkinFacade.setViewBackgroundDrawable((View) contentText, R.drawable.chatto_bg);
        } else {  //别人发的消息
            nameText.setVisibility(View.VISIBLE);
            set.clear(R.id.chatitem_head_container, ConstraintSet.RIGHT);
            set.clear(R.id.chatitem_name_container, ConstraintSet.RIGHT);
            set.clear(R.id.chatitem_text_tv, ConstraintSet.RIGHT);
            set.connect(R.id.chatitem_name_container, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, AutoUtils.getPercentWidthSize(12));
            set.connect(R.id.chatitem_head_container, ConstraintSet.LEFT, R.id.chatitem_name_container, ConstraintSet.LEFT);
            set.connect(R.id.chatitem_head_container, ConstraintSet.TOP, R.id.chatitem_name_container, ConstraintSet.BOTTOM);
            set.connect(R.id.chatitem_text_tv, ConstraintSet.TOP, R.id.chatitem_head_container, ConstraintSet.TOP);
            set.connect(R.id.chatitem_text_tv, ConstraintSet.LEFT, R.id.chatitem_head_container, ConstraintSet.RIGHT);
            SkinFacade.setViewBackgroundDrawable((View) contentText, R.drawable.chatfrom_bg);
        }
        // The constraint changes take effect only when applyTo writes them back to contentLayout.
        set.applyTo(contentLayout);
    }

    /**
     * Nothing is stored, so this row reports no taps.
     */
    @Override
    public void setListener(ChatItemListener l){

    }

    /**
     * Shows or hides the whole time container rather than just the text; the text is written
     * either way.
     */
    @Override
    public void showTime(boolean show,String showTime) {
        timeContainer.setVisibility(show ? View.VISIBLE: View.GONE);
        timeText.setText(showTime);
    }
}
