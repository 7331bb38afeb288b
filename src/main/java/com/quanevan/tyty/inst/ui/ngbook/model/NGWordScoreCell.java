/*
 * View holder for a score cell: it inflates the score layout through the base class with the given
 * style id, then looks up the score container and its text view.
 */
package com.quanevan.tyty.inst.ui.ngbook.model;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class NGWordScoreCell extends ViewHolderBase {
    public AutoRelativeLayout scoreLayout;
    public TextView scoreText;

    public NGWordScoreCell(ViewGroup parentView, int cellStyleId) {
        super(R.layout.cell_ng_word_score, parentView, cellStyleId);

        scoreLayout = (AutoRelativeLayout) findView(R.id.score_rl);
        scoreText = (TextView) findView(R.id.score_tv);
    }
}
