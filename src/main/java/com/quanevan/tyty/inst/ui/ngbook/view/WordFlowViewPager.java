/*
 * Wraps a ViewPager that shows one flip card per word, with a fixed 300 ms page scroll.
 * setViewList rebuilds the cards into the list the adapter shares, starting each card at scale
 * 0.83. Touches on this layout become page steps: a horizontal move of more than 50 pixels goes to
 * the previous or next card, and a tap goes by screen half. Each selection updates the prev and
 * next buttons' visibility, hooks the selected card so the buttons are disabled during its flip,
 * and forwards the position to the outside listener.
 */
package com.quanevan.tyty.inst.ui.ngbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.model.NGWordShowCardCell;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class WordFlowViewPager extends AutoRelativeLayout implements WordFlowAdapter.CardSelectListener {
    private ViewPager viewPager;
    /**
     * Shared with the adapter by reference, so it is changed only in place and followed by
     * notifyDataSetChanged.
     */
    private List<NGWordShowCardCell> cells = new ArrayList<>();
    private WordFlowAdapter adapter;

    private WordFlowAdapter.CardSelectListener pageListener;

    private Button prevButton;
    private Button nextButton;

    private NGWordShowCardCell.StatusListener statusListener;

    public WordFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.cover_flow_viewpager, this);
        viewPager = view.findViewById(R.id.vp_conver_flow);


        setupViewPager();
    }

    public void setStatusListener(NGWordShowCardCell.StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Both buttons should be set before any page is selected, because onCardSelected sets their
     * visibility directly. Prev starts hidden because the pager opens on the first card.
     */
    public void setLeftandRightBtn(Button prev, Button next){
        prevButton = prev;
        nextButton = next;
        prev.setVisibility(GONE);
    }

    /*
    初始化ViewPager
     */
    private void setupViewPager() {
        adapter = new WordFlowAdapter(cells, getContext());
        adapter.setPageListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        // Keeping up to five pages alive on each side means nearby cards keep their views, scale
        // and flip state.
        viewPager.setOffscreenPageLimit(5);

        FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(getContext());
        fixedSpeedScroller.setDuration(300);
        fixedSpeedScroller.applyTo(viewPager);
    }

    public void setViewList(BaseActivity activity, List<Word> words) {
        if (words == null) return;
        // Old cards are dropped, and an empty word list leaves the pager with no pages. A null
        // list returns early and keeps the current cards.
        cells.clear();

        for (Word word : words){
            NGWordShowCardCell cell = new NGWordShowCardCell(activity, word);
            cell.cardView.setScaleX(0.83f);
            cell.cardView.setScaleY(0.83f);
            cells.add(cell);
        }

        adapter.notifyDataSetChanged();
        // Moves the first card above its scaled neighbours in drawing order.
        if (!cells.isEmpty()) cells.get(0).cardView.bringToFront();

        // The screen size is read once, from the first activity passed in, and is reused for tap
        // decisions.
        if (screenSize == null){
            screenSize = ViewUtils.getScreenSize(activity);
        }
    }

    public void setOnPageSelectListener(WordFlowAdapter.CardSelectListener cardSelectListener){
        pageListener = cardSelectListener;
    }

    private float touchDownX;
    private int[] screenSize;
    /**
     * Example: a press at x 100 and a release at 300 is a 200 px move to the right, so the
     * previous card shows. A press and release at 700 on a 1080 px wide screen is a tap past 540,
     * so the next card shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            touchDownX = event.getX();
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            if (50 < Math.abs(event.getX() - touchDownX)){
                if (event.getX() > touchDownX){
                    showPrevious();
                }else {
                    showNext();
                }
            }else {
                if (event.getX() > (screenSize != null ? screenSize[0] : getResources().getDisplayMetrics().widthPixels) / 2){
                    showNext();
                }else {
                    showPrevious();
                }
            }
        }
        // Returning true claims the whole gesture, which is what lets the ACTION_UP reach this
        // method after the ACTION_DOWN.
        return true;
    }

    @Override
    public void onCardSelected(int position) {
        if (pageListener != null){
            pageListener.onCardSelected(position);
        }

        // This listener replaces any earlier one on the card; cards that were selected before keep
        // theirs.
        cells.get(position).setStatusListener(new NGWordShowCardCell.StatusListener() {
            @Override
            public void onStatusChanged(NGWordShowCardCell.AnimationStatus status) {
                if (status == NGWordShowCardCell.AnimationStatus.playing){
                    if (prevButton != null){
                        prevButton.setEnabled(false);
                    }
                    if (nextButton != null){
                        nextButton.setEnabled(false);
                    }
                }else if (status == NGWordShowCardCell.AnimationStatus.normal){
                    if (prevButton != null){
                        prevButton.setEnabled(true);
                    }
                    if (nextButton != null){
                        nextButton.setEnabled(true);
                    }
                }
            }
        });

        // With a single card, position 0 takes this first branch, so only the next button is
        // shown.
        if (position == 0){
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
        } else if (position == (cells.size() - 1)){
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(GONE);
        } else {
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
        }
    }

    public void showPrevious(){
        // Clamped at 0, so on the first card this reselects that card and nothing moves.
        int pos = viewPager.getCurrentItem() - 1;
        pos = pos < 0 ? 0 : pos;
        viewPager.setCurrentItem(pos);
    }

    public void showNext(){
        int pos = viewPager.getCurrentItem() + 1;
        // Clamped to the last index: with 3 cards and the current one at 2, pos 3 becomes 2.
        pos = pos >= cells.size() ? (cells.size() - 1): pos;
        viewPager.setCurrentItem(pos);
    }

    public void scrollToStart(){
        viewPager.setCurrentItem(0);
    }
}
