package com.quanevan.tyty.common.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * <p>
 * 用于分组、班级、用户列表adapter
 */
public class GroupClassAdapter extends BaseAdapter {

    /**
     * Replaced, not copied, by the constructor and setItems, so changes to the caller's list show
     * up here after notifyDataSetChanged.
     */
    private List<GroupItem> items = new ArrayList<>();
    private Activity activity;
    private boolean showMessageCount = false;
    private TYPE actionType;
    private String currentGroupType;
    private boolean showTypeLogo = true;

    public GroupClassAdapter(Activity activity, String currentGroupType, List<GroupItem> items, boolean showTypeLogo) {
        this.activity = activity;
        this.items = items;
        this.currentGroupType = currentGroupType;
        this.showTypeLogo = showTypeLogo;
    }


    public enum TYPE {
        normal,
        remove,
        add
    }


    /**
     * One row of the list. It is built by parseItems from either a group or a user; groupType then
     * holds a group type name or a role name, and getView compares it against both.
     */
    public static class GroupItem {

        String photoUrl;
        String title;
        String groupType;
        String hxGroupId;
        String birthday;
        public boolean selected;
        /**
         * Only user rows can turn this off; parseItems always sets it to true for groups.
         */
        public boolean validated = true; //默认激活
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so every branch below must set each view's state again; otherwise a
     * recycled row keeps the icons of its previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            // The delete button starts hidden for a new row; the selection and action-type checks
            // below decide what it shows on each bind.
            convertView = LayoutInflater.from(activity).inflate(R.layout.base_avatar_item_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.base_avatar);
            holder.authorView = (TextView) convertView.findViewById(R.id.base_items_auther);
            holder.infoView = (AutofitTextView) convertView.findViewById(R.id.item_info_tv);
            holder.typeIcon = (ColorFiltImageView) convertView.findViewById(R.id.item_type);
            holder.deleteButton = (ColorFiltImageView) convertView.findViewById(R.id.base_item_del);
            holder.messageCountView = (TextView) convertView.findViewById(R.id.msg_count);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final GroupItem item = items.get(position);



        // The image is only reloaded when the URL differs from the last one that loaded
        // successfully. avatarUrl is only set on success, so a failed load is retried on the next
        // bind.
        if (holder.avatarUrl == null || !holder.avatarUrl.equals(item.photoUrl)) {
            AppGlobals.contentObserver.showBigCoverCallback(item.photoUrl, holder.avatar, new LoadCallback() {
                @Override
                public void onResult(boolean successful) {
                    if(successful){
                        holder.avatarUrl = item.photoUrl;
                    }
                }
            });
        }


        holder.authorView.setText(item.title);

        // groupType must not be null here; parseItems always fills it in. The checks run in order:
        // class, then admin or teacher roles, then the inactive mark, which only applies when an
        // institution code is present.
        if(item.groupType.equals(eGroupType.inst_class.toString())){
            SkinFacade.setImageViewSrc(holder.typeIcon, R.drawable.ls_class_logo);

            holder.typeIcon.setVisibility(View.VISIBLE);
        }else if (item.groupType.equals(eGroupRole.groupAdmin.toString()) ||
                item.groupType.equals(eGroupRole.groupEducator.toString()) ||
                item.groupType.equals(eGroupRole.groupHeadTeacher.toString())) {


            holder.typeIcon.setVisibility(View.VISIBLE);


            if (eGroupType.inst_class.toString().equals(currentGroupType)) {
                SkinFacade.setImageViewSrc(holder.typeIcon, R.drawable.ls_teacher_logo);
            } else {
                SkinFacade.setImageViewSrc(holder.typeIcon, R.drawable.ls_group_owner_logo);
            }
        } else if(!item.validated && AppGlobals.hasInstitutionCode()){
            SkinFacade.setImageViewSrc(holder.typeIcon, R.drawable.ls_inactivated);
            holder.typeIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.typeIcon.setVisibility(View.INVISIBLE);
        }

        // The visibility chosen by the branches above is replaced here. Those branches only decide
        // which image the icon holds.
        if (!showTypeLogo) {
            holder.typeIcon.setVisibility(View.GONE);
        } else {
            holder.typeIcon.setVisibility(View.VISIBLE);
        }

        // Trial rows keep the icon's space but draw nothing in it.
        if (item.groupType.equals(eGroupRole.groupTrial.toString())) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }


        // Together with the next block, this gives: selected shows the plus button whatever the
        // action type; remove mode alone shows the minus button; anything else hides it.
        if (actionType == TYPE.remove) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(holder.deleteButton, R.drawable.ls_minus_btn);
        } else if (!item.selected) {
            holder.deleteButton.setVisibility(View.GONE);
        }


        if (true == item.selected) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(holder.deleteButton, R.drawable.ls_plus_btn);
        } else if (actionType != TYPE.remove) {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // birthday holds an age as text, for example "7" shows and "0" hides. Integer.parseInt
        // throws on non-numeric text. Rows built from groups leave it null, which gives "--" and a
        // hidden view.
        String birthValue = item.birthday != null && Integer.parseInt(item.birthday)>0 ? "" + item.birthday : "--";
        holder.infoView.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), birthValue));
        holder.infoView.setVisibility(item.birthday != null && Integer.parseInt(item.birthday)>0 ? View.VISIBLE : View.INVISIBLE);

        // The listener is set again on every bind, so the reported position matches the row's
        // current item and not the item it held before recycling.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemDelete(position);
            }
        });

        if (showMessageCount) {
            // The unread badge is keyed by hxGroupId. For user rows this holds the user's
            // hxUsername.
            if (item.hxGroupId != null) {
                holder.messageCountView.setVisibility(View.VISIBLE);
                AppGlobals.runtimeConfig.imageLoader.chats.bindView(holder.messageCountView, item.hxGroupId, false, false);
            } else {
                Log.i("adpter", "hxName is null, please check the data in item(BaseItem)");
                holder.messageCountView.setVisibility(View.GONE);
            }
        } else {
            holder.messageCountView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private OnItemDeleteListener listener;


    public void setItems(List<GroupItem> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }


    /**
     * itemClass must be the full class name of SGroupInfo or SUser. An unknown class gives null,
     * while null or empty data gives an empty list.
     */
    public static List<GroupItem> parseItems(Object items, String itemClass) {
        List<GroupItem> list = new ArrayList<>();
        if (itemClass.equals(SGroupInfo.class.getName())) {
            List<SGroupInfo> datas = (List<SGroupInfo>) items;
            if (datas == null || datas.size() == 0)
                return list;
            for (SGroupInfo data : datas) {
                GroupItem item = new GroupItem();
                item.photoUrl = data.photoUrl;
                item.title = data.title;
                item.groupType = data.groupType.toString();
                item.hxGroupId = data.hxGroupId;
                item.validated = true;
                item.selected = false;
                list.add(item);
            }
        } else if (itemClass.equals(SUser.class.getName())) {
            List<SUser> datas = (List<SUser>) items;
            if (datas == null || datas.size() == 0)
                return list;
            for (SUser data : datas) {
                GroupItem item = new GroupItem();
                item.photoUrl = data.photourl;
                item.title = UserNameHelper.getDisplayName(data);
                item.birthday = String.valueOf(AppHelper.getAgeFromBirthday(data.birthday));
                // A user with no role is treated as groupMember, so groupType is never null for
                // user rows.
                item.groupType = (data.role == null ? eGroupRole.groupMember : data.role).toString();
                item.hxGroupId = data.hxUsername;
                item.selected = false;
                item.validated = data.isvalidate;
                list.add(item);
            }
        } else {
            return null;
        }
        return list;
    }


    private class ViewHolder2 {
        ImageView avatar;
        TextView authorView;
        AutofitTextView infoView;
        ColorFiltImageView typeIcon;
        ColorFiltImageView deleteButton;
        TextView messageCountView;
        String avatarUrl;
    }


    public interface OnItemDeleteListener {
        void onItemDelete(int index);
    }
}
