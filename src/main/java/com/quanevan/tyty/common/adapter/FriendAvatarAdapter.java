/*
 * Shows friends as avatar cells with a name, an unread-message badge and a staff marker, using its
 * own list and layout. The parent gets an empty URL list, and getCount and getView are overridden,
 * so these overrides never read the parent's URLs. Each bound cell reloads the avatar only when
 * the photo URL changes. It rebinds a click that reports position and item to the registered
 * listener. It hands the badge view to the chat binder, keyed by the friend's hx username.
 */
package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendAvatarAdapter extends CoverImageAdapter {

    /**
     * The parent's inflater is private, so this class keeps its own.
     */
    private LayoutInflater inflater2;

    private Context context;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnAvatarClickListener listener;

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.listener = listener;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(int position, FriendItem item);
    }

    public static class FriendItem {

        public SUser user;
        /**
         * Stored as given; getView reports the adapter position, not this field, as the first
         * click argument.
         */
        public int position;

        public FriendItem(SUser user, int position) {
            this.user = user;
            this.position = position;
        }

    }

    public FriendAvatarAdapter(Context context, ArrayList<FriendItem> friends) {
        super(context, new ArrayList<String>(), false);
        this.context = context;
        this.inflater2 = LayoutInflater.from(context);
        items = friends;
    }

    private ArrayList<FriendItem> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View curView = null;
        ViewHolder2 vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder2();
            curView = inflater2.inflate(R.layout.avartar_item_layout, parent, false);
            // The shared avatar item layout also holds item_group_photo, which the group adapter
            // uses; this adapter makes the friend photo visible.
            vHolder.photo = curView.findViewById(R.id.item_friend_photo);
            vHolder.photo.setVisibility(View.VISIBLE);
            vHolder.nameView = (TextView) curView.findViewById(R.id.friend_name);
            vHolder.countView = (TextView) curView.findViewById(R.id.msg_count);
            vHolder.teacherIcon = curView.findViewById(R.id.is_teacher_imgv);
            ViewUtils.applyTypeface(context, new View[]{vHolder.countView, vHolder.nameView});
            curView.setTag(vHolder);
        } else {
            curView = convertView;
            vHolder = (ViewHolder2) curView.getTag();
        }

        // The staff marker image is set through the skin library on every bind, recycled views
        // included.
        SkinFacade.setImageViewSrc(vHolder.teacherIcon, R.drawable.ls_teacher_logo);

        // Out-of-range positions return the view unbound, so a recycled view keeps whatever it
        // showed last.
        if (position >= 0 && position < items.size()) {
            final FriendItem item = items.get(position);

            // A recycled cell already showing this photo URL skips the load. A null photo URL
            // leaves the tag null, so that avatar reloads on every bind.
            if (vHolder.photo.getTag() == null || !vHolder.photo.getTag().equals(item.user.photourl)) {
                AppGlobals.contentObserver.showAvatar(item.user.photourl, vHolder.photo);
                vHolder.photo.setTag(item.user.photourl);
            }

            // A new listener is set on each bind so the click captures this position and item, not
            // those of the cell's previous use.
            vHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FriendAvatarAdapter.this.listener != null) {
                        FriendAvatarAdapter.this.listener.onAvatarClick(position, item);
                    }
                }
            });

            vHolder.nameView.setText(UserNameHelper.getDisplayName(item.user));

            // 其他真实消息角标
            AppGlobals.runtimeConfig.imageLoader.chats.bindView(vHolder.countView, item.user.hxUsername, false, false);

            // The marker is visible when the role is group admin, teacher or head teacher, or when
            // isGroupEducator() is true. For example, an ordinary member matching none of these
            // gets GONE.
            vHolder.teacherIcon.setVisibility(item.user.role != eGroupRole.groupAdmin && !item.user.isGroupEducator()
                    && item.user.role != eGroupRole.groupTeacher && item.user.role != eGroupRole.groupHeadTeacher
                    ? View.GONE : View.VISIBLE);
        }

        return curView;
    }

    private class ViewHolder2 {
        RoundImageView photo;
        TextView nameView;
        TextView countView;
        ImageView teacherIcon;
    }

}
