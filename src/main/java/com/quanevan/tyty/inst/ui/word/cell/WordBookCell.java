/*
 * Supplies a fixed word-book cell that serves as both the cell and its own provider. createView
 * inflates the cell_wordbook layout, skins the card background and paints the inner layout with a
 * chosen drawable. Binding and selection do nothing, so the cell looks the same at every position;
 * only that drawable, set by create or the int constructor, differs.
 */
package com.quanevan.tyty.inst.ui.word.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordBookCell implements AdapterCell, CellProvider {

    /**
     * Static and shared by every instance, so getCellClass gives the same answer whatever
     * background an instance carries.
     */
    private static CellProvider<WordBookCell> FACTORY = new ReflectCellFactory<>(WordBookCell.class);
    /**
     * The default inner background, used by the no-argument constructor; it comes from the common
     * module's R, while the layout and ids come from the inst module's R.
     */
    private int backgroundRes = R.drawable.ls_add_item_btn;

    public static CellProvider<WordBookCell> create(int resId) {
        return new WordBookCell(resId);
    }

    public WordBookCell() {

    }

    public WordBookCell(int resId) {
        this.backgroundRes = resId;
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(com.quanevan.tyty.inst.R.layout.cell_wordbook, parent, false);
        View bgView = v.findViewById(com.quanevan.tyty.inst.R.id.bg_view);
        bgView.setBackground(SkinFacade.getSkinDrawable(com.quanevan.tyty.inst.R.drawable.ls_card_bg_9));

        AutoLinearLayout childLayout = (AutoLinearLayout) v.findViewById(com.quanevan.tyty.inst.R.id.child_layout);
        childLayout.setBackground(SkinFacade.getSkinDrawable(backgroundRes));
        // The tag is the cell object itself, not a separate holder.
        v.setTag(this);
        return v;
    }

    @Override
    public void bind(int position, Object item, boolean isReuse) {

    }

    @Override
    public Class getCellClass() {
        return FACTORY.getCellClass();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflate(layoutInflater, viewGroup);
    }

    @Override
    public void bindView(int position, Object item, Object owner, boolean isReuse) {
        bind(position, item, isReuse);
    }

    @Override
    public void setSelected(boolean isSelect) {

    }
    
}
