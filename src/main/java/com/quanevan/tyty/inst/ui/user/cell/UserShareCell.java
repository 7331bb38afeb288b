/*
 * A list-row holder for user shares built on ImageCell. createView inflates item_user_share,
 * applies the app typeface and tags the row with the holder. bind fills a snapshot image, a title,
 * a formatted date and a status line from a UserShareObj, and it ignores other objects.
 */
package com.quanevan.tyty.inst.ui.user.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserShareCell extends ImageCell {
    public TextView titleView;
    public TextView dateView;
    public TextView statusView;

    public UserShareCell() {
        // Passes ls_book_default to ImageCell; loadImage in bind works through that base class.
        super(R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup container) {
        // The row is inflated with a null parent, so the container argument is not used and the
        // layout's root layout params are not applied against it.
        View cellView = inflater.inflate(R.layout.item_user_share, null);

        UserShareCell cell = new UserShareCell();
        cell.imageView = (ImageView) cellView.findViewById(R.id.item_user_share_image);

        cell.titleView = (TextView) cellView.findViewById(R.id.item_user_share_title);
        cell.dateView = (TextView) cellView.findViewById(R.id.item_user_share_date);
        cell.statusView =(TextView) cellView.findViewById(R.id.item_user_share_status);

        // The typeface is applied once over the whole inflated tree, before the holder is tagged.
        ViewUtils.applyTypeface(inflater.getContext(), cellView);
        cellView.setTag(cell);
        return cellView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    @Override
    public void bind(int position, Object info, boolean isSelectedItem) {
        if (info instanceof UserShareObj) {
            UserShareObj cellObj = (UserShareObj) info;

            loadImage(cellObj.snapshotUrl);

            titleView.setText(cellObj.title);
            // date is a string and is passed as-is to formatShortDateTimeDefault.
            dateView.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(cellObj.date));

            statusView.setText(cellObj.description);
            // The status text color shows whether a review exists: gray without one, and the
            // stress color with one.
            if (!cellObj.hasReview) {
                statusView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            } else {
                statusView.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            }
        }
    }
}
