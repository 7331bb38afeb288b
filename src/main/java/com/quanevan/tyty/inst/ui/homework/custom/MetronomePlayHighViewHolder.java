/*
 * Holds one metronome playback cell inflated from cell_metronome_paly_view, caching its dot_high
 * and dot_low image views for an adapter to set; the position argument is not passed to the base.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class MetronomePlayHighViewHolder extends ViewHolderBase {

    public ImageView highDot;
    public ImageView lowDot;


    public MetronomePlayHighViewHolder(int position, ViewGroup parent) {
        super(R.layout.cell_metronome_paly_view, parent);

        highDot = (ImageView) findView(R.id.dot_high);
        lowDot = (ImageView) findView(R.id.dot_low);
    }

}
