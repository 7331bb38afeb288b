/*
 * Grid cell that shows a single image, either a share's snapshot or any photo URL. createView
 * inflates the layout into a new holder, keeps only its image view and tags the view with it. bind
 * loads the snapshot for an SShare item.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

public class UserShareCell extends PhotoWithActionCell {

    public UserShareCell(){
        // The book drawable is passed to the parent as the default image.
        super(R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent){
        View view = inflater.inflate(R.layout.grid_cell_user_share, parent, false);
        UserShareCell cell = new UserShareCell();
        cell.imageView = (ImageView) view.findViewById(R.id.grid_share_photo);
        view.setTag(cell);
        return view;
    }


    public void bindShare(SShare share){
        // Only the share's snapshot URL is used.
        loadImage(share.snapshotUrl);
    }

    /**
     * Loads any given URL into the same image view without needing a share object.
     */
    public void showPhoto(String photoUrl){
        loadImage(photoUrl);
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        if (dataItem instanceof SShare){
            bindShare((SShare)dataItem);
        } else {
            // This runs for every item that is not an SShare.
            showPhoto(null);
        }
    }
}
