/*
 * Inflates and binds a cell for a ContentManagerItem. inflate loads the layout, stores the image,
 * title, red-dot and parent views on a new holder, and sets that holder as the view's tag. bind
 * fills this holder's views from the item. The subtitle string goes to the shared image loader as
 * the image source, together with the item's skin drawable. The same listener is set on both the
 * image and the whole cell.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ContentManagerItemHolder implements AdapterCell {
    private ImageView imageView;
    private TextView titleView;
    private TextView redDotView;
    private AutoRelativeLayout parentLayout;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_content_manager, parent, false);

        ContentManagerItemHolder holder = new ContentManagerItemHolder();
        holder.imageView = (ImageView) v.findViewById(R.id.content_manager_item_imgv);
        holder.titleView = (TextView) v.findViewById(R.id.content_manager_item_title_tv);
        holder.redDotView = (TextView) v.findViewById(R.id.content_manager_item_redot_tv);
        holder.parentLayout = (AutoRelativeLayout) v.findViewById(R.id.content_manager_item_parent);
        v.setTag(holder);
        return v;
    }

    @Override
    public void setSelected(boolean selected) {

    }


    @Override
    public void bind(int position, Object data, boolean selected) {
        // Data of any other type is ignored, and the views stay as they were.
        if (data instanceof ContentManagerItem) {
            ContentManagerItem item = (ContentManagerItem) data;
            AppGlobals.contentObserver.displayImage(item.subtitle, imageView, SkinFacade.getSkinDrawable(item.imageResId));
            titleView.setText(item.title);

            // Which badge drives the dot depends on whether the subject config has a material
            // library. When showRedDot is false, no badge is bound here.
            if (item.showRedDot) { // 显示红点
                if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                	AppGlobals.runtimeConfig.badges.materialLibraryBadge.bindView(redDotView);
                } else{
                	AppGlobals.runtimeConfig.badges.defaultBadge.bindView(redDotView);
                }
            }
            imageView.setOnClickListener(item.clickListener);
            parentLayout.setOnClickListener(item.clickListener);
        }
    }
}
