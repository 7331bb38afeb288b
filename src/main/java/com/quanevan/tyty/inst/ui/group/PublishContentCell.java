/*
 * Cell for one attached item in the publish editor: it inflates cell_publish_content and exposes
 * the image, a video marker and a delete button for the binding code to fill and hook up.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class PublishContentCell extends ViewHolderBase {


    public   ImageView imageView;
    public View videoFlag;
    public View deleteButton;

    /**
     * Passes the fixed layout to ViewHolderBase together with the caller's layoutId.
     */
    public PublishContentCell(ViewGroup parent, int layoutId) {
        super(R.layout.cell_publish_content, parent, layoutId);
        imageView = (ImageView) findView(R.id.cell_pulish_content_imgv);
        videoFlag = (View) findView(R.id.cell_pulish_content_videoflag);
        deleteButton = (View) findView(R.id.cell_pulish_content_delete);
    }
}
