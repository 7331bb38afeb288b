/*
 * Creates and binds cells by reflection. createView instantiates the configured AdapterCell class
 * and returns the view that the new cell inflates. bindView forwards position, data and selection
 * to a cell supplied by the caller.
 */
package com.quanevan.tyty.common.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ReflectCellFactory<T extends AdapterCell> implements CellProvider<T> {

    Class<T> cellClass;

    public ReflectCellFactory(Class<T> cellClass) {
        super();
        this.cellClass = cellClass;
    }

    @Override
    public Class<T> getCellClass() {
        return cellClass;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        try {
            // newInstance needs an accessible no-argument constructor; on failure the exception is
            // printed and createView returns null.
            T cell = cellClass.newInstance();
            return cell.inflate(inflater, parent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void bindView(int position, Object itemData, T cell, boolean isSelected) {
        cell.bind(position, itemData, isSelected);
    }

}
