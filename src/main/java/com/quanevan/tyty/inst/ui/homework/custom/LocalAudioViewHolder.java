/*
 * Holds one row of a local audio list: it inflates cell_local_audio through the base holder,
 * passing the row position along, and caches the name, author and selection-icon views for the
 * adapter to fill.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class LocalAudioViewHolder extends ViewHolderBase {

    public TextView audioName;
    public TextView audioAuthor;
    public ColorFiltImageView selectIcon;

    public LocalAudioViewHolder(int position, ViewGroup parent) {
        super(R.layout.cell_local_audio, parent, position);
        audioName = (TextView) findView(R.id.audio_name);
        audioAuthor = (TextView) findView(R.id.audio_author);
        selectIcon = (ColorFiltImageView) findView(R.id.select_iv);

    }
}
