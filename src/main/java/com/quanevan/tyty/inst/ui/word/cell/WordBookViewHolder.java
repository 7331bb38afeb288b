/*
 * Inflates the cell_wordbook layout and gathers its title, word count, background, added-tag and
 * delete views into a holder. The views are stored on a new WordBookViewHolder that is kept as the
 * view's tag, not on the instance that inflated the view, so the filled fields are reached through
 * getTag. Binding and selection do nothing.
 */
package com.quanevan.tyty.inst.ui.word.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBase;

public class WordBookViewHolder extends CellBase implements AdapterCell {
    public TextView titleView;
    public TextView wordCountView;
    public View bgView;

    public ColorFiltImageView addedTagButton;
    public ColorFiltImageView deleteButton;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.cell_wordbook, parent, false);
        // A new holder for each inflated view keeps each view's references apart from those of any
        // other view that this instance inflates.
        WordBookViewHolder holder = new WordBookViewHolder();
        holder.titleView = (TextView) v.findViewById(R.id.title_tv);
        holder.wordCountView = (TextView) v.findViewById(R.id.word_count_tv);
        holder.bgView = v.findViewById(R.id.bg_view);
        holder.addedTagButton = (ColorFiltImageView) v.findViewById(R.id.added_tag_btn);
        holder.deleteButton = (ColorFiltImageView) v.findViewById(R.id.delete_btn);

        v.setTag(holder);
        return v;
    }

    @Override
    public void bind(int position, Object data, boolean isReuse) {
    }

    @Override
    public void setSelected(boolean b) {

    }
}
