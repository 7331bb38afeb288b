/*
 * Adapter cell for a manager entry. inflate builds a new MainManagerItem holding the looked-up
 * views and stores it as the item view's tag, so the instance inflate is called on keeps null
 * fields and callers must use the tagged cell. bind and setSelected do nothing. getRdt and
 * getRdtOnly always return null, so any caller going through MainItemView must handle null badges.
 */
package com.quanevan.tyty.inst.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class MainManagerItem implements AdapterCell, MainItemView {
    public AutoLinearLayout contentLayout;
    public ColorFiltImageView iconView;
    public TextView labelTv;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        View itemView = inflater.inflate(R.layout.item_main_manager, container, false);
        MainManagerItem cell = new MainManagerItem();
        cell.contentLayout = (AutoLinearLayout) itemView.findViewById(R.id.manager_item_content);
        cell.iconView = (ColorFiltImageView) itemView.findViewById(R.id.manager_item_icon);
        cell.labelTv = (TextView) itemView.findViewById(R.id.manager_item_tv);
        itemView.setTag(cell);
        return itemView;
    }

    @Override
    public void bind(int position, Object item, boolean isSelected) {

    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override
    public ImageView getImgv() {
        return iconView;
    }

    @Override
    public TextView getRdt() {
        return null;
    }

    @Override
    public TextView getRdtOnly() {
        return null;
    }
}
