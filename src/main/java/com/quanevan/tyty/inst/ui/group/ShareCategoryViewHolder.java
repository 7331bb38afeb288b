/*
 * Inflates and binds a list row for a share category, with a name and a checkbox, for a cell-based
 * adapter. A shared static factory supplies instances. createView inflates the row, fills a new
 * holder's views, applies the typeface and stores that holder in the view's tag. Binding accepts
 * only SGroupInfo and copies its title and selection flag.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

public class ShareCategoryViewHolder implements AdapterCell {

    /**
     * One factory is shared by every caller and is built from this class object.
     */
    private static CellProvider<ShareCategoryViewHolder> FACTORY =
            new ReflectCellFactory<ShareCategoryViewHolder>(ShareCategoryViewHolder.class);

    public static CellProvider<ShareCategoryViewHolder> getFactory() {
        return FACTORY;
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = null;
        try {
            cellView = inflater.inflate(R.layout.item_share_category_2_readarea, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The holder whose fields are filled here is a new instance, not the one inflate is called
        // on, and it is reachable through the returned view's tag.
        ShareCategoryViewHolder holder = new ShareCategoryViewHolder();
        holder.categoryName = cellView.findViewById(R.id.share_to_read_area_category_name);
        holder.statusBox = cellView.findViewById(R.id.share_to_read_status);
        ViewUtils.applyTypeface(parent.getContext(), holder.categoryName);
        cellView.setTag(holder);
        return cellView;
    }

    public TextView categoryName;
    public CheckBox statusBox;

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int i, Object data, boolean b) {
        bindData(data);
    }

    public void bindData(Object data) {
        // Data of any other type is ignored and leaves the row's previous text and check state in
        // place.
        if (data instanceof SGroupInfo) {
            SGroupInfo groupInfo = (SGroupInfo) data;
            this.categoryName.setText(groupInfo.title);
            this.statusBox.setChecked(groupInfo.isSelect);
        }
    }
}
