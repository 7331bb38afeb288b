/*
 * Defines the holder for one product grid or list item, which pairs a cover image from ImageCell
 * with title, time, delete, collect, index, badge and flag views. create inflates
 * product_item_layout, looks up each view, picks the flag label's text size by app language,
 * applies the shared typeface and stores the holder as the view's tag. bind has no body, so
 * nothing in this class puts data into these views; the views are public fields so code holding
 * the cell can fill them.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

public class ProductCell extends ImageCell{
    // 课本名字
    public TextView bottomTitle;
    //    新增时间
    public TextView timeText;
    // 删除
    public ColorFiltImageView deleteBtn;
    // 收藏
    public ColorFiltImageView collectBtn;
    // 索引标签
    public IndexView indexView;

//    新内容未看见角标
    public TextView redDotText;

    public TextView contentFlag;

//    标签图标
    public ColorFiltImageView flagImage;

    public ProductCell() {
        super(R.drawable.ls_book_default);
    }

    /**
     * Inflates without attaching to parent, so the caller's adapter adds the view. The returned
     * view carries the holder in its tag, and getTag gives back the same ProductCell with every
     * lookup already done.
     */
    public static View create(LayoutInflater inflater, ViewGroup parent){
        View view = inflater.inflate(R.layout.product_item_layout,parent,false);

        ProductCell cell = new ProductCell();
        cell.bottomTitle = (TextView)view.findViewById(R.id.base_title_bottom);
        cell.timeText = (TextView)view.findViewById(R.id.base_title_time);
        cell.imageView = (ImageView)view.findViewById(R.id.base_cover);
        cell.deleteBtn = (ColorFiltImageView)view.findViewById(R.id.delete_btn);
        cell.collectBtn = (ColorFiltImageView)view.findViewById(R.id.collect_btn);
        cell.indexView = (IndexView)view.findViewById(R.id.index);

        cell.contentFlag = (TextView)view.findViewById(R.id.books_content_flag);
        cell.flagImage = (ColorFiltImageView)view.findViewById(R.id.flag_cfiv);
//        需要缩放比例
        cell.contentFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(cell.contentFlag.getContext(),
                AppGlobals.kidsSetting.language != eLan.ch ?
                R.dimen.text_button_name_mini_font:R.dimen.text_button_normal_font_small));

        cell.redDotText = (TextView) view.findViewById(R.id.book_red_dot_tv);

        // Only the title and the index view get the custom typeface. The time, badge and flag
        // texts keep the layout's font.
        ViewUtils.applyTypeface(inflater.getContext(), cell.bottomTitle,cell.indexView);

        view.setTag(cell);
        return view;
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean fromScrollingOverflow) {

    }



}
