/*
 * View holder for an answer-card list row: it inflates the large or the normal row layout
 * depending on isBigAnswer and exposes the row's multiple-choice check box.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class AnswerCardViewholder extends ViewHolderBase {

    public CheckBox multiChoiceBox;

    public AnswerCardViewholder(ViewGroup parent, int resourceId, boolean isBigAnswer) {

        super(isBigAnswer? R.layout.dialog_answer_card_recyclerview_item_big : R.layout.dialog_answer_card_recyclerview_item, parent, resourceId);

        multiChoiceBox = (CheckBox) findView(R.id.multi_cb_a);
    }
}
