/*
 * List row for a teaching share that shows a cover, title and short formatted date. createView
 * inflates the row, fills a new holder's fields and tags the view with it. bind forwards to
 * bindShare, which fills the row only for SShare items.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

public class TeachingListItemCell extends ImageCell {

    /**
     * The divider is public, while title and date are private and set only through bind.
     */
    public View containerLine;
    private TextView titleView;
    private TextView dateView;

    public TeachingListItemCell() {
        super(R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        TeachingListItemCell thisCell = new TeachingListItemCell();
        View convertView = inflater.inflate(R.layout.layout_teaching_list_item, parent, false);
        thisCell.imageView = (ImageView) convertView.findViewById(R.id.teaching_snapshot_img);
        thisCell.titleView = (TextView) convertView.findViewById(R.id.teaching_title_tv);
        thisCell.dateView = (TextView) convertView.findViewById(R.id.teaching_date_tv);

        thisCell.containerLine = convertView.findViewById(R.id.container_line);
        convertView.setTag(thisCell);
        // The typeface goes on the title and date.
        ViewUtils.applyTypeface(inflater.getContext(), thisCell.titleView, thisCell.dateView);

        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }


    private void bindShare(Object dataItem) {
        // Any other item type leaves the row as it was last bound.
        if (dataItem instanceof SShare) {
            SShare share = (SShare) dataItem;
            loadImage(share.snapshotUrl);
            titleView.setText(share.title);
            // share.date is formatted with the shared timestamp formatter's short date-time form.
            dateView.setText(DateTimeUtils.timestampFormatter.formatShortDateTimeDefault(share.date));
        }
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        bindShare(dataItem);

    }
}
