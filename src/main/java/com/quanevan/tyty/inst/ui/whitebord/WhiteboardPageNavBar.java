/*
 * Manages a page navigation bar: the page label, previous and next arrows, and whether the bar is
 * shown. updatePageNav stores the page count and index and decides visibility from board mode,
 * page count and scrolling; updateArrowState or updateArrowClickable then read those stored values
 * to set which arrows can be clicked, so they must run after it.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;

public class WhiteboardPageNavBar {
    private boolean navEnabled;
    public ViewGroup navContainer;
    public ColorFiltImageView prevButton;
    public ColorFiltImageView nextButton;
    public TextView pageCountText;
    public TextView pageIndexText;
    private int pageCount;
    private int pageIndex;


    public void setNavEnabled(boolean enabled) {
        this.navEnabled = enabled;
    }

    public void setContainerVisibility(int visibility)
    {
        navContainer.setVisibility(visibility);
    }

    public void setNavVisible(boolean visible) {
        if (visible) {
            setContainerVisibility(View.VISIBLE);
        } else {
            setContainerVisibility(View.GONE);
        }
    }


    public void updatePageNav(TEduBoardSubview.eBoardMode mode, int pageCount, int pageIndex, boolean canPrev, boolean canNext, boolean canScroll) {
        updatePageNav(mode, pageCount, pageIndex, canScroll);
        updateArrowState(canPrev, canNext);
    }

    public void updatePageNav(TEduBoardSubview.eBoardMode mode, int pageCount, int pageIndex, boolean canScroll, boolean canPrev) {
        updatePageNav(mode, pageCount, pageIndex, canScroll);
        updateArrowClickable(canPrev);
    }

    public void updatePageNav(TEduBoardSubview.eBoardMode boardMode, int pageCount, int pageIndex, boolean canScroll) {
        // Stored before the early returns so the arrow methods always see the latest values.
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;

        if (!navEnabled) {
            setNavVisibility(View.GONE);
            return;
        }

        // White and Staff boards always show the bar; other modes only for two or more pages or
        // when scrolling is possible.
        if (boardMode == TEduBoardSubview.eBoardMode.White || boardMode == TEduBoardSubview.eBoardMode.Staff || pageCount >= 2 || canScroll) {
            setNavVisibility(View.VISIBLE);
        } else {
            setNavVisibility(View.GONE);
            return;
        }
        // Shown one-based, e.g. index 0 of 5 pages reads "1" then "/5".
        pageIndexText.setText(String.format("%d", pageIndex + 1));
        pageCountText.setText(String.format("/%d", pageCount));

    }

    /**
     * Unlike setContainerVisibility, this also sets the two arrow buttons.
     */
    public void setNavVisibility(int visibility) {

        navContainer.setVisibility(visibility);

        nextButton.setVisibility(visibility);
        prevButton.setVisibility(visibility);
    }


    public void updateArrowClickable(boolean canScroll) {
        // With one page and no scrolling, clickability is left as it was.
        if (pageCount > 1 || canScroll) {
            if (pageIndex == 0) {
                prevButton.setClickable(false);
            } else {
                prevButton.setClickable(true);
            }
            if (pageIndex + 1 == pageCount && !canScroll) {
                nextButton.setClickable(false);
            } else {
                nextButton.setClickable(true);
            }
        }
    }

    public void updateArrowState(boolean canPrev, boolean canNext) {
        // With a single page both arrows stay clickable; otherwise an arrow is disabled only at
        // the matching end when its can flag is false.
        if (pageCount > 1) {
            if (pageIndex == 0 && !canPrev) {
                prevButton.setClickable(false);
            } else {
                prevButton.setClickable(true);
            }
            if (pageIndex + 1 == pageCount && !canNext) {
                nextButton.setClickable(false);
            } else {
                nextButton.setClickable(true);
            }
        } else {
            nextButton.setClickable(true);
            prevButton.setClickable(true);
        }
    }
    public void onPagesUpdated(int pageCount, int currentIndex){}
}
