/*
 * The page count comes from the PageInfo list once setPages has run, and from the book's page list
 * before that, plus one blank end page. Real page views are only built after setPages; until then
 * every position gets an empty FrameLayout. Each built ReadFollowView is kept in pageViews under
 * its position, so getPageView and setCurrentPosition reach only views that are alive. destroyItem
 * recycles them and drops them again. Returning POSITION_NONE makes the ViewPager throw away and
 * rebuild all pages after the notifyDataSetChanged in setPages.
 */
package com.sylanix.library.mvp.bookreadfollow.adapter;

import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sylanix.library.mvp.bookpreview.data.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.customview.ReadFollowView;
import com.sylanix.library.mvp.bookreadfollow.data.PageInfo;
import com.sylanix.library.mvp.bookreadfollow.data.SectionInfo;

import java.io.File;
import java.util.List;

/**
 * The book's pages, then one empty end page. Page n (from 1) shows the picture "n.jpg" and plays
 * "n.mp3" of the unpacked book's folder; its layout follows the book page's orientation
 * ("1" upright, "2" full, else across).
 */
public class BookReadFollowPageAdapter extends PagerAdapter {
    private final List<BookInfo.BookpagesBean> bookPages;
    private List<PageInfo> pages;
    private String bookDir;
    private int currentPosition;
    private final SparseArray<ReadFollowView> pageViews = new SparseArray<>();

    public BookReadFollowPageAdapter(List<BookInfo.BookpagesBean> bookPages) {
        this.bookPages = bookPages;
    }

    public void setPages(List<PageInfo> pages, String bookDir) {
        this.pages = pages;
        this.bookDir = bookDir;
        notifyDataSetChanged();
    }

    /**
     * Before the page data arrives, the count follows bookPages, so the pager already has its
     * final size.
     */
    private int pageCount() {
        if (pages != null) {
            return pages.size();
        }
        return bookPages != null ? bookPages.size() : 0;
    }

    @Override
    public int getCount() {
        return pageCount() + 1;
    }

    public ReadFollowView getPageView(int position) {
        return pageViews.get(position);
    }

    public String getAudioUrl(int position) {
        // Position 0 maps to "1.mp3" in bookDir.
        return new File(bookDir, (position + 1) + ".mp3").getAbsolutePath();
    }

    /** Only the current page keeps its highlight. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Only views currently alive are in pageViews, so pages that were destroyed are not
        // touched.
        for (int i = 0; i < pageViews.size(); i++) {
            if (pageViews.keyAt(i) != currentPosition) {
                pageViews.valueAt(i).resetHighlight();
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The last position, or any position before setPages, gets a plain frame. It is not stored
        // in pageViews.
        if (position >= pageCount() || pages == null) {
            View end = new FrameLayout(container.getContext());
            container.addView(end);
            return end;
        }
        ReadFollowView view = new ReadFollowView(container.getContext(), viewType(position));
        if (bookDir != null) {
            view.setImage(Uri.fromFile(new File(bookDir, (position + 1) + ".jpg")));
        }
        // Only the first section of a page is shown.
        List<SectionInfo> sections = pages.get(position).sections;
        if (sections != null && !sections.isEmpty()) {
            view.setText(sections.get(0));
        }
        container.addView(view);
        pageViews.put(position, view);
        return view;
    }

    private int viewType(int position) {
        // A position past bookPages gets a null orientation. "1" maps to 1, "2" to 2, and anything
        // else or a missing value to 0.
        String orientation = bookPages != null && position < bookPages.size() ? bookPages.get(position).orientation : null;
        if ("1".equals(orientation)) {
            return 1;
        }
        return "2".equals(orientation) ? 2 : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Blank frames were never stored, so only ReadFollowViews are recycled and removed from
        // the map.
        if (object instanceof ReadFollowView) {
            ((ReadFollowView) object).recycle();
            pageViews.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt when the page data arrives.
        return POSITION_NONE;
    }
}
