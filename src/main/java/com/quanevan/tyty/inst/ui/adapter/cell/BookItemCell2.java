/*
 * Keeps the views of one book grid item together so they can be found again from the item's view.
 * `create` inflates the book item layout and looks up the title, can-test label, cover, content
 * flag, grid layout and collect button into a new cell. It then stores that cell as the view's
 * tag.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class BookItemCell2 extends ImageCell {
    public ImageView contentFlag;//私有，公共,收藏标记
    public TextView canTest;//可测试
    public TextView title;
    public RoundImageView cover;
    public ImageView collectButton;
    public AutoRelativeLayout gridLayout;

    public BookItemCell2() {
        super(R.drawable.ls_book_default);
    }

    /**
     * The parent is used only to resolve the layout's params; `attachToRoot` false leaves adding
     * the view to the caller.
     */
    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.book_item_layout, parent, false);
        BookItemCell2 cell = new BookItemCell2();

        cell.title = (TextView) view.findViewById(R.id.base_title_bottom);

        cell.canTest = (TextView) view.findViewById(R.id.base_can_test);

        cell.cover = (RoundImageView) view.findViewById(R.id.base_cover);
        cell.contentFlag = (ImageView) view.findViewById(R.id.books_content_flag);
        cell.gridLayout = (AutoRelativeLayout) view.findViewById(R.id.base_grid_layout);
        cell.collectButton = (ImageView) view.findViewById(R.id.collect_btn);
        // The tag ties the row view to its cell, so the lookups by id run once per inflated view
        // rather than on every reuse.
        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {

    }
}
