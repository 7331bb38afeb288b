/*
 * Base for cells that show one cover image, held in imageView or, when that is null, in
 * circleImageView. loadImageInternal remembers the last requested URL in imageUrl and skips a
 * repeat unless forced. A failed load or a missing URL clears it, and a missing URL also shows the
 * placeholder, so the next request retries.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;

public abstract class ImageCell extends CellBase implements AdapterCell {

    public ImageView imageView       = null;
    public RoundImageView circleImageView   = null;
    private String    imageUrl        = null;
    private boolean   selected        = false;
    private int placeholderRes = 0;


    public ImageCell(int placeholderRes)
    {
        this.placeholderRes = placeholderRes;
    }

    public void setPlaceholder(int placeholderRes)
    {
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void setSelected(boolean selected) {
        // Moving from unselected to selected forces a reload of the remembered URL; deselecting
        // shows the placeholder but keeps the URL.
        if (selected) {
            loadImageInternal(imageUrl,  !this.selected);
        } else {
            AppGlobals.contentObserver.showResource(imageView == null ? circleImageView : imageView, placeholderRes, false);
        }
        this.selected = selected;
    }


    public void loadImage(String url)
    {
        // force is true while unselected, so only a selected cell skips reloading the same URL.
        loadImageInternal(url,  !selected);
    }

    private void loadImageInternal(String url, boolean force) {
        if (url != null && !url.isEmpty() ) {
            if(!force && imageUrl != null && imageUrl.equals(url))
            {
                return;
            }
            imageUrl = url;
            AppGlobals.contentObserver.showMediumCover(url, imageView == null ? circleImageView : imageView, false, placeholderRes, new LoadCallback()
            {
                @Override
                public void onResult(boolean success)
                {
                    if (!success)
                    {
                        imageUrl = null;
                    }
                }
            });
        }else
        {
            AppGlobals.contentObserver.showResource(imageView == null ? circleImageView : imageView, placeholderRes, false);
            imageUrl = null;
        }
    }
}
