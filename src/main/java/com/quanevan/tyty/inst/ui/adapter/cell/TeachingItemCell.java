/*
 * Card cell for a teaching share that shows a cover, title and author name. The static createView
 * inflates the layout into a new holder, hides the margin spacer and tags the view with the
 * holder; bind fills it from an SShare. toggleMarginView sets the spacer from the author line's
 * current visibility, so it must run after whatever hides or shows authorView.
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
import com.quanevan.tyty.inst.R;

public class TeachingItemCell extends ImageCell{

    public TextView titleView;
    public TextView authorView;
    public ColorFiltImageView actionView;
    public View marginView;
    public IndexView indexView;

    public TeachingItemCell() {
        // The default cover drawable is passed to ImageCell.
        super(R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        TeachingItemCell thisCell = new TeachingItemCell();
        View convertView = inflater.inflate(R.layout.layout_teaching_item, parent, false);
        thisCell.imageView = (ImageView) convertView.findViewById(R.id.teaching_imgv);
        thisCell.authorView = (TextView) convertView.findViewById(R.id.teaching_autor_tv);
        thisCell.titleView = (TextView) convertView.findViewById(R.id.teaching_title_tv);

        thisCell.actionView = (ColorFiltImageView)convertView.findViewById(R.id.teaching_action);
        thisCell.marginView = convertView.findViewById(R.id.margin_view);
        // The spacer starts hidden; only toggleMarginView turns it on.
        thisCell.marginView.setVisibility(View.GONE);
        thisCell.indexView = (IndexView) convertView.findViewById(R.id.teaching_index);

        convertView.setTag(thisCell);
        // The typeface is applied to the author and title only.
        ViewUtils.applyTypeface(inflater.getContext(), thisCell.authorView, thisCell.titleView);

        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        // Items that are not an SShare are ignored, and the card keeps its earlier content.
        if (dataItem instanceof SShare){
            SShare share = (SShare)dataItem;
            loadImage(share.snapshotUrl);
            titleView.setText(share.title);
            // The author text is built from the share's user by UserNameHelper.
            authorView.setText(UserNameHelper.getDisplayName(share.user));
        }
    }

    public void toggleMarginView(){
        // The spacer takes the author line's place. An author line that is GONE gives a visible
        // spacer; VISIBLE or INVISIBLE hides it.
        if(authorView.getVisibility() == View.GONE){
            marginView.setVisibility(View.VISIBLE);
        }else{
            marginView.setVisibility(View.GONE);
        }
    }
}
