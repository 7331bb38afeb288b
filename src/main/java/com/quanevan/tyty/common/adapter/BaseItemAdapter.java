/*
 * Binds rows for list and grid views by switching on the AdapterType given at construction:
 * friend-request rows, user or avatar grid cells, simple cover cells and class group cells. Each
 * row method inflates its layout once, keeps the child views in a holder stored as the view tag,
 * and reuses that holder on later binds. Images are loaded through ImageManager, and loadImage
 * picks the call from an eDefaultImg value. Row actions reach the host through deleteListener and
 * segmentListener, which the host assigns directly. The static create method maps a class name to
 * a concrete adapter.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SegmentControl;
import com.quanevan.tyty.common.model.TextInfo;
import com.quanevan.tyty.common.model.imageloader.ImageManager;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;

public class BaseItemAdapter extends BaseAdapter{

    /**
     * Chooses the row builder in getView: List gives friend-request rows, Grid and Avatar share
     * getGridView with different layouts, SimpleGrid gives cover cells and ClassGrid gives class
     * group cells.
     */
    public enum AdapterType {Grid, List, Avatar, SimpleGrid,ClassGrid}

    /**
     * Only isShare changes rendering, and only for Avatar adapters, where it reveals the delete
     * button.
     */
    public enum SHOW_TYPE {normal, isShare}

    protected LayoutInflater inflater = null;
    /**
     * Taken from AppGlobals when the adapter is created, so every image call of this instance goes
     * through that one loader.
     */
    protected ImageManager imageLoader = AppGlobals.contentObserver;

    protected Activity activity;
    protected AdapterType adapterType ;
    /**
     * Read by getGridView for non-Grid cells to show or hide the unread count.
     */
    private boolean showMsgCount = false;
    public SHOW_TYPE showType;

    public OnItemDeleteListener deleteListener;
    public OnSegmentClickListener segmentListener;

    public interface OnItemDeleteListener{
        void onItemDelete(int position);
    }

    public interface OnSegmentClickListener{
        void onSegmentClick(int position, int sel);
    }

    /**
     * The refresh makes rows already on screen rebind with the new visibility.
     */
    public void setShowMsgCount(boolean showMsgCount) {
        this.showMsgCount = showMsgCount;
        notifyDataSetChanged();
    }

    /**
     * The inflater is built from the activity once and shared by all row builders.
     */
    public BaseItemAdapter(Activity activity, AdapterType adapterType){
        this.activity     = activity;
        this.adapterType  = adapterType;
        this.inflater     = LayoutInflater.from(this.activity);
    }

    // Picks the adapter implementation by its class name
    public static BaseItemAdapter create(String type, Activity activity, ArrayList items) throws Exception{
        // The type is compared against the full class name of each known adapter. A null or
        // unmatched name falls through to a plain Grid adapter.
        if(ClassGroupAdapter.class.getName().equals(type)){
            return new ClassGroupAdapter(activity, items);
        } else if(ShareGridAdapter.class.getName().equals(type)){
            return new ShareGridAdapter(activity, items);
        } else if(LessonGridAdapter.class.getName().equals(type)){
            return new LessonGridAdapter(activity, items);
        } else if(MediaGridAdapter.class.getName().equals(type)){
            return new MediaGridAdapter(activity, items);
        } else if(AvatarAdapter.class.getName().equals(type)){
            return new AvatarAdapter(activity, items);
        }
        else {
            return new BaseItemAdapter(activity, AdapterType.Grid);
        }

    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared, but getItemViewType puts every row in type 0, so all recycled
        // views come from one pool.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as the item; the row builders pass this value to their
        // TextInfo reads.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Grid and Avatar both use getGridView and the user-head default. An adapter type without
        // a case returns the incoming view unchanged.
        switch (adapterType){
            case List:
                view = getFriendRequestView(position, view, parent);
                break;
            case Grid:
                view = getGridView(position, view, parent, eDefaultImg.userhead);
                break;
            case Avatar:
                view = getGridView(position, view, parent, eDefaultImg.userhead);
                break;
            case SimpleGrid:
                view = getSimpleGridView(position, view, parent, eDefaultImg.mediaingrid);
                break;
            case ClassGrid:
                view = getClassGridView(position, view, parent, eDefaultImg.grouphead);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Selects which ImageManager method loadImage calls: avatar, book cover or group avatar.
     */
    public enum eDefaultImg {userhead, mediaingrid, grouphead}

    private View getGridView( final int position, View view, ViewGroup parent, eDefaultImg defaultImg){

        ViewHolder2 holder2 = null;
        if(view == null) {
            holder2 = new ViewHolder2();

            // Grid cells use the full item layout; Avatar cells use the avatar layout, which the
            // class grid builder also inflates.
            int viewId = (adapterType==AdapterType.Grid) ? R.layout.base_item_layout:R.layout.base_avatar_item_layout;
            view = inflater.inflate(viewId, null);
            holder2.titleTop = (TextView)view.findViewById(R.id.base_title_top);
            holder2.author = (TextView)view.findViewById(R.id.base_items_auther);
            holder2.avatar = (ImageView)view.findViewById(R.id.base_avatar);
            holder2.msgCount = (TextView) view.findViewById(R.id.msg_count);

            holder2.deleteButton = (ColorFiltImageView)view.findViewById(R.id.base_item_del);
            // The delete button starts hidden and is only revealed further down, for Avatar cells
            // in share mode.
            holder2.deleteButton.setVisibility(View.INVISIBLE);
            view.setTag(holder2);
        } else{
            holder2 = (ViewHolder2) view.getTag();
        }

        TextInfo baseItem = (TextInfo)getItem(position);

        // The avatar's tag holds the label last loaded into it, so a recycled cell showing the
        // same label skips a second image request.
        if(holder2.avatar.getTag() == null || !holder2.avatar.getTag().equals(baseItem.label)){
            loadImage(defaultImg, baseItem.label, holder2.avatar);
            holder2.avatar.setTag(baseItem.label);
        }

        holder2.author.setText(baseItem.content);
        // Only Grid cells fill the top title with the subtitle.
        if(adapterType == AdapterType.Grid){
            holder2.titleTop.setText(baseItem.subtitle);
        }

        // The click reports this cell's position to deleteListener, so the host must set that
        // listener before share mode shows Avatar cells.
        if(showType == SHOW_TYPE.isShare && adapterType == AdapterType.Avatar){
            holder2.deleteButton.setVisibility(View.VISIBLE);
            holder2.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onItemDelete(position);
                }
            });
        }
        // Grid cells never touch the count view. For others, the count is bound to the chat loader
        // keyed by the item's url, and a null url is only logged, leaving the view shown without a
        // binding.
        if(adapterType != AdapterType.Grid){
            if(showMsgCount){
                holder2.msgCount.setVisibility(View.VISIBLE);
                if(baseItem.url == null){
                    Log.i("adpter", "hxName is null, please check the data in item(BaseItem)");
                }else{
                    AppGlobals.runtimeConfig.imageLoader.chats.bindView(holder2.msgCount, baseItem.url, false, false);
                }
            } else{
                holder2.msgCount.setVisibility(View.INVISIBLE);
            }
        }


        return view;
    }

    /**
     * Delegates to the ImageManager call for the given kind; a null kind loads nothing.
     */
    public void loadImage(eDefaultImg defaultImg, String url, ImageView image){
        if(defaultImg == eDefaultImg.userhead){
            imageLoader.showAvatar(url, image);
        } else if(defaultImg == eDefaultImg.mediaingrid){
            imageLoader.showBookCover(url, image);
        }
        else if(defaultImg == eDefaultImg.grouphead){
            imageLoader.showGroupAvatar(url, image);
        }
    }





    /**
     * Unlike the other builders this one keeps no image tag cache, so the group avatar is
     * requested again on every bind.
     */
    private View getClassGridView(final int position, View view, ViewGroup parent, eDefaultImg defaultImg){

        ViewHolder2 holder2 = null;
        if(view == null) {
            holder2 = new ViewHolder2();

            int viewId = R.layout.base_avatar_item_layout;
            view = inflater.inflate(viewId, null);
            holder2.avatar = (ImageView)view.findViewById(R.id.base_avatar);
            // In this layout the author text view serves as the cell's title.
            holder2.titleTop = (TextView)view.findViewById(R.id.base_items_auther);
            ColorFiltImageView deleteButton = (ColorFiltImageView)view.findViewById(R.id.base_item_del);
            deleteButton.setVisibility(View.INVISIBLE);
            ColorFiltImageView itemType = (ColorFiltImageView)view.findViewById(R.id.item_type);
            // The class badge and hidden delete button are set only when the view is created; a
            // recycled view keeps them as they are.
            SkinFacade.setImageViewSrc(itemType,R.drawable.ls_class_logo);
            itemType.setVisibility(View.VISIBLE);
            view.setTag(holder2);
        } else{
            holder2 = (ViewHolder2) view.getTag();
        }

        TextInfo baseItem = (TextInfo)getItem(position);

        loadImage(defaultImg, baseItem.label, holder2.avatar);


        holder2.titleTop.setText(baseItem.content);

        return view;
    }

    /**
     * Friend-request rows show the requester's avatar and message, with a segment control for the
     * reply.
     */
    private View getFriendRequestView(final int position, View view, ViewGroup parent){
        FriendRequestViewHolder holder = null;
        if(view == null) {
            holder = new FriendRequestViewHolder();
            view = inflater.inflate(R.layout.friend_req_list_item, null);
            holder.requestMsg = (TextView) view.findViewById(R.id.request_msg);
            holder.avatar = (ImageView)view.findViewById(R.id.user_avatar_img);
            holder.segmentControl = (SegmentControl)view.findViewById(R.id.segment_control);
            view.setTag(holder);
        }else{
            holder = (FriendRequestViewHolder) view.getTag();
        }
        // segmentListener must be set before a List adapter shows rows. It is not
        // null-checked. A new listener is attached on every bind, so a recycled row reports the
        // position it currently shows.
        holder.segmentControl.setmOnSegmentControlClickListener(new SegmentControl.OnSegmentClickListener() {
            @Override
            public void onSegmentSelected(int sel) {
                segmentListener.onSegmentClick(position, sel);
            }
        });

        TextInfo baseItem = (TextInfo)getItem(position);

        // Same tag cache as the grid cells: the avatar reloads only when the label differs from
        // the one last shown.
        if(holder.avatar.getTag() == null || !holder.avatar.getTag().equals(baseItem.label)){
            imageLoader.showAvatar(baseItem.label, holder.avatar);
            holder.avatar.setTag(baseItem.label);
        }
        holder.requestMsg.setText(baseItem.content);

        return view;
    }

    /**
     * Simple cells show a cover image with a bottom title; the holder's titleTop field holds that
     * bottom title view.
     */
    private View getSimpleGridView(final int position, View view, ViewGroup parent, eDefaultImg defaultImg){

        ViewHolder2 holder2 = null;
        if(view == null) {
            holder2 = new ViewHolder2();

            int viewId = R.layout.base_simple_item_layout;
            view = inflater.inflate(viewId, null);
            holder2.titleTop = (TextView)view.findViewById(R.id.base_title_bottom);
            holder2.avatar = (ImageView)view.findViewById(R.id.base_cover);
            view.setTag(holder2);
        } else{
            holder2 = (ViewHolder2) view.getTag();
        }

        TextInfo baseItem = (TextInfo)getItem(position);

        if(holder2.avatar.getTag() == null || !holder2.avatar.getTag().equals(baseItem.label)){
            loadImage(defaultImg, baseItem.label, holder2.avatar);
            holder2.avatar.setTag(baseItem.label);
        }
        holder2.titleTop.setText(baseItem.content);
        return view;
    }


    /**
     * One holder serves three layouts; fields a layout does not use stay null.
     */
    class ViewHolder2{
        TextView titleTop = null;
        TextView author = null;
        ImageView avatar = null;
        ColorFiltImageView deleteButton=null;
        TextView msgCount;
    }

    /**
     * Only requestMsg, avatar and segmentControl are assigned by getFriendRequestView.
     */
    class FriendRequestViewHolder{
        TextView titleTop = null;
        TextView requestMsg = null;
        ImageView avatar = null;
        SegmentControl segmentControl = null;
    }





    @Override
    public int getCount() {
        // The base adapter reports no rows, so getView is not called for it.
        return 0;
    }
}
