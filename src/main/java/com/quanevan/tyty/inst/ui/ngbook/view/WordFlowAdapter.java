/*
 * Pager adapter over a list of word flip cards, which also listens to its own page changes. Pages
 * are the cards' existing views, added and removed as the pager asks. While scrolling, it scales
 * the two cards in view and fades their filter images. On selection it reports the position and
 * turns the neighbouring cards back to their face side.
 */
package com.quanevan.tyty.inst.ui.ngbook.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.inst.ui.ngbook.model.NGWordShowCardCell;

import java.util.List;

public class WordFlowAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * The list is kept by reference, so changes made by its owner show here after
     * notifyDataSetChanged.
     */
    private List<NGWordShowCardCell> cells;
    private Context context;
    private int currentPosition;

    private CardSelectListener pageListener;

    public WordFlowAdapter(List<NGWordShowCardCell> cells, Context context) {
        this.cells = cells;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the card's current index, or POSITION_NONE when its view is no longer in the
        // list, which makes the pager drop views left over from a replaced word list.
        for (int i = 0; i < getCount(); i++) {
            if (cells.get(i).cardView == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = cells.get(position).cardView;
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return  cells == null ? 0 : cells.size();
    }

    /**
     * position is the page on the left of the drag, and positionOffset runs from 0 to 1. Halfway
     * (0.5), the left card shrinks to 1 - 0.085 = 0.915 and the right card grows from 0.83 to
     * 0.915, while the left filter fades in to alpha 0.5 and the right one fades out to 0.5.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (cells.size() > 0 && position < cells.size()){
            cells.get(position).cardView.setScaleX(1 - positionOffset * 0.17f);
            cells.get(position).cardView.setScaleY(1 - positionOffset * 0.17f);
            cells.get(position).filterImage.setAlpha(positionOffset);

            if (position < cells.size() - 1){
                cells.get(position + 1).cardView.setScaleX(0.83f + positionOffset * 0.17f);
                cells.get(position + 1).cardView.setScaleY(0.83f + positionOffset * 0.17f);
                cells.get(position + 1).filterImage.setAlpha(1 - positionOffset);
            }

            // The card before the left one is held at the resting scale of 0.83.
            if (position - 1 >= 0){
                cells.get(position - 1).cardView.setScaleX(0.83f);
                cells.get(position - 1).cardView.setScaleY(0.83f);
                cells.get(position - 1).filterImage.setAlpha(1 - positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (pageListener != null){
            pageListener.onCardSelected(position);
        }

        // Neighbours are reset so that a card left on its back shows its face when the user
        // returns; the selected card keeps its side.
        if (position - 1 >= 0) {
            cells.get(position - 1).showFront();
        }

        if (position + 1 < cells.size()) {
            cells.get(position + 1).showFront();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setPageListener(CardSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface CardSelectListener{
        void onCardSelected(int position);
    }
}
