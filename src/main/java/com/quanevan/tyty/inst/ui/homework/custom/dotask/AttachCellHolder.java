/*
 * Inflates the attachment-selection cell and keeps its image, flag and video-flag views in a
 * holder stored as the root view's tag, so the views can be reached from the returned view without
 * searching again. The cell interface's bind and selection hooks are empty, so any filling of the
 * views has to go through the holder's public fields.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;

public class AttachCellHolder implements AdapterCell {
    public ImageView attachImage;
    public View flagView;
    public View videoFlagView;

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.cell_select_attaches, parent, false);
        AttachCellHolder holder = new AttachCellHolder();
        holder.attachImage = ViewUtils.findView2(rootView, R.id.cell_select_attach_imgv);
        holder.flagView = ViewUtils.findView2(rootView, R.id.cell_select_attach_flag);
        holder.videoFlagView = ViewUtils.findView2(rootView, R.id.cell_select_attach_video_flag);
        // The tag is the only link from the returned view back to its holder; callers recover the
        // fields with getTag() and a cast.
        rootView.setTag(holder);
        return rootView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to the static factory, so the interface path and the static path return the
        // same kind of tagged view.
        return createView(inflater, parent);
    }

    /**
     * Empty, so binding through the AdapterCell interface leaves every view as inflated.
     */
    @Override
    public void bind(int position, Object data, boolean inBindMode) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

}
