/*
 * Grid cell for a shared recording. It shows the author photo, title, flower count and author
 * name, an optional action button and an optional rank badge. create inflates
 * grid_cell_record_show, caches the views and hides the index view. bindShare fills the data,
 * bindIndexed adds the rank, and bindWithAction first applies showAction from the parent class,
 * then binds with the rank. The generic bind calls bindShare with fromOverflow false, which hides
 * the action button.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

public class RecordShowCell extends PhotoWithActionCell {

    public TextView titleText;
    public TextView authorText;
    public TextView flowerText;
    public IndexView indexView;

    public RecordShowCell() {
        super(R.drawable.ls_head);
    }

    private static CellProvider<RecordShowCell> factory = new ReflectCellFactory<>(RecordShowCell.class);

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_cell_record_show, parent, false);

        RecordShowCell cell = new RecordShowCell();
        cell.imageView = (ImageView) view.findViewById(R.id.grid_cell_photo);
        cell.actionButton = (ColorFiltImageView) view.findViewById(R.id.grid_cell_action);

        cell.flowerText = (TextView) view.findViewById(R.id.record_flower_tv);
        cell.authorText = (TextView) view.findViewById(R.id.grid_cell_auther);
        cell.titleText = (TextView) view.findViewById(R.id.grid_cell_title);
        cell.indexView = (IndexView) view.findViewById(R.id.indexview);
        // Starts hidden, so only bindIndexed makes the rank visible.
        cell.indexView.setVisibility(View.GONE);

        ViewUtils.applyTypeface(inflater.getContext(), cell.flowerText, cell.authorText, cell.titleText);

        view.setTag(cell);
        return view;
    }

    public void bindShare(SShare share, boolean fromOverflow) {

        if (share.user != null) {
            loadImage(share.user.photourl);
        } else {
            // The cast selects the String overload of loadImage when the share has no user.
            loadImage((String) null);
        }
        titleText.setText(share.title);

        // The flower count is shown as its decimal text, for example 12 becomes "12".
        flowerText.setText(String.valueOf(share.flower).trim());
        // The author is set only when a display name exists; otherwise authorText is cleared.
        if (share.user != null && UserNameHelper.getDisplayName(share.user) != null) {
            authorText.setText(UserNameHelper.getDisplayName(share.user));
        } else {
            authorText.setText("");
        }

        // The action button is visible only for overflow binds. Otherwise it is GONE, so it takes
        // no space.
        if (fromOverflow) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }

    }

    public void bindIndexed(SShare share, int index, boolean fromOverflow) {
        bindShare(share, fromOverflow);
        indexView.setVisibility(View.VISIBLE);
        // Shows a 1-based rank capped at 999. Index 0 shows "1", 998 shows "999", and 5000 also
        // shows "999".
        indexView.setText(String.valueOf(index+1 >= 999 ? 999 : index + 1));
    }

    /**
     * showAction runs before the data bind, so the action type is in place before bindShare sets
     * the button's visibility.
     */
    public void bindWithAction(SShare share, int index, boolean fromOverflow, eActionType actionType) {
        showAction(actionType);
        bindIndexed(share, index, fromOverflow);
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean fromScrollingOverflow) {
        // Data of any other type is ignored, and the views keep their previous content.
        if (data instanceof SShare) {
            bindShare((SShare) data, false);
        }
    }

}
