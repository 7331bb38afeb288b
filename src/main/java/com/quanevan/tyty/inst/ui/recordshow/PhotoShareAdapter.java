/*
 * Creates and binds ShareRecordCell views for SShare items. The compact flag is fixed at
 * construction and picks both the layout passed to ShareRecordCell.createView and the bind call
 * that bindView uses. The action type set through setActionType is applied to each cell the next
 * time it is bound.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareRecordCell;

public class PhotoShareAdapter implements CellFactory<SShare> {

    private LayoutInflater inflater;
    private boolean compact;
    /**
     * Starts as none in the constructor, and a change only shows on cells bound after it.
     */
    private PhotoWithActionCell.eActionType actionType;

    public void setActionType(PhotoWithActionCell.eActionType actionType) {
        this.actionType = actionType;
    }

    public PhotoShareAdapter(LayoutInflater inflater, boolean compact) {
        this.inflater = inflater;
        this.actionType = PhotoWithActionCell.eActionType.none;
        this.compact = compact;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ShareRecordCell.createView(inflater, parent, compact);
    }

    @Override
    public Class<?> getCellClass() {
        return ShareRecordCell.class;
    }

    @Override
    public void bindView(int position, View convertView, SShare data) {
        // The tag is cast to ShareRecordCell without a check, so this relies on views made by
        // createView2.
        ShareRecordCell cell = (ShareRecordCell) convertView.getTag();
        cell.showAction(actionType);

        // Compact cells get bindSharePhoto with no position, and full cells get bindIndexedShare
        // with the list position.
        if (compact) {
            cell.bindSharePhoto(data, false);
        } else {
            cell.bindIndexedShare(data, position, false);
        }

    }

    @Override
    public void updateSelection(View convertView, boolean selected) {
        // Views whose tag is not an AdapterCell, including a null tag, are left unchanged.
        if (convertView.getTag() instanceof com.quanevan.tyty.common.ui.adapter.cell.AdapterCell) {
            com.quanevan.tyty.common.ui.adapter.cell.AdapterCell cell = (com.quanevan.tyty.common.ui.adapter.cell.AdapterCell) convertView.getTag();
            cell.setSelected(selected);
        }
    }
}
