/*
 * Grid cell for shared records, built on PhotoWithActionCell, showing a picture, title, flower
 * count, action button and an optional rank number. createView inflates item_my_record into a new
 * holder tagged on the view, and hides the flower count area when the session hides flowers. The
 * bind methods differ in which picture they load: the snapshot, the sharer's photo, or the
 * snapshot plus a capped index.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareRecordCell extends PhotoWithActionCell {
    public TextView titleView;

    public TextView flowerCountView;
    public IndexView indexView;

    public ShareRecordCell(boolean isShareList) {
        // Chooses the placeholder: a head image for share lists, a book cover otherwise.
        super(isShareList?R.drawable.ls_head:R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent,boolean isShareList) {
        View convertView = inflater.inflate(R.layout.item_my_record, parent, false);

        ShareRecordCell holder = new ShareRecordCell(isShareList);
        holder.imageView = (ImageView) convertView.findViewById(R.id.grid_cell_photo);
        if(AppGlobals.userSession.isFlowerHidden()) {
            convertView.findViewById(R.id.stu_record_flower_count).setVisibility(View.GONE);
        }else {
            convertView.findViewById(R.id.stu_record_flower_count).setVisibility(View.VISIBLE);
        }
        holder.flowerCountView = (TextView) convertView.findViewById(R.id.record_flower_tv);
        holder.titleView = (TextView) convertView.findViewById(R.id.grid_cell_title);
        holder.actionButton = (ColorFiltImageView)convertView.findViewById(R.id.my_record_action_btn);
        holder.indexView = (IndexView) convertView.findViewById(R.id.index_tv);
        // Hidden by default; only bindIndexedShare shows it.
        holder.indexView.setVisibility(View.GONE);

        ViewUtils.applyTypeface(inflater.getContext(), new View[]{holder.flowerCountView, holder.titleView});
        convertView.setTag(holder);

        return convertView;
    }

    public void bindShare(SShare info, boolean isSelected) {
        if(info.user != null) {
            // The snapshot is loaded only when the share has a user; without one, loadImage gets
            // null.
            loadImage(info.snapshotUrl);
        }else{
            loadImage(null);
        }
        titleView.setText(info.title);
        flowerCountView.setText(String.valueOf(info.flower).trim());
    }

    public void bindSharePhoto(SShare info, boolean isSelected) {
        if(info.user != null) {
            loadImage(info.user.photourl);
        }else{
            // Without a user, the default head image is set directly instead of loading.
            SkinFacade.setImageViewSrc(imageView,R.drawable.ls_head);
        }
        titleView.setText(info.title);
        flowerCountView.setText(String.valueOf(info.flower).trim());
    }

    public void bindIndexedShare(SShare info, int index, boolean isSelected) {
        bindShare(info, isSelected);
        indexView.setVisibility(View.VISIBLE);
        // The index is shown one-based and capped at 999: index 0 shows 1, 998 shows 999, and 5000
        // still shows 999.
        int displayIndex = (index+1)<999 ? (index+1) : 999;
        indexView.setText(String.valueOf(displayIndex));
        Log.i("flower","updateView index" + String.valueOf(displayIndex >= 999 ? 999 : displayIndex));
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Always builds the non-share-list variant, so the placeholder is the book cover.
        return createView(inflater, parent,false);
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        // SShare data is bound with bindShare and the selection flag is dropped; other data is
        // ignored.
        if (data instanceof SShare) {
            bindShare((SShare)data, false);
        }
    }
}
