/*
 * Holds the views of one background-music list cell. The constructor passes the layout id and
 * parent to ViewHolderBase, then looks up the cell container, background image, play button and
 * song-name text by id, so callers can fill them without further lookups.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class BgmViewHolder extends ViewHolderBase {
    public AutoRelativeLayout cellContainer;
    public ColorFiltImageView bgImage;
    public ColorFiltImageView playButton;
    public ColorFilterTextView songName;

    public BgmViewHolder(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
        cellContainer = (AutoRelativeLayout) findView(R.id.cell_container);
        bgImage = (ColorFiltImageView) findView(R.id.bg_with_type);
        playButton = (ColorFiltImageView) findView(R.id.play_song);
        songName = (ColorFilterTextView) findView(R.id.song_name);
    }
}
