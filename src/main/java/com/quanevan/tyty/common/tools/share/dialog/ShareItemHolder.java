/*
 * Row holder for the share dialogs. It inflates a title-plus-checkbox row, keeps both views in the
 * row's tag, and fills them from either a ShareDestinationDialog.Destination or an LSCategory.
 * bind chooses the path by data type. For category data at row 0, outside mode code 11, it also
 * restyles the title.
 */
package com.quanevan.tyty.common.tools.share.dialog;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareItemHolder implements AdapterCell {
    /**
     * Shared provider, a ReflectCellFactory over this class, handed to list controllers through
     * getFactory.
     */
    private static CellProvider<ShareItemHolder> factory =
            new ReflectCellFactory<>(ShareItemHolder.class);

    public static CellProvider<ShareItemHolder> getFactory() {
        return factory;
    }

    public TextView titleView;
    public CheckBox checkBox;

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View convertView;
        try {
            convertView = inflater.inflate(R.layout.item_share_category_2_readarea, parent, false);
        }catch (Exception e){
            // On an inflation failure the trace is printed and null is returned, so the caller
            // gets neither a view nor a holder.
            e.printStackTrace();
            return null;
        }

        ShareItemHolder holder = new ShareItemHolder();

        holder.titleView = (TextView) convertView.findViewById(R.id.share_to_read_area_category_name);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.share_to_read_status);
        // parent must be non-null here, because its context supplies the typeface.
        ViewUtils.applyTypefaceRecursive(parent.getContext(), holder.titleView);
        // ShareDestinationDialog.bindView finds these views again through this tag.
        convertView.setTag(holder);

        return convertView;
    }

    public void bindCategory(Object data, boolean isSelected) {
        // Data that is not an LSCategory leaves the row unchanged.
        if (data instanceof LSCategory) {
            LSCategory category = (LSCategory) data;

            titleView.setText(category.title);

            checkBox.setChecked(isSelected);
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        if (data instanceof ShareDestinationDialog.Destination) {
            bindDestination(position, (ShareDestinationDialog.Destination) data, isSelected);
        } else {
            bindCategory(data, isSelected);
            // 第一项标题的描述部分使用强调色和字号
            if (position == 0 && !AppGlobals.isModeCode11()) {
                SpanHelper helper = new SpanHelper();
                SpannableString sp = SpanHelper.sizeAndColorRange(((LSCategory) data).title, SkinFacade.getSkinString( R.string.title_qbnr).length(),
                        SkinFacade.getSkinString( R.string.description_jglykj).length(), SkinFacade.getSkinColorId(R.color.text_stress_color),
                        titleView.getResources().getDimensionPixelSize(R.dimen.text_content_normal_font));
                titleView.setText(sp);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Left empty; selection shows through the checkbox set in bind.
     */
    @Override
    public void setSelected(boolean selected) {

    }

    private void bindDestination(int position, ShareDestinationDialog.Destination data, boolean isSelected) {
        titleView.setText(data.title);
        checkBox.setChecked(isSelected);
    }

}
