/*
 * Shows one reading-history entry: cover, book title, story title, last read time and a delete
 * icon. create inflates item_read_history, caches the views, applies the shared typeface to the
 * three texts and tags the view with the holder. The generic bind accepts only SUserUsageRecord
 * data and ignores anything else. It always passes deleteMode false, so the delete icon shows only
 * when bindRecord is called directly with true.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

public class ReadHistoryCell extends ImageCell {
    public RoundImageView deleteIcon;
    public ImageView coverImage;
    public AutofitTextView bookTitle;
    public AutofitTextView storyTitle;
    public AutofitTextView readTime;
    public ReadHistoryCell() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_read_history, null);

        ReadHistoryCell cell = new ReadHistoryCell();
        cell.deleteIcon = (RoundImageView) itemView.findViewById(R.id.detele_read_history);
        cell.coverImage = (ImageView) itemView.findViewById(R.id.book_img);
        cell.bookTitle = (AutofitTextView) itemView.findViewById(R.id.book_title);
        cell.storyTitle = (AutofitTextView) itemView.findViewById(R.id.story_title);
        cell.readTime = (AutofitTextView) itemView.findViewById(R.id.read_time);

        ViewUtils.applyTypeface(inflater.getContext(), cell.bookTitle, cell.storyTitle, cell.readTime);

        itemView.setTag(cell);
        return itemView;
    }

    @Override
    public void bind(int position, Object data, boolean fromScrollingOverflow) {
        // Data of any other type leaves the views with whatever a previous bind set.
        if (data instanceof SUserUsageRecord) {
            SUserUsageRecord record = (SUserUsageRecord) data;

            bindRecord(position, record, fromScrollingOverflow, false);
        }
    }

    public void bindRecord(int position, SUserUsageRecord record, boolean fromScrollingOverflow, boolean deleteMode) {

        // Loads the cover through AppGlobals.contentObserver into coverImage, not through
        // ImageCell's loadImage.
        AppGlobals.contentObserver.showOriginalPlain(record.mediaCover, coverImage);

        // Auto-fit sizing is switched off on all three texts before they are set.
        readTime.setSizeToFit(false);
        bookTitle.setSizeToFit(false);
        storyTitle.setSizeToFit(false);

        bookTitle.setText(record.mediaTitle);
        storyTitle.setText(record.lessonTitle);
        // Any exception from date formatting is caught and printed. The delete icon state below is
        // still applied, but readTime then keeps its previous text.
        try {

            // An empty or null modifyDate shows "--" instead of being parsed.
            if(!TextUtils.isEmpty(record.modifyDate)){
                readTime.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(record.modifyDate));
            }else {
                readTime.setText("--");
            }
        } catch (Exception es) {
            es.printStackTrace();
        }

        if (deleteMode) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the row does not shift when
            // delete mode changes.
            deleteIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
