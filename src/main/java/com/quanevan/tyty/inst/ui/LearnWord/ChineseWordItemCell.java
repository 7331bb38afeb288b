/*
 * Inflates the Chinese word item layout and keeps its description text, content text and the
 * delete and share image buttons in public fields, so code holding the cell can fill them and wire
 * them up. Binding leaves the views unchanged.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class ChineseWordItemCell extends ImageCell {
    public TextView descText;
    public TextView contentText;
    public ColorFiltImageView deleteButton;
    public ColorFiltImageView shareButton;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply but attaching is
        // left to the list; the lookups below must run on this returned view.
        View itemView = inflater.inflate(R.layout.chinese_word_item_layout, parent, false);
        descText = itemView.findViewById(R.id.base_title_desc);
        contentText = itemView.findViewById(R.id.base_content);
        deleteButton = itemView.findViewById(R.id.delete_btn);
        shareButton = itemView.findViewById(R.id.share_btn);
        return itemView;
    }

    @Override
    public void bind(int position, Object item, boolean selected) {

    }

    /**
     * Protected, so instances come only from this package or subclasses; passes 0 to the ImageCell
     * constructor.
     */
    protected ChineseWordItemCell() {
        super(0);
    }
}
