/*
 * Holds the views of one custom media cell inflated from a fixed layout: the thumbnail image, the
 * video marker and the delete control, each looked up once by id. The image width is forwarded to
 * ViewHolderBase.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class CustomAttachViewholder extends ViewHolderBase {
    public ImageView imageView;
    public View videoFlag;
    public View deleteButton;

    public CustomAttachViewholder(ViewGroup parent, int imageWidth) {
        super(R.layout.cell_custom_media, parent, imageWidth);

        imageView = (ImageView) findView(R.id.cell_custom_media_imgv);
        videoFlag = findView(R.id.cell_custom_media_videoflag);
        deleteButton = findView(R.id.cell_custom_media_delete);
    }
}
