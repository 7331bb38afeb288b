/*
 * Shared base for prize order list cells. It binds the parts every order row has, namely the
 * snapshot image, title and request date, while subclasses inflate their own layout, assign the
 * public view fields and add the parts for their role.
 */
package com.quanevan.tyty.inst.ui.prize.cell.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class PrizeRecordCell extends ImageCell {
    public PrizeRecordCell() {
        super(R.drawable.user_head);
    }

    public TextView nameText;
    public ImageView prizeImage;
    public TextView dateText;
    public TextView stateText;
    public TextView cancelText;


    @Override
    public void bind(int position, Object data, boolean selected) {
        // Input that is not an SInstOrder changes nothing, so the views keep what they showed
        // before; the date uses the short default date-time format.
        if (data instanceof SInstOrder) {
            SInstOrder order = (SInstOrder) data;
            if (order != null) {
                AppGlobals.contentObserver.showOriginalPlain(order.snapshotUrl, prizeImage);
                nameText.setText(order.title);
                dateText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(order.requestDate));
            }
        }
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Returns null; each subclass overrides this and assigns the view fields that bind uses.
        return null;
    }
}
