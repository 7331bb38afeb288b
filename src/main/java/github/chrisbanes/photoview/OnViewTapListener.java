package github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Called with the tapped ImageView only, with no tap coordinates.
 */
public interface OnViewTapListener {

    void onViewTap(ImageView view);
}
