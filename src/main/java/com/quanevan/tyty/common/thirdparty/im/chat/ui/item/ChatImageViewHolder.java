/*
 * Renders one image message in the chat list and mirrors its row depending on who sent it. bind
 * casts the element to an image element and shows the image from its local path when a file exists
 * there, otherwise by URL. It fills avatar and name through UserInfoLoader and forwards taps to
 * the ChatItemListener given to setListener. The layout is then rebuilt with a ConstraintSet: rows
 * from the logged-in user sit on the right with the outgoing bubble, others on the left with the
 * incoming one. The click handler reads the listener only when tapped, so setListener may run
 * before or after bind.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.UserInfoLoader;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatImageViewHolder extends ViewHolderBase implements ChatItemHolder{
    public ConstraintLayout contentLayout;
    private TextView timeText;
    public ImageView headImage;
    public TextView nameText;
    public ImageView imageView;

    /**
     * Read at tap time by the click handler; while it is null, taps on the image do nothing.
     */
    private ChatItemListener listener;

    /**
     * elem must be a TIMImageElem, or the cast below throws ClassCastException.
     */
    @Override
    public void bind(String senderId, final TIMElem elem, int messsagePosition) {
        final TIMImageElem imageElem = (TIMImageElem)elem;
        // The raw sender id is shown first; nameText is also handed to UserInfoLoader below.
        nameText.setText(senderId);

        // A file at the element's local path is shown directly; otherwise each image in the
        // element's list is requested by URL into the same view, with default_image as
        // placeholder.
        File file = new File(imageElem.getPath());
        if (file.exists()){
            AppGlobals.contentObserver.displayLocalImage(imageElem.getPath(), imageView, true);
        }else{
            for (TIMImage image : imageElem.getImageList()) {
                AppGlobals.contentObserver.displayImage(image.getUrl(), imageView, R.drawable.default_image);
            }
        }

        UserInfoLoader.load(senderId, headImage, nameText);

        // Each bind installs a new handler that captures this bind's element, so a reused row
        // reports the image it currently shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onImageClick(imageElem);
                }
            }
        });

        // clone copies the constraints the layout has now, so only the anchors touched below
        // change.
        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        // Equality with the logged-in user's IM id picks the side: equal gives an outgoing row on
        // the right with the name hidden, anything else an incoming row on the left with the name
        // shown.
        if (senderId.equals(AppGlobals.userSession.profile.txImUserId)) {  //发出去的消息
            nameText.setVisibility(View.GONE);
            // The opposite side's anchors are cleared first because a reused row may still hold
            // them from an earlier bind, and a view tied on both left and right sits between the
            // two instead of against one edge.
            set.clear(R.id.chatitem_head_container, ConstraintSet.LEFT);
            set.clear(R.id.chatitem_name_container, ConstraintSet.LEFT);
            set.clear(R.id.chatimage_image, ConstraintSet.LEFT);
            // The name container is pinned to the parent edge with a margin of 12 scaled by
            // AutoUtils to the screen width. The head goes below it on the same edge, and the
            // image goes level with the head on its inner side.
            set.connect(R.id.chatitem_name_container, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, AutoUtils.getPercentWidthSize(12));
            set.connect(R.id.chatitem_head_container, ConstraintSet.TOP, R.id.chatitem_name_container, ConstraintSet.BOTTOM);
            set.connect(R.id.chatitem_head_container, ConstraintSet.RIGHT, R.id.chatitem_name_container, ConstraintSet.RIGHT);
            set.connect(R.id.chatimage_image, ConstraintSet.TOP, R.id.chatitem_head_container, ConstraintSet.TOP);
            set.connect(R.id.chatimage_image, ConstraintSet.RIGHT, R.id.chatitem_head_container, ConstraintSet.LEFT);
            SkinFacade.setViewBackgroundDrawable(imageView, R.drawable.chatto_bg);
        } else {  // 收到的消息
            nameText.setVisibility(View.VISIBLE);
            set.clear(R.id.chatitem_head_container, ConstraintSet.RIGHT);
            set.clear(R.id.chatitem_name_container, ConstraintSet.RIGHT);
            set.clear(R.id.chatimage_image, ConstraintSet.RIGHT);
            set.connect(R.id.chatitem_name_container, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, AutoUtils.getPercentWidthSize(12));
            set.connect(R.id.chatitem_head_container, ConstraintSet.TOP, R.id.chatitem_name_container, ConstraintSet.BOTTOM);
            set.connect(R.id.chatitem_head_container, ConstraintSet.LEFT, R.id.chatitem_name_container, ConstraintSet.LEFT);
            set.connect(R.id.chatimage_image, ConstraintSet.TOP, R.id.chatitem_head_container, ConstraintSet.TOP);
            set.connect(R.id.chatimage_image, ConstraintSet.LEFT, R.id.chatitem_head_container, ConstraintSet.RIGHT);
            SkinFacade.setViewBackgroundDrawable(imageView, R.drawable.chatfrom_bg);
        }
        // None of the changes above take effect until applyTo writes the set back to
        // contentLayout.
        set.applyTo(contentLayout);
    }

    @Override
    public void setListener(ChatItemListener l){
        listener = l;
    }

    /**
     * Visibility follows show, and the text is written in both cases.
     */
    @Override
    public void showTime(boolean show,String showTime) {
        timeText.setVisibility(show ? View.VISIBLE: View.GONE);
        timeText.setText(showTime);
    }

    /**
     * Passes layout id 0 and a null parent to ViewHolderBase.
     */
    protected ChatImageViewHolder() {
        super(0, null);
    }
}
