/*
 * List cell for a word entry: inflate builds the cell layout, stores a new holder with the cover,
 * word text and container views as the view's tag, and returns the view. bind and setSelected
 * leave the views unchanged.
 */
package com.quanevan.tyty.inst.ui.ngbook.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBase;
import com.zhy.autolayout.AutoLinearLayout;

public class WordListViewHolder extends CellBase implements AdapterCell {

    public ImageView cover;
    public TextView wordText;
    public AutoLinearLayout wordContainer;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.cell_ng_wordlist, parent, false);
        // The views are stored on a separate holder instance, not on this one, so this object's
        // own view fields stay null.
        WordListViewHolder viewHolder = new WordListViewHolder();
        viewHolder.cover = convertView.findViewById(R.id.ng_cover);
        viewHolder.wordText = convertView.findViewById(R.id.ng_word);
        viewHolder.wordContainer = convertView.findViewById(R.id.ng_word_container);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void bind(int position, Object parameter, boolean isChoose) {

    }

    @Override
    public void setSelected(boolean isSelected) {
    }
}
