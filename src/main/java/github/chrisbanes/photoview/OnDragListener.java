package github.chrisbanes.photoview;

/**
 * Has the same signature as OnGestureListener.onDrag.
 */
public interface OnDragListener {
    /**
     * 回调每次拖动时的 x, y 偏移量
     */
    void onDrag(float dx, float dy);
}
