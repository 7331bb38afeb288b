/*
 * Binds Word items into cells that show each word's text. The cell at the selected index gets
 * white text on an orange drawable, and the other cells get black text and no background. Only the
 * index is stored, so a change from setSelectedIndex shows once the cells are bound again.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordListRvItem implements RecyclerCellFactory<Word, WordListRvItem.WordListViewHolder> {

    @Override
    public WordListViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new WordListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(WordListViewHolder holder, int position, Word word) {
        boolean isSelected = position == selectedIndex;
        holder.wordView.setText(word.word);

        holder.wordView.setTextColor(SkinFacade.getSkinColorId(isSelected ? R.color.colorTextWhite : R.color.ls_color_black));
        // Setting the background to null matters because holders are reused: without it, a cell
        // that was selected earlier would keep its orange drawable.
        holder.wordView.setBackground(isSelected ? SkinFacade.getSkinDrawable(R.drawable.bg_color_orange_10) : null);
    }

    private int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class WordListViewHolder extends ViewHolderBase {
        public TextView wordView;

        public WordListViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.cell_changeword, parent, viewType);

            wordView = (TextView) findView(R.id.word_child_tv);
        }
    }
}
