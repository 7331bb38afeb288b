/*
 * A grid cell for the cell_disguise layout. inflate builds a new DisguiseCell and fills that
 * instance's view fields. It skins the add image and points label, draws the points text bold and
 * sets the date text size. Finally it stores the new instance as the root's tag. Callers reach the
 * views through that tag; the instance that inflate was called on keeps its fields null.
 */
package com.quanevan.tyty.inst.ui.prize.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.mall.model.UserProduct;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBase;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DisguiseCell extends CellBase implements AdapterCell {


    public TextView titleText;
    public TextView pointsText;
    public ColorFiltButton actionButton;
    public TextView pointsLabel;
    public ColorFiltImageView handleButton;
    public IndexView indexView;
    /**
     * Private, so only code inside this class, such as inflate, can set its image.
     */
    private ImageView addImage;
    public AutoRelativeLayout layout;
    public DisguiseImageView disguiseImage;
    public TextView dateText;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so the root keeps its XML layout params
        // without being added to parent.
        View convertView = inflater.inflate(R.layout.cell_disguise, parent, false);
        DisguiseCell cell = new DisguiseCell();
        cell.layout = convertView.findViewById(R.id.disguise_layout);
        cell.disguiseImage = convertView.findViewById(R.id.disguise_imgv);
        cell.titleText = convertView.findViewById(R.id.disguise_title_tv);
        cell.pointsText = convertView.findViewById(R.id.disguise_points_tv);
        cell.pointsLabel = convertView.findViewById(R.id.points);
        cell.handleButton = convertView.findViewById(R.id.disguise_handle_btn);
        cell.indexView = convertView.findViewById(R.id.disguise_index_view);
        cell.addImage = convertView.findViewById(R.id.disguise_add_imgv);
        SkinFacade.setImageViewSrc(cell.addImage,R.drawable.ls_empty_good);
        // setFakeBoldText makes the points number bold through the paint rather than through a
        // bold typeface.
        cell.pointsText.getPaint().setFakeBoldText(true);
        cell.actionButton = convertView.findViewById(R.id.disguise_action_btn);
        // The points label text comes from the skin string resource, so it follows the current
        // skin.
        SkinFacade.setTextViewText(cell.pointsLabel, R.string.description_j_fen);
        cell.dateText = convertView.findViewById(R.id.disguise_date_tv);
        cell.dateText.setTextSize(ViewUtils.getResourceSizePx(cell.dateText.getContext(), R.dimen.font_text_t5));
        // The tag, not this, holds the looked-up views.
        convertView.setTag(cell);
        return convertView;
    }


    @Override
    public void bind(int position, Object data, boolean isFocus) {
        if (data instanceof UserProduct) {

        }
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
