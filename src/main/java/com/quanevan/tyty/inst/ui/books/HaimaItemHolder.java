/*
 * Adapter cell that inflates item_haima and fills it from a Paper. It sets the cover image, splits
 * the title into title and subtitle, shows a bought label when the paper is active, and shows a
 * continue icon when the paper is the last one viewed. inflate stores a new holder in the view's
 * tag, while bind writes to the fields of the instance it is called on. So bind must be called on
 * the holder taken from the tag.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class HaimaItemHolder implements AdapterCell {

    public ImageView coverImage;
    public ImageView continueIcon;
    public TextView titleView;        //大标题
    public TextView subtitleView;    //小副标题
    public TextView boughtView;
    public AutoRelativeLayout container;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_haima, parent, false);
        HaimaItemHolder holder = new HaimaItemHolder();
        holder.coverImage = view.findViewById(R.id.haima_item_imgv);
        holder.continueIcon = view.findViewById(R.id.haima_item_continue);
        holder.titleView = view.findViewById(R.id.haima_item_title_tv);
        holder.subtitleView = view.findViewById(R.id.haima_item_title_sub_tv);
        holder.boughtView = view.findViewById(R.id.haima_item_bought_tv);
        holder.container = view.findViewById(R.id.haima_item_container);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int index, Object holderObj, boolean selected) {
        Paper paper = (Paper) holderObj;
        AppGlobals.contentObserver.displayImage(paper.snapshotUrl, coverImage, R.drawable.ls_haima_img);

        // Only the first two space-separated parts are used: "Book One Extra" gives title "Book"
        // and subtitle "One". A title without a space goes wholly to titleView, and the subtitle
        // is left as it was.
        if (!TextUtils.isEmpty(paper.title) && paper.title.split(" ").length > 1) {
            String[] str = paper.title.split(" ");
            titleView.setText(str[0]);
            subtitleView.setText(str[1]);
        } else {
            titleView.setText(paper.title);
        }

        boughtView.setVisibility(paper.isActive ? View.VISIBLE : View.GONE);

        // Shows the continue icon when the last viewed media id equals this paper's content id.
        // StoryBookGridView saves that id as a paper's content id when a book is opened.
        String mediaId = AppGlobals.downloadManager.getLastViewMediaId();
        if (mediaId.equals(paper.getContentId())) {
            continueIcon.setVisibility(View.VISIBLE);
        } else {
            continueIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
