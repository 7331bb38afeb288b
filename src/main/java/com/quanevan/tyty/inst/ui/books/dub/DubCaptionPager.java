/*
 * Shows one dubbing caption per page in a pager. The constructor builds a PagerHelper whose
 * factory inflates each page with the caption text sized to 45% of the screen width, then gives it
 * the whole caption list. Binding shows the scored, styled text on a highlighted background once
 * an item has an evaluation result, and the plain original text otherwise, with the translation
 * below in both cases. Page moves go through setCurrentPage, which checks the index against the
 * page count fixed at construction.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.NoScrollViewPager;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DubCaptionPager {

    private NoScrollViewPager captionPager;
    private PagerHelper<DubbingItem> captionAdapter;
    private int currentIndex = 0;
    /**
     * Taken from the list size only in the constructor, so setCurrentPage checks against the
     * length the list had at that time.
     */
    private int pageCount = 0;

    public DubCaptionPager(Activity activity,NoScrollViewPager captionPager, List<DubbingItem> captionList) {
        this.captionPager = captionPager;
        pageCount = captionList.size();
        final int[] screenSize = ViewUtils.getScreenSize(activity);
        // First element of the screen size array; each caption box is set to 45% of it, e.g. 1080
        // gives (int)(1080 * 0.45) = 486.
        final int ms = screenSize[0];
        this.captionAdapter = new PagerHelper<>(captionPager.getContext(), new PageViewFactory<DubbingItem>() {
            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caption_text, parent, false);
                View captionLayout = view.findViewById(R.id.video_dubbing_caption_tv);
                // The cast requires the caption text's parent in item_caption_text to be an
                // AutoLinearLayout; any other parent type throws ClassCastException here.
                AutoLinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) captionLayout.getLayoutParams();
                layoutParams.width = (int) (ms * 0.45);
                captionLayout.setLayoutParams(layoutParams);
                return view;
            }

            @Override
            public void bindView(int position, View view, DubbingItem itemInfo) {
                TextView captionTextView = view.findViewById(R.id.video_dubbing_caption_tv);
                TextView captionTranslationTextView = view.findViewById(R.id.video_dubbing_caption_trans_tv);
                View  captionParent = view.findViewById(R.id.video_dubbing_parent);
                // Each branch sets both the background and the text, so a page never keeps the
                // highlight or text from an earlier bind.
                if(itemInfo.evaluateResult != null) {
                    captionTextView.setText(itemInfo.evaluateResult.toSpannable(view.getResources()));
                    SkinFacade.setViewBackgroundDrawable(captionParent,R.drawable.evaluate_text_bg);
                }
                else {
                    captionParent.setBackgroundColor(Color.TRANSPARENT);
                    captionTextView.setText(itemInfo.item.orgText);
                }
                captionTranslationTextView.setText(itemInfo.item.transText);
            }

            @Override
            public void recycleView(int position, View view) {

            }
        }, captionPager);
        // The data is set last, after the factory and pager are wired, so the pages are built from
        // the full list.
        captionAdapter.setData(captionList);
    }

    public void clearCaptions() {
        captionAdapter.notifyDataChanged();
    }

    /**
     * Listeners are added, not replaced, so each call registers one more.
     */
    public void addPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        captionPager.addOnPageChangeListener(pageChangeListener);
    }

    public void setCurrentPage(int currentIndex) {
        // Indexes outside 0..pageCount-1 hide the pager with INVISIBLE, which keeps its layout
        // space, instead of moving it. For a page count of 5, index 4 selects the last page and
        // index 5 hides the pager.
        if(currentIndex >= 0 && currentIndex < pageCount) {
            this.captionPager.setCurrentItem(currentIndex);
            captionPager.setVisibility(View.VISIBLE);
        }
        else
            captionPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the index from the pager itself rather than from stored state.
     */
    public int getCurrentPage() {
        return captionPager.getCurrentItem();
    }
}
