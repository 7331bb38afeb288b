package github.chrisbanes.photoview;

import android.view.View;

/**
 * Called with the tapped view and the tap's coordinates in it.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
