/*
 * Holds one metronome row inflated from cell_metronome_paihao_item and caches its show_paihao text
 * view; the position argument is not passed to the base constructor.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class MetronomePaiHaoViewHolder extends ViewHolderBase {
    public TextView paihaoText;
    public MetronomePaiHaoViewHolder(int position, ViewGroup parent) {
        super(R.layout.cell_metronome_paihao_item, parent);
        paihaoText = (TextView) findView(R.id.show_paihao);
    }
}
