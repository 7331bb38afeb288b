/*
 * Creates and binds RecordShowCell views for SShare items in the starred-works grids, passing one
 * shared selectable flag into every bind so the cells can show selecting mode.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.ui.adapter.cell.RecordShowCell;

public class ShareListAdapter implements CellFactory<SShare> {


    private Activity activity;
    /**
     * Affects only cells bound after the change, so RecordShowTabPage refreshes the fragment right
     * after setting it.
     */
    private boolean selectable;

    public ShareListAdapter(Activity activity_) {
        activity = activity_;
    }

    public void setSelectable(boolean b) {
        selectable = b;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return RecordShowCell.create(activity.getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return RecordShowCell.class;
    }

    @Override
    public void bindView(int position, View convertView, SShare data) {
        RecordShowCell cell = (RecordShowCell) convertView.getTag();
        cell.bindIndexed(data, position, selectable);
        // Storing the share on the action button's tag lets it be read back from that button.
        cell.actionButton.setTag(data);
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (convertView.getTag() instanceof com.quanevan.tyty.common.ui.adapter.cell.AdapterCell) {
            com.quanevan.tyty.common.ui.adapter.cell.AdapterCell cell = (com.quanevan.tyty.common.ui.adapter.cell.AdapterCell) convertView.getTag();
            cell.setSelected(selected);
        }
    }
}
