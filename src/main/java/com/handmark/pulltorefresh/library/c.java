package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Book keeping class for managing Over scroll with Pull-to-Refresh View.
 */
public final class c {

	/**
	 * Helper method for Over Scrolling that encapsulates all of the necessary
	 * function.
	 * 
	 * @param view
	 *            - PullToRefreshView which is getting over scrolled.
	 * @param deltaX
	 *            - Over scroll amount in pixels, along the X-axis.
	 * @param scrollX
	 *            - Current X-scroll value.
	 * @param deltaY
	 *            - Over scroll amount in pixels, along the Y-axis.
	 * @param scrollY
	 *            - Current Y-scroll value.
	 * @param isTouchEvent
	 *            - True if the view is currently being touched.
	 */
	public static void a(PullToRefreshBase<?> view, int deltaX,
			int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
		// A scroll range of 0 treats the content end as position 0.
		a(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
	}

	/**
	 * Helper method for Over Scrolling that encapsulates all of the necessary
	 * function.
	 * 
	 * @param view
	 *            - PullToRefreshView which is getting over scrolled.
	 * @param deltaX
	 *            - Over scroll amount in pixels, along the X-axis.
	 * @param scrollX
	 *            - Current X-scroll value.
	 * @param deltaY
	 *            - Over scroll amount in pixels, along the Y-axis.
	 * @param scrollY
	 *            - Current Y-scroll value.
	 * @param scrollRange
	 *            - Scroll range of the view, used to detect over-scrolling
	 *            past its end.
	 * @param isTouchEvent
	 *            - True if the view is currently being touched.
	 */
	public static void a(PullToRefreshBase<?> view, int deltaX,
			int scrollX, int deltaY, int scrollY, int scrollRange,
			boolean isTouchEvent) {
		// The defaults are no fade distance and a 1:1 header movement.
		a(view, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, 1.0f,
				isTouchEvent);
	}

	/**
	 * Helper method for Over Scrolling that encapsulates all of the necessary
	 * function.
	 * 
	 * @param view
	 *            - PullToRefreshView which is getting over scrolled.
	 * @param deltaX
	 *            - Over scroll amount in pixels, along the X-axis.
	 * @param scrollX
	 *            - Current X-scroll value.
	 * @param deltaY
	 *            - Over scroll amount in pixels, along the Y-axis.
	 * @param scrollY
	 *            - Current Y-scroll value.
	 * @param scrollRange
	 *            - Scroll range of the view, used to detect over-scrolling
	 *            past its end.
	 * @param fadeDistance
	 *            - Distance in pixels beyond the scroll bounds that must be
	 *            exceeded before the header is moved.
	 * @param scaleFactor
	 *            - A float value for the scale factor, making the header appear
	 *            faster/slower than overscroll
	 * @param isTouchEvent
	 *            - True if the view is currently being touched.
	 */
	public static void a(PullToRefreshBase<?> view, int deltaX,
			int scrollX, int deltaY, int scrollY, int scrollRange,
			int fadeDistance, float scaleFactor, boolean isTouchEvent) {
		int oldScrollValue;
		int delta;
		switch (view.getPullToRefreshScrollDirection()) {
		case HORIZONTAL:
			oldScrollValue = view.getScrollX();
			delta = deltaX;
			// For horizontal scrolling the X value is stored in scrollY, so the code below handles
			// both axes the same way.
			scrollY = scrollX;
			break;
		case VERTICAL:
		default:
			oldScrollValue = view.getScrollY();
			delta = deltaY;
			break;
		}
		if (view.isPullToRefreshOverScrollEnabled() && !view.isRefreshing()) {
			PullToRefreshBase.Mode mode = view.getMode();
			// This reacts only to non-touch overscroll, such as a fling, with a nonzero delta.
			if (mode.permitsPullToRefresh() && !isTouchEvent
					&& delta != 0) {
				// For example, delta -30 at scrollY 0 gives -30. With fade distance 0 that is
				// below 0, so the header path runs.
				int newScrollValue = delta + scrollY;
				if (newScrollValue < 0 - fadeDistance) {
					if (mode.showHeaderLoadingLayout()) {
						// The state becomes OVERSCROLLING only when the view has not been moved
						// yet.
						if (0 == oldScrollValue) {
							view.setState(PullToRefreshBase.State.OVERSCROLLING);
						}
						// For example, old 0, new -30 and scale 1.0 give a header scroll of -30.
						view.setHeaderScroll((int) (scaleFactor * (oldScrollValue + newScrollValue)));
					}
				} else if (newScrollValue > (scrollRange + fadeDistance)) {
					if (mode.showFooterLoadingLayout()) {
						if (0 == oldScrollValue) {
							view.setState(PullToRefreshBase.State.OVERSCROLLING);
						}
						// Only the distance past the range counts. With range 500, new 530, old 0
						// and scale 1.0, the result is 30.
						view.setHeaderScroll((int) (scaleFactor * (oldScrollValue
								+ newScrollValue - scrollRange)));
					}
				} else if (Math.abs(newScrollValue) <= fadeDistance
						|| Math.abs(newScrollValue - scrollRange) <= fadeDistance) {
					// Coming back within the fade distance of either end resets the state.
					view.setState(PullToRefreshBase.State.RESET);
				}
			} else if (isTouchEvent
					&& PullToRefreshBase.State.OVERSCROLLING == view.getState()) {
				// A new touch cancels an overscroll that is still in progress.
				view.setState(PullToRefreshBase.State.RESET);
			}
		}
	}

	/**
	 * @param view
	 *            - View to check
	 * @return true if the View currently has Over Scroll enabled
	 */
	static boolean a(View view) {
		return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
	}
}
