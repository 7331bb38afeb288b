/*
 * Row holder for a music course item that inflates item_music_course and keeps references to its
 * cover, titles, delete and share buttons, flag, label, index and more icon. Unlike builders that
 * return a new holder, inflate fills this very instance and tags the view with it, so one
 * MusicCourseCell serves one row. bind is empty, so callers write into the public views
 * themselves.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

public class MusicCourseCell extends ImageCell {

    public RoundImageView coverView;
    public TextView titleView;
    public TextView bottomTitleView;
    public ColorFiltImageView deleteButton;
    public ColorFiltImageView shareButton;
    public ImageView flagView;
    public ImageView labelView;
    public IndexView sortIndexView;  //序号控件
    public ImageView moreIconView;

    public MusicCourseCell(int placeholderResId) {
        super(placeholderResId);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.item_music_course, parent, false);
        coverView = (RoundImageView) convertView.findViewById(R.id.base_cover);
        titleView = (TextView) convertView.findViewById(R.id.base_title_desc);
        bottomTitleView = (TextView) convertView.findViewById(R.id.base_title_bottom);
        deleteButton = (ColorFiltImageView) convertView.findViewById(R.id.delete_btn);
        shareButton = (ColorFiltImageView) convertView.findViewById(R.id.share_btn);
        labelView = (ImageView) convertView.findViewById(R.id.label);
        sortIndexView = (IndexView) convertView.findViewById(R.id.sort_index_view);
        flagView = (ImageView) convertView.findViewById(R.id.flag);
        moreIconView = (ImageView) convertView.findViewById(R.id.more_icon);
        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void bind(int position, Object data, boolean isTwoPortion) {

    }

    /**
     * True only when both buttons were found and at least one is VISIBLE. For example, delete GONE
     * and share VISIBLE gives true, and a layout without share_btn gives false.
     */
    public boolean hasVisibleActions() {
        return deleteButton != null && shareButton != null && (deleteButton.getVisibility() == View.VISIBLE || shareButton.getVisibility() == View.VISIBLE);
    }
}
