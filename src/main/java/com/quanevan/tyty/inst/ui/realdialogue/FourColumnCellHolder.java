/*
 * Builds one table row of four two-line text cells, with fixed widths 170, 215, 95 and 160,
 * through CellBuilder. It keeps the four TextViews as public fields and tags the row view with
 * itself. bind does nothing, so whoever holds the holder must fill in the text.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FourColumnCellHolder implements AdapterCell {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;

    /**
     * getColumnWidths returns this shared array itself, not a copy, so every row and any caller
     * read the same values.
     */
    private static final int[] columnWidths = new int[]{170, 215, 95, 160};

    public static int[] getColumnWidths() {
        return columnWidths;
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        // 什么都不做
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        CellBuilder cellBuilder = new CellBuilder(container.getContext());
        firstText = cellBuilder.addTextCellWithLines(getColumnWidths()[0], 2);
        secondText = cellBuilder.addTextCellWithLines(getColumnWidths()[1], 2);
        thirdText = cellBuilder.addTextCellWithLines(getColumnWidths()[2], 2);
        fourthText = cellBuilder.addTextCellWithLines(getColumnWidths()[3], 2);

        // 背景设为透明
        cellBuilder.getView().setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // 设置文本颜色 - 前三列白色
        firstText.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        secondText.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        thirdText.setTextColor(SkinFacade.getSkinColorId(R.color.white));
        // The fourth column uses the skin's ls_im_text_me color instead of white.
        fourthText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_im_text_me));

        // Tagging the row with this holder lets code that only has the view get back the four
        // TextViews.
        cellBuilder.getView().setTag(this);

        return cellBuilder.getView();
    }
}
