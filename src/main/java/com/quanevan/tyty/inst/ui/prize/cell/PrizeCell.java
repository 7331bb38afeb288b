/*
 * A grid cell for prize items that binds either an SMdse or an SPrize into the cell_prize layout.
 * inflate puts the views on a new PrizeCell and stores that cell as the root's tag. Callers such
 * as PrizeGridBase.bindView fetch the tag before calling bind. An SMdse with id "-100" switches
 * the cell to its add layout. Any other data shows the image, title and points in the main layout.
 */
package com.quanevan.tyty.inst.ui.prize.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PrizeCell extends ImageCell {


    public TextView titleText;
    public TextView pointsText;
    public TextView actionText;
    public TextView pointsLabel;
    public ColorFiltImageView handleButton;
    public IndexView indexView;
    public RelativeLayout layout;
    private AutoRelativeLayout addLayout;

    public PrizeCell() {
        // Passes R.drawable.ls_prize_empty to the ImageCell constructor.
        super(R.drawable.ls_prize_empty);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against parent without attaching, so the root keeps its XML layout params.
        View convertView = inflater.inflate(R.layout.cell_prize, parent, false);
        PrizeCell cell = new PrizeCell();
        cell.layout = convertView.findViewById(R.id.prize_layout);
        cell.imageView = convertView.findViewById(R.id.prize_imgv);
        cell.titleText = convertView.findViewById(R.id.prize_title_tv);
        cell.pointsText = convertView.findViewById(R.id.prize_points_tv);
        cell.pointsLabel = convertView.findViewById(R.id.points);
        cell.handleButton = convertView.findViewById(R.id.prize_handle_btn);
        cell.indexView = convertView.findViewById(R.id.prize_index_view);
        // The container for the add entry, which is shown only for the placeholder.
        cell.addLayout = convertView.findViewById(R.id.prize_add_imgv);
        cell.pointsText.getPaint().setFakeBoldText(true);
        cell.actionText = convertView.findViewById(R.id.prize_action_btn);
        SkinFacade.setTextViewText(cell.pointsLabel, R.string.description_j_fen);
        convertView.setTag(cell);
        return convertView;
    }


    @Override
    public void bind(int position, Object data,boolean isFocus) {
        if (data instanceof SMdse) {

            SMdse prize = (SMdse) data;
            // "-100" marks the placeholder entry for adding a prize
            if(prize.id.equals("-100")){
                // The placeholder hides the main layout, and sets the handle and index views to
                // INVISIBLE, which keeps their space.
                layout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                handleButton.setVisibility(View.INVISIBLE);
                indexView.setVisibility(View.INVISIBLE);
            }else {
                // Real items set both layouts' visibility, so a recycled cell that last showed the
                // placeholder switches back to the main layout.
                loadImage(prize.snapshotUrl);
                titleText.setText(prize.title);

                // Without a sku, the points read "--". For example, sku.points 300 shows "300".
                if(prize.sku != null){
                    pointsText.setText(String.valueOf(prize.sku.points));
                }
                else{
                    pointsText.setText("--");
                }
                layout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
            }
        } else if (data instanceof SPrize) {
            // SPrize data has no placeholder case. Points come straight from prize.points, and the
            // action label is made visible with the R.string.button_f_xiang text.
            SPrize prize = (SPrize) data;
            loadImage(prize.snapshotUrl);
            titleText.setText(prize.title);
            pointsText.setText(prize.points + "");
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(SkinFacade.getSkinString(R.string.button_f_xiang));
            layout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setSelected(boolean selected) {

    }
}
