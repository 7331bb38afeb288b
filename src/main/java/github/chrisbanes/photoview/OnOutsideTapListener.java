/*
 * Receives a view and the x and y tap coordinates.
 */
package github.chrisbanes.photoview;

import android.view.View;

public interface OnOutsideTapListener {

    void onOutsideTap(View view, float x, float y);
}
