/*
 * Holds the grade label of a cell_select_grade cell, looked up once when the holder is built.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class GradeViewHolder extends ViewHolderBase {
    public TextView gradeText;

    public GradeViewHolder(ViewGroup parent, int viewType) {
        super(R.layout.cell_select_grade, parent, viewType);

        gradeText = (TextView) findView(R.id.grade);
    }
}
