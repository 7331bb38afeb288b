/*
 * Receives a scale factor and the x and y focus point.
 */
package github.chrisbanes.photoview;

public interface OnScaleChangeListener {

    /**
     * 缩放事件回调，监听 ImageView 缩放情况
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
