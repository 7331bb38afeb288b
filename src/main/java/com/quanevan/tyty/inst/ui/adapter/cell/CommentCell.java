/*
 * Builds a comment row: it inflates the template, finds the text and the delete button, applies
 * the app typeface to the text and stores the cell in the view tag. `bind` checks for an
 * `SScoreTip` but sets nothing, so the row's content comes from whatever the caller writes into
 * `commentText`.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

public class CommentCell extends CellBase {

    public TextView commentText;
    public ImageView deleteButton;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_comment_template, parent, false);
        CommentCell cell = new CommentCell();
        cell.commentText = view.findViewById(R.id.comment_content);
        cell.deleteButton = view.findViewById(R.id.delete_comment_btn);
        // Only the comment text gets the custom typeface; the delete button keeps its layout
        // styling.
        ViewUtils.applyTypeface(view.getContext(), cell.commentText);
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
        if (object instanceof SScoreTip) {

        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Selection handling is left entirely to `CellBase`.
        super.setSelected(isSelected);
    }
}
