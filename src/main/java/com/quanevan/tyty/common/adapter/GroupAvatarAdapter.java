/*
 * Shows groups as avatar cells with a title and an unread badge, keyed by group rather than by
 * user. The parent gets an empty URL list with circular set to true, while getCount and getView
 * read this class's own group list. Binding loads the group avatar only when its URL changes, and
 * it rebinds the click to report the position and the group item. It then binds the badge twice:
 * to the chat binder by hx group id, and to the class-chat binder by group id.
 */
package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupAvatarAdapter extends CoverImageAdapter {

    /**
     * The parent's inflater is private, so this class keeps its own.
     */
    private LayoutInflater inflater3;

    private Context context;
    private OnGroupClickListener listener;

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupClickListener {
        void onGroupClick(int position, GroupItem group);
    }

    public static class GroupItem {
        public SGroupInfo group;

        public GroupItem(SGroupInfo group) {
            this.group = group;
        }
    }


    public GroupAvatarAdapter(Context context, ArrayList<GroupItem> groupItems) {
        // getView here calls showGroupAvatar directly, so the circular flag passed up only affects
        // the parent's own getView.
        super(context, new ArrayList<String>(), true);
        this.context = context;
        this.inflater3 = LayoutInflater.from(context);
        this.groups = groupItems;
    }

    private ArrayList<GroupItem> groups;

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View curView = null;
        ViewHolder2 vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder2();
            curView = inflater3.inflate(R.layout.avartar_item_layout, parent, false);
            // Uses the group photo view of the shared avatar item layout and makes it visible.
            vHolder.photo = curView.findViewById(R.id.item_group_photo);
            vHolder.photo.setVisibility(View.VISIBLE);
            vHolder.teacherIcon=curView.findViewById(R.id.is_teacher_imgv);
            vHolder.nameView = (TextView) curView.findViewById(R.id.friend_name);
            vHolder.countView = (TextView) curView.findViewById(R.id.msg_count);
            ViewUtils.applyTypeface(context, new View[]{vHolder.countView, vHolder.nameView});
            curView.setTag(vHolder);
        } else {
            curView = convertView;
            vHolder = (ViewHolder2) curView.getTag();
        }

        // The marker image is refreshed through the skin library on every bind; this adapter never
        // changes its visibility.
        SkinFacade.setImageViewSrc(vHolder.teacherIcon, R.drawable.ls_teacher_logo);

        // Positions outside the list leave the recycled view as it was.
        if (position >= 0 && position < groups.size()) {
            final GroupItem item = groups.get(position);
            // A null photoUrl leaves the tag null, so that avatar reloads on every bind.
            if (vHolder.photo.getTag() == null || !vHolder.photo.getTag().equals(item.group.photoUrl)) {
                AppGlobals.contentObserver.showGroupAvatar(item.group.photoUrl, vHolder.photo);
                vHolder.photo.setTag(item.group.photoUrl);
            }

            // Rebound on each bind so the click reports this cell's current position and item.
            vHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GroupAvatarAdapter.this.listener != null) {
                        GroupAvatarAdapter.this.listener.onGroupClick(position, item);
                    }
                }
            });

            vHolder.nameView.setText(item.group.title);
            // 其他真实消息角标
            AppGlobals.runtimeConfig.imageLoader.chats.bindView(vHolder.countView, item.group.hxGroupId, false, false);
            // Both binders receive the same badge view: hx-group chats first, then class chats by
            // group id. Whatever the second sets on the view is applied last.
            AppGlobals.runtimeConfig.imageLoader.classChats.bindViewVisible(vHolder.countView, item.group.id, false);

        }
        return curView;
    }

    private class ViewHolder2 {
        ImageView photo;
        TextView nameView;
        TextView countView;
        ImageView teacherIcon;
    }

}
