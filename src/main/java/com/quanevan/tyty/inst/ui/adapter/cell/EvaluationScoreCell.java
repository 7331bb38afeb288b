/*
 * Builds a row in code showing a user's avatar with head pendant, the nickname, a title and an
 * editable score between minus and add buttons. `inflate` lays out the four columns with
 * `CellBuilder` and tags the row with this cell, and `bind` fills them from an `SEvaluationScore`,
 * ignoring other data. The column weights are exposed through `getColumnWeights`.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SEvaluationScore;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeEditText;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeTextView;

/**
 * 素材评价 成绩 cell
 */
public class EvaluationScoreCell extends ImageCell {
    private static CellProvider<EvaluationScoreCell> CREATOR = new ReflectCellFactory<>(EvaluationScoreCell.class);

    /**
     * `getColumnWeights` returns this array itself, so writing to it changes the weights of every
     * row built afterwards.
     */
    private static final int[] columnWeights = new int[]{2, 6, 10, 4};

    public static int[] getColumnWeights() {
        return columnWeights;
    }

    public TextView nickname;
    public TextView title;
    public DisguiseImageView avatar;
    public StrokeEditText scoreInput;
    public StrokeTextView minusButton;
    public StrokeTextView addButton;

    public EvaluationScoreCell() {
        super(R.drawable.user_head);
    }

    public static CellProvider<EvaluationScoreCell> getCreator() {
        return CREATOR;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {

        CellBuilder builder = new CellBuilder(parent.getContext());
        // With margins on, each built-in column gets half of `list_cell_item_margin` on both
        // sides, and the row gets the same padding.
        builder.setMarginEnabled(true);

        // The call order sets the columns left to right: avatar, nickname, title, score. Their
        // weights come out as 2, 6, 10 and 4.
        avatar = builder.addDisguiseHeadCell(getColumnWeights()[0]);
        nickname = builder.addTextCellWithLines(getColumnWeights()[1], 2);
        title = builder.addTextCellWithLines(getColumnWeights()[2], 2);

        // Unlike the three columns before it, this inflated column gets no item margins. Its
        // minus, add and input views are looked up inside it, so the layout must contain those
        // ids.
        View scoreLayout = builder.addInflatedCell(getColumnWeights()[3], R.layout.cell_check_workcell_listview);
        minusButton = (StrokeTextView) scoreLayout.findViewById(R.id.check_workcell_minus_btn);
        addButton = (StrokeTextView) scoreLayout.findViewById(R.id.check_workcell_add_btn);
        scoreInput = (StrokeEditText) scoreLayout.findViewById(R.id.check_workcell_input_edit);

        builder.getView().setTag(this);

        return builder.getView();
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        if (data instanceof SEvaluationScore) {
            SEvaluationScore item = (SEvaluationScore) data;
            // `item.cacheUser` must be non-null, since every view here reads from it.
            avatar.setSourceUrl(item.cacheUser.photoUrl);
            // dress may be null; the head pendant is set only when it is present, else hidden.
            if (item.cacheUser.dress != null) {
                avatar.setDisguise(item.cacheUser.dress.headPendant);
            } else {
                avatar.getDisguiseIv().setVisibility(View.GONE);
            }
            nickname.setText(item.cacheUser.nickname);
            title.setText(item.title);

            // The score is shown as its decimal string, e.g. 85 becomes "85".
            scoreInput.setText(String.valueOf(item.score));
        }
    }
}
