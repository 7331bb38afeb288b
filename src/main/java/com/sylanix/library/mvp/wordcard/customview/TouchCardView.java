/*
 * Shows adapter items as swipeable cards: one centered card, cards one position away tilted at
 * either side, and cards two positions away laid out but faded to transparent by DefaultTransform.
 * A horizontal drag of more than 100 pixels, or a call to next, previous or setCurrent, goes
 * through moveTo. A one-step move gives every shown card a new CardState and animates it through
 * the CardTransform, then drops the card three positions away and adds the one now two positions
 * away. A jump of any other distance, or a data change reported by the adapter, resets every card
 * and rebuilds the window around the target without animation. CardPool maps each child view to
 * its CardItem and hands hidden cards back for reuse. onMeasure, onLayout and the transforms all
 * read the card states that moveTo writes.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿cardView的功能
 */
public class TouchCardView extends ViewGroup {

    /**
     * 默认为-1 表示没有选中
     */
    private int currentPosition = -1;
    /**
     * Registered on the adapter, so every notifyDataChanged ends in refreshCurrent; setAdapter
     * moves it from the old adapter to the new one.
     */
    private DataChangeObserver adapterObserver = new DataChangeObserver();
    private CardAdapter adapter;
    /**
     * Created on the first add; null means no listener, so every notify site in moveTo checks for
     * null first.
     */
    private List<CardChangeListener> cardChangeListeners;
    /**
     * Replaced with an empty pool when the adapter changes, so cards inflated for one adapter are
     * not reused by another.
     */
    private CardPool cardPool = new CardPool();
    /**
     * Allows one swipe per gesture: re-armed on ACTION_DOWN in onInterceptTouchEvent and cleared
     * as soon as onTouchEvent fires a move.
     */
    private boolean swipeEnabled = true;
    /**
     * Handed to each card only when obtainCard creates it; onMeasure also reads it directly.
     */
    private CardTransform transform = new DefaultTransform();
    /**
     * Both touch methods measure the horizontal drag from this x of the last ACTION_DOWN.
     */
    private float touchDownX;
    /**
     * Consulted by canSelect at the start of every moveTo.
     */
    private SelectInterceptor selectInterceptor;

    public TouchCardView(Context context) {
        this(context, null);
    }

    public TouchCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The swipe threshold lives here as well as in onTouchEvent so that a drag starting on a
     * clickable card is taken from the card once it passes 100 px.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                //横向开启
                swipeEnabled = true;
                // Recorded here rather than in onTouchEvent because a clickable child may consume
                // ACTION_DOWN, in which case onTouchEvent never sees it.
                touchDownX = ev.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(touchDownX - ev.getX()) > 100) {
                    //横向开启
                    return true;
                }

            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // takes it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                boolean animating = isAnimating();
                // Fires at most once per gesture and never during an animation; e.g. down at x =
                // 300 and a move to x = 180 gives 120 > 100 with 300 > 180, so next() runs, while
                // a move to 420 would run previous().
                if (Math.abs(touchDownX - x) > 100 && swipeEnabled && !animating) {
                    swipeEnabled = false;
                    if (touchDownX > x) {
                        next();
                    } else {
                        previous();
                    }
                    return true;
                }

            }
            break;
        }

        return false;
    }

    /**
     * Answers false without an interceptor or adapter, for a position outside 0..count-1, or when
     * no pooled card shows that position (hidden cards report -1); otherwise the interceptor
     * decides.
     */
    private boolean canSelect(int position){
        if(selectInterceptor != null && adapter != null && position > -1 && position < adapter.getCount()){
            CardItem cardByPosition = getCardByPosition(position);
            if(cardByPosition != null) {
                CardState cardState = cardByPosition.getState();
                return selectInterceptor.shouldSelect(cardByPosition, cardState.state,cardState.getPosition());
            }else{
               return false;
            }
        }
        return false;
    }

    /**
     * 添加事件
     *
     * @param cardChangeListener
     */

    public void addCardChangeListener(CardChangeListener cardChangeListener) {
        // Duplicates are kept, so a listener added twice is called twice for each change.
        if (cardChangeListeners == null) {
            cardChangeListeners = new ArrayList<>();
        }
        cardChangeListeners.add(cardChangeListener);
    }

    /**
     * 设置变换
     *
     * @param transform
     */
    public void setTransforms(CardTransform transform) {
        // A null argument is ignored; cards created earlier keep the transform they got in
        // obtainCard, so a new transform reaches only later cards and onMeasure.
        if (transform != null && this.transform != transform) {
            this.transform = transform;
        }
    }

    /**
     * 选中事件拦截器
     * @param interceptor
     */
    public void setOnSelectInterceptor(SelectInterceptor interceptor){
        // Null turns the check off: canSelect then answers false and every move proceeds.
        this.selectInterceptor = interceptor;
    }

    /**
     * An EXACTLY spec is used as given; otherwise the height comes from the centered card and the
     * width from the cards in RIGHT_NEAR or RIGHT_FAR state, each child first measured against
     * this view's own specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1.测量摆放Item的宽度和高度,如果是wrap_content,那么由测量控件的位置决定
        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
        // 宽高不是明确的值时需要自己去计算
        int width = 0;
        int height = 0;
        boolean measureWidth = false, measureHeight = false;
        if (widthSpecModel == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            measureWidth = true;
        }
        if (heightSpecModel == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            measureHeight = true;
        }
        int childCount = getChildCount();
        CardItem cardItem = null;
        for (int i = 0; i < childCount; i++) {
            cardItem = getCardAt(i);
            View childView = cardItem.getView();
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            // Must follow measureChild, since the card caches its measured width here and takes
            // its pivot from the transform.
            cardItem.measure();
            // Height is assigned, not summed: a 400 px card with 8 px top and bottom margins and
            // 16 px top and bottom padding gives 400 + 8 + 8 + 16 + 16 = 448.
            if (measureHeight && cardItem.getState().state == CardState.CENTER) {
                //MeasureWrapContent
                MarginLayoutParams layoutParams =
                        (MarginLayoutParams) childView.getLayoutParams();
                int x = childView.getMeasuredHeight() +
                        layoutParams.topMargin + layoutParams.bottomMargin +
                        getPaddingTop() + getPaddingBottom();
                height = x;

            }
            // Example: two 300 px right-side cards with 10 px left and right margins add 2 × 320 =
            // 640 before padding.
            if (measureWidth && (cardItem.getState().state == CardState.RIGHT_NEAR
                    || cardItem.getState().state == CardState.RIGHT_FAR)) {
                //右侧卡片的宽度计入总的宽度
                MarginLayoutParams layoutParams =
                        (MarginLayoutParams) childView.getLayoutParams();
                width += childView.getMeasuredWidth() +
                        layoutParams.leftMargin + layoutParams.rightMargin;
            }
        }

        if (measureWidth) {
            //w = 所有控件的宽度和 加上padding
            width += getPaddingLeft() + getPaddingRight();
        }

        // The height goes through extraWidth and the width through extraHeight; DefaultTransform
        // grows each by an amount taken from the first RIGHT_NEAR or RIGHT_FAR child.
        if (transform != null) {
            if (measureHeight) {
                height = transform.extraWidth(height, this);
            }
            if (measureWidth) {
                width = transform.extraHeight(width, this);
            }
        }


        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, widthSpecModel),
                MeasureSpec.makeMeasureSpec(height, heightSpecModel));
    }

    /**
     * Looks the card up by the child's view, not by index, because bringChildToFront in moveTo
     * reorders children; a child index is only a drawing order, never a data position.
     */
    private CardItem getCardAt(int index) {
        return cardPool.findByView(getChildAt(index));
    }

    /**
     * Linear scan of the pool; hidden cards report -1 and so never match a real position.
     */
    private CardItem getCardByPosition(int position){
        return cardPool.findByPosition(position);
    }

    /**
     * Places cards by state relative to the horizontal midline, all at the top: with width 1000
     * and a 400 px card, CENTER spans 300..700, RIGHT_NEAR and LEFT_NEAR 100..500, RIGHT_FAR and
     * LEFT_FAR 500..900. HIDDEN cards are not laid out; the transform's rotation, scale and
     * translation act on top of these bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        getHeight();

        for (int i = 0; i < getChildCount(); i++) {
            CardItem cardAt = getCardAt(i);
            View child = cardAt.getView();
            CardState cardState = cardAt.getState();
            int cardWidth = child.getMeasuredWidth();
            int cardHeight = child.getMeasuredHeight();
            switch (cardState.state) {
                case CardState.HIDDEN:
                    break;
                case CardState.CENTER: {
                    child.layout((width / 2) - cardWidth / 2,
                            0, (width / 2) + cardWidth / 2, cardHeight);
                    break;
                }
                case CardState.LEFT_NEAR:
                case CardState.RIGHT_NEAR: {
                    child.layout((width / 2) - cardWidth,
                            0, (width / 2), cardHeight);
                    break;
                }
                case CardState.LEFT_FAR:
                case CardState.RIGHT_FAR: {
                    child.layout((width / 2),
                            0, (width / 2) + cardWidth, cardHeight);
                    break;
                }
            }
        }
    }

    /**
     * Every child gets MarginLayoutParams because onMeasure casts the children's params to that
     * type to read margins.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * moveTo rejects targets outside the adapter range, so next on the last card and previous on
     * the first do nothing.
     */
    public void next() {
        moveTo(currentPosition + 1);
    }

    public void previous() {
        moveTo(currentPosition - 1);
    }

    /**
     * True while any shown card's animator runs; moveTo and the swipe check both refuse to start a
     * step until every card has settled.
     */
    public boolean isAnimating() {
        for (int i = 0; i < getChildCount(); i++) {
            CardItem cardItem = getCardAt(i);
            if (cardItem.isAnimating()) return true;
        }
        return false;
    }

    /**
     * Returns without change when canSelect answers true, while any card animates, without an
     * adapter, or for a target outside 0..count-1. A step of exactly one re-states the shown cards
     * with animation and swaps one card at the far end; any other distance, including the same
     * position, resets and removes every card and rebuilds the window unanimated.
     */
    void moveTo(int to) {
        if(canSelect(to)){
            return;
        }
        if (isAnimating()) return;
        if (adapter == null) return;
        if (to < 0 || to > adapter.getCount() - 1) return;
        int originalCount = adapter.getCount();
        int originalChildren = getChildCount();
        // +1 for a step forward, -1 for a step back, 0 for the same position or a jump of two or
        // more.
        int move = Math.abs(currentPosition - to) == 1 ?
            (currentPosition > to ? -1 : 1) : 0;

        CardItem cardEnd = null;
        CardItem cardMiddle = null;
        // Existing cards keep their data position and only change state, chosen by the signed
        // distance move × (to − position).
        for (int i = 0; i < originalChildren; i++) {
            CardItem card = getCardAt(i);
            CardState state = card.getState();
            if (move == -1 || move == 1) {
                // Forward from 4 to 5: card 2 gives 3 and is retired, card 3 gives 2 (LEFT_NEAR),
                // card 4 gives 1 (RIGHT_NEAR), card 5 gives 0 (CENTER), card 6 gives -1
                // (RIGHT_FAR). Backward from 6 to 5 retires card 8 and makes 7 LEFT_FAR, 6
                // RIGHT_FAR and 4 RIGHT_NEAR.
                switch (move * (to - state.getPosition())) {
                    case -1:
                    case 1:
                        // The page sign picks the state: a card before the target (positive page)
                        // becomes RIGHT_NEAR, one after it RIGHT_FAR; setLeftSide splits the same
                        // way.
                        card.setRightSide(true, to - state.getPosition());
                        if (cardChangeListeners != null) {
                            for (CardChangeListener cardChangeListener : cardChangeListeners) {
                                // state is the card's live CardState, so listeners receive the new
                                // state together with the card's unchanged data position.
                                cardChangeListener.onNear(card, state.state,
                                    state.getPosition());
                            }
                        }
                        break;
                    case -2: {
                        card.setLeftSide(true, to - state.getPosition());
                        if (cardChangeListeners != null) {
                            for (CardChangeListener cardChangeListener : cardChangeListeners) {
                                cardChangeListener.onFar(card, state.state,
                                    state.getPosition());
                            }
                        }
                        break;
                    }
                    case 2: {
                        card.setLeftSide(true, to - state.getPosition());
                        if (cardChangeListeners != null) {
                            for (CardChangeListener cardChangeListener : cardChangeListeners) {
                                cardChangeListener.onFar(card, state.state,
                                    state.getPosition());
                            }
                        }
                        break;
                    }
                    // The card three positions away leaves the window: reset to HIDDEN so the pool
                    // can hand it out again, and its view is removed below.
                    case 3: {
                        card.reset();
                        cardEnd = card;
                        break;
                    }
                    case -3: {
                        card.reset();
                        cardEnd = card;
                        break;
                    }
                    case 0: {
                        card.setCentered(true);
                        if (cardChangeListeners != null) {
                            for (CardChangeListener cardChangeListener : cardChangeListeners) {
                                cardChangeListener.onCentered(card, state.state,
                                    state.getPosition());
                            }
                        }
                        cardMiddle = card;
                        break;
                    }

                    // Any other distance leaves the card as it is.
                    default: {
                        break;
                    }
                }
            } else {
                // On a jump every card becomes HIDDEN, so the whole pool is free for the rebuild.
                card.reset();
            }
        }
        // With no children left, the rebuild branch below runs.
        if (move == 0) {
            //全部移除
            removeAllViews();
        }
            // Removed before new cards are obtained, so the retired card can be the one the pool
            // hands back for the incoming position.
            if (cardEnd != null) {
                removeView(cardEnd.getView());
            }

        int left;
        int count ;
        // Chooses the first data position and card count: up to two on each side of to, clipped at
        // the ends. With 10 items, to 0 gives 0..2, to 1 gives 0..3, to 5 gives 3..7, to 8 gives
        // 6..9 and to 9 gives 7..9.
        if (to == 0) {
            count = Math.min(3, originalCount);
            left = 0;
        } else if (to == originalCount - 1) {
            count = Math.min(3, originalCount);
            left = Math.max(0, originalCount - 3);
        } else if (to == 1) {
            count = 4;
            left = 0;
        } else if(to == originalCount - 2){
            count = 4;
            left = originalCount - 4;
        }else{
            count = 5;
            left = to - 2;
        }
        // Reached whenever no card is shown, which after removeAllViews includes every jump and
        // data refresh; each card is taken from the pool, bound, and given its state without
        // animation.
        if (getChildCount() == 0) { //如果一个卡片都没有显示
            for (int i = 0; i < count; i++) {
                CardItem card = obtainCard(left);
                adapter.bindCard(card, left);
                View view = card.getView();
                addCardView(view);

                // Same split as the step branch: distance 1 gives RIGHT_NEAR or RIGHT_FAR,
                // distance 2 LEFT_NEAR or LEFT_FAR. Listeners get left explicitly because the
                // card's position field is only written below.
                if (left == to) {
                    card.setCentered(false);
                    if (cardChangeListeners != null) {
                        for (CardChangeListener cardChangeListener : cardChangeListeners) {
                            cardChangeListener.onCentered(card, card.getState().state,
                                left);
                        }
                    }
                    cardMiddle = card;
                } else if (Math.abs(to - left) == 1) {
                    card.setRightSide(false, to - left);
                    //预显示右侧
                    if (cardChangeListeners != null) {
                        for (CardChangeListener cardChangeListener : cardChangeListeners) {
                            cardChangeListener.onNear(card, card.getState().state,
                                left);
                        }
                    }
                } else {
                    card.setLeftSide(false, to - left);
                    if (cardChangeListeners != null) {
                        for (CardChangeListener cardChangeListener : cardChangeListeners) {
                            cardChangeListener.onFar(card, card.getState().state,
                                left);
                        }
                    }
                    //预显示左侧
                }
                // Written after the state, so getPosition and findByPosition now return the new
                // index instead of the card's old one.
                card.getState().position = left;
                left++;
            }
        } else {
            // A step adds only the card that is now two positions away on the side of travel, and
            // only when the data holds it.
            if (move == 1) {
                // With 10 items a step forward to 7 adds card 9, while a step to 8 adds nothing
                // because 9 − 8 = 1.
                if ((originalCount - 1) - to > 1) {
                    // The new card animates into LEFT_FAR (page -1), which DefaultTransform keeps
                    // fully transparent.
                    CardItem card = obtainCard(to + 2);
                    adapter.bindCard(card, to + 2);
                    addCardView(card.getView());
                    //添加右侧 左侧初始化位置
                    card.setLeftSide(true, -1);
                    card.getState().position = to + 2;
                    if (cardChangeListeners != null) {
                        for (CardChangeListener cardChangeListener : cardChangeListeners) {
                            cardChangeListener.onFar(card, card.getState().state,
                                card.getState().getPosition());
                        }
                    }
                }
            } else if (to > 1) {
                // Backward adds card to − 2 as LEFT_NEAR (page 1), and only when to is at least 2.
                CardItem card = obtainCard(to - 2);
                adapter.bindCard(card, to - 2);
                addCardView(card.getView());
                //添加左侧 右侧初始化位置
                card.setLeftSide(true, 1);
                card.getState().position = to - 2;
                if (cardChangeListeners != null) {
                    for (CardChangeListener cardChangeListener : cardChangeListeners) {
                        cardChangeListener.onFar(card, card.getState().state,
                                card.getState().getPosition());
                    }
                }
            }
        }

        // Drawn last so the centered card overlaps its neighbours.
        if (cardMiddle != null) {
            bringChildToFront(cardMiddle.getView());
        }
        // Set only after a move is accepted; each early return above leaves the old position in
        // place.
        currentPosition = to;
    }

    /**
     * The pool returns a hidden card only once it holds its capacity of five; until then, or when
     * none is hidden, a new card is created through the adapter, given the current transform and
     * registered. Binding to data happens afterwards in moveTo.
     */
    private CardItem obtainCard(int index) {
        CardItem card = cardPool.acquireFree();
        if (card == null) {
            card = adapter.createCard(this, index);
            card.setTransform(transform);
            cardPool.recycle(card);
        }
        return card;
    }

    /**
     * Wraps the view's params in MarginLayoutParams, the type onMeasure casts to.
     */
    private void addCardView(View view) {
        MarginLayoutParams layoutParams = new MarginLayoutParams(view.getLayoutParams());
        addView(view, layoutParams);
    }

    /**
     * Null or the same adapter is ignored. Switching detaches the observer, clears the views and
     * discards the pool. notifyDataChanged then runs refreshCurrent, and moveTo(0) at distance 0
     * builds the first window; any other observer of that adapter is notified too.
     */
    public void setAdapter(CardAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (this.adapter == adapter) {
            return;
        }

        if (this.adapter != null) {
            this.adapter.removeObserver(adapterObserver);
            removeAllViews();
            cardPool = new CardPool();
        }
        adapter.addObserver(adapterObserver);
        this.adapter = adapter;
        currentPosition = 0;
        adapter.notifyDataChanged();
    }

    /**
     * Distance 0 makes moveTo rebuild every card from the current data; while a card animates, or
     * if the data shrank below currentPosition, moveTo returns first and the old cards stay.
     */
    private void refreshCurrent() {
        //adapter调用setData的时候会调用
        moveTo(currentPosition);
    }

    /**
     * A target one position away animates like a swipe; any other target rebuilds at once.
     */
    public void setCurrent(int position) {
        moveTo(position);
    }


    /**
     * Gets the card now bound to the target position with its state and position; moveTo stops
     * when this returns true.
     */
    public interface SelectInterceptor{
        boolean shouldSelect(CardItem card,int cardState,int position);
    }

    public interface DataObserver {
        void onChanged();
    }

    /**
     * positionState is read when the click happens; position is the index the card was bound to.
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         *
         * @param adapter
         * @param view          view
         * @param positionState 状态
         * @param position      位置
         */
        void onItemClick(CardAdapter adapter, View view, int positionState, int position);
    }

    /**
     * Called after the state is set: onCentered for CENTER, onNear for RIGHT_NEAR or RIGHT_FAR,
     * onFar for LEFT_NEAR or LEFT_FAR.
     */
    public interface CardChangeListener {

        void onCentered(CardItem cardItem, int positionState, int position);

        void onNear(CardItem cardItem, int positionState, int position);

        void onFar(CardItem cardItem, int positionState, int position);
    }

    /**
     * progress runs from 0 to 1 over an animation, or is only 1 for an unanimated change; getPivot
     * must return x then y.
     */
    public interface CardTransform {
        void applyTransform(View view, int newState, int oldState, float progress);

        float[] getPivot(View view);

        long getDuration(int newState, int oldState);

        /**
         * onMeasure passes the measured height to extraWidth and the width to extraHeight.
         */
        int extraWidth(int width, TouchCardView container);

        int extraHeight(int height, TouchCardView container);

        @Nullable
        TimeInterpolator getInterpolator(int newState, int oldState);
    }

    public interface CardItem {



        <T extends View> T findViewById(int id);

        CardState getState();

        void setTransform(CardTransform transform);

        void setCentered(boolean animated);

        void setRightSide(boolean animated, int page);

        View getView();

        void setLeftSide(boolean animated, int page);

        void measure();

        void reset();

        int getCardWidth();
        boolean isAnimating();
    }

    /**
     * Holds every card created for the current adapter, keyed by its view's hashCode, so a
     * view-to-card lookup works for any child.
     */
    private class CardPool {
        /**
         * Until the pool holds this many cards acquireFree hands out nothing, so cards are created
         * instead of reused.
         */
        private int capacity = 5;
        private SparseArray<CardItem> cards = new SparseArray<>();

        private boolean isFull() {
            return cards.size() >= capacity;
        }

        private CardItem findByView(View view) {
            if (view == null) return null;
            return cards.get(view.hashCode());
        }

        /**
         * Returns the first match, so pool order decides if two shown cards share a position.
         */
        private CardItem findByPosition(int position) {
            for (int i = 0; i < cards.size(); i++) {
                CardItem cardItem = cards.valueAt(i);
                if (cardItem.getState().getPosition() == position) {
                    return cardItem;
                }
            }
            return null;
        }

        /**
         * Once full, returns the first HIDDEN card, or null when none is hidden, in which case
         * obtainCard creates one more card beyond capacity.
         */
        private CardItem acquireFree() {
            if (!isFull()) return null;
            for (int i = 0; i < cards.size(); i++) {
                CardItem cardItem = cards.valueAt(i);
                if (cardItem.getState().isHidden()) {
                    return cardItem;
                }
            }
            return null;
        }

        /**
         * Registers a card once; passing the same instance again changes nothing.
         */
        private void recycle(CardItem cardItem) {
            View view = cardItem.getView();
            int index = cards.indexOfValue(cardItem);
            if (index == -1) {
                //如果没有缓存
                cards.append(view.hashCode(), cardItem);
            }

        }
    }

    /**
     * Inflates the adapter's layout without attaching it and drives transforms with a single
     * 0-to-1 ValueAnimator that is reused for every state change.
     */
    public static class DefaultCardItem implements CardItem {

        private View view;
        private CardState state = new CardState();
        private int measuredWidth;
        private CardTransform transform;
        private ValueAnimator animator;
        /**
         * 动画执行过程监听
         */
        private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        };


        public DefaultCardItem(ViewGroup parent, @LayoutRes int resource) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(resource, parent, false);
            animator = ObjectAnimator.ofFloat(new float[]{0, 1});
            // Clickable, so taps go to the card; a horizontal drag still reaches TouchCardView
            // through onInterceptTouchEvent.
            view.setClickable(true);
        }

        @Override
        public void measure() {
            measuredWidth = view.getMeasuredWidth();
            if (transform != null) {
                setPivot(transform.getPivot(view));
            }
        }

        @Override
        public int getCardWidth() {
            return measuredWidth;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public CardState getState() {
            return state;
        }

        @Override
        public void setTransform(CardTransform transform) {
            this.transform = transform;
        }

        /**
         * Each setter records the old state first so the transform knows where the card is coming
         * from.
         */
        @Override
        public void setCentered(boolean animated) {
            int old = state.state;
            state.setCenter();
            animateTransform(animated, state.state, old);
        }

        @Override
        public void setRightSide(boolean animated, int page) {
            int old = state.state;
            state.setRight(page);
            animateTransform(animated, state.state, old);
        }

        @Override
        public void setLeftSide(boolean animated, int page) {
            int old = state.state;
            state.setLeft(page);
            animateTransform(animated, state.state, old);
        }

        /**
         * With no transform only the state changes. Animated changes first drop earlier listeners
         * so the shared animator drives only this state pair; unanimated changes apply the end
         * frame at progress 1.
         */
        private void animateTransform(boolean animated, final int newState, final int oldState) {
            if (transform == null) return;
            if (animated) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        transform.applyTransform(view, newState, oldState, value);
                    }
                });
                // DefaultTransform returns null here, which ValueAnimator treats as linear
                // interpolation.
                animator.setInterpolator(transform.getInterpolator(newState, oldState));
                animator.setDuration(transform.getDuration(newState, oldState));
                animator.addListener(animatorListener);
                animator.start();
            } else {
                transform.applyTransform(view, newState, oldState, 1);
            }
        }

        /**
         * Expects at least two entries, x then y.
         */
        private void setPivot(float[] pivot) {
            float x = pivot[0];
            float y = pivot[1];
            view.setPivotX(x);
            view.setPivotY(y);
        }

        /**
         * Only the state goes to HIDDEN; the view keeps its last rotation, alpha, scale and
         * translation until it is given a new state.
         */
        @Override
        public void reset() {
            state.clear();
        }

        @Override
        public boolean isAnimating() {
            return animator.isRunning();
        }

        @Override
        public <T extends View> T findViewById(int id) {
            return view.findViewById(id);
        }
    }

    /**
     * position is the data index the card shows; TouchCardView writes it directly, and it reads as
     * -1 while the state is HIDDEN.
     */
    public static class CardState {
        static final int LEFT_FAR = 2;
        static final int LEFT_NEAR = 1;
        static final int CENTER = 0;
        static final int RIGHT_NEAR = 3;
        static final int RIGHT_FAR = 4;
        static final int HIDDEN = -1;

        /**
         * 默认为-1，表示不显示
         */
        private int state = HIDDEN;
        private int position;

        public void setCenter() {
            //处于中间时显示
            state = CENTER;
        }

        /**
         * A positive page (card before the target) gives RIGHT_NEAR; zero or negative gives
         * RIGHT_FAR.
         */
        public void setRight(int page) {
            //判断距离
            if (page > 0) {
                state = RIGHT_NEAR;
            } else {
                state = RIGHT_FAR;
            }
        }

        public void setLeft(int page) {
            //判断距离
            if (page > 0) {
                state = LEFT_NEAR;
            } else {
                state = LEFT_FAR;
            }
        }

        public void clear() {
            state = HIDDEN;
        }

        public boolean isHidden() {
            return this.state == HIDDEN;
        }

        public int getState() {
            return state;
        }

        public int getPosition() {
            return isHidden() ? -1 : position;
        }
    }

    /**
     * Centered card at full size and upright, cards one position away tilted, faded to 0.7 and
     * shrunk to 0.9, cards two away transparent.
     */
    private static class DefaultTransform implements CardTransform {
        /**
         * @param view
         * @param newState  自定义变换根据结束状态来做变换
         * @param oldState  自定义变换根据开始状态来做变换
         * @param progress  变换自动产生 变换范围线性插值 根据变换是否消失决定范围正负和插值形式 得到新视图的参数
         */
        @Override
        public void applyTransform(View view, int newState, int oldState, float progress) {
            // HIDDEN matches no case, so a hidden card's view is left untouched.
            switch (newState) {
                case CardState.CENTER:
                    applyCenter(view, oldState, progress);
                    break;
                case CardState.LEFT_FAR:
                case CardState.LEFT_NEAR:
                    applyBack(view, newState, oldState, progress);
                    break;
                case CardState.RIGHT_FAR:
                case CardState.RIGHT_NEAR:
                    applySide(view, newState, oldState, progress);
                    break;
            }
        }

        /**
         * Scale grows from 0.9 to 1; the x offset starts half a card toward where the card was
         * laid out before (negative from RIGHT_NEAR, positive otherwise) and shrinks to 0. At
         * progress 0.5 with a 400 px view: scale 0.95, translation -100 from RIGHT_NEAR.
         */
        private void applyCenter(View view, float oldState, float progress) {
            //旋转角度 0 - 15 中间位置不旋转
            view.setRotation(0);
            //透明度 0.7 - 1
            view.setAlpha(1);
            //缩放 0.9 - 1
            float v = 0.9f + 0.1f * progress;
            view.setScaleX(v);
            view.setScaleY(v);
            int width = view.getWidth() / 2;
            if (view instanceof CardItem) {
                width = ((CardItem) view).getCardWidth() / 2;
            }
            view.setTranslationX(-width * (1 - progress) * (oldState == CardState.RIGHT_NEAR ? 1 : -1));
        }

        /**
         * Leaving the center, the card tilts up to 15 degrees (positive for RIGHT_FAR), fades to
         * 0.7 and shrinks to 0.9 while its offset runs from half a card back to 0; progress 0.5
         * gives 7.5 degrees, alpha 0.85, scale 0.95. From any other state it takes the end pose at
         * once and fades from 1 to 0.7.
         */
        private void applySide(View view, int newState, int oldState, float progress) {

            int direction = newState == CardState.RIGHT_FAR ? 1 : -1;
            if (oldState == CardState.CENTER) {
//                旋转角度 0 - 15 中间位置不旋转
                view.setRotation(15 * progress * direction);
//                透明度 0.7 - 1
                view.setAlpha(1 - 0.3f * progress);
//                缩放 0.9 - 1
                float v = 1 - 0.1f * progress;
                view.setScaleX(v);
                view.setScaleY(v);
                int width = view.getWidth() / 2;
                if (view instanceof CardItem) {
                    width = ((CardItem) view).getCardWidth() / 2;
                }
                view.setTranslationX(-width * (1 - progress) * direction);
            } else {
                //同方向切换
                view.setRotation(15 * direction);
                view.setAlpha(1 - progress * 0.3f);
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setTranslationX(0);
            }
        }

        /**
         * Rotation and scale are set at once; alpha fades from 0.7 to 0 only when coming from
         * RIGHT_NEAR or RIGHT_FAR (states 3 and 4), otherwise it is 0 immediately.
         */
        private void applyBack(View view, int newState, int oldState, float progress) {

            int direction = newState == CardState.LEFT_NEAR ? -1 : 1;
//                旋转角度 0 - 15 中间位置不旋转
            view.setRotation(15 * direction);
            if (oldState >= CardState.RIGHT_NEAR) {
//                透明度 0.7 - 1
                view.setAlpha(0.7f * (1 - progress));
            } else {
                view.setAlpha(0);
            }
//                缩放 0.9 - 1
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
            view.setTranslationX(0);
        }


        /**
         * Bottom centre of the measured view, so rotations swing around the card's base.
         */
        @Override
        public float[] getPivot(View view) {
            return new float[]{view.getMeasuredWidth() / 2,
                    view.getMeasuredHeight()};
        }

        /**
         * Every transition lasts 400 ms.
         */
        @Override
        public long getDuration(int newState, int oldState) {
            return 400;
        }

        /**
         * Adds the sine of the fixed constant times half the measured width of the first
         * RIGHT_NEAR or RIGHT_FAR child, or nothing when there is none.
         */
        @Override
        public int extraWidth(int width, TouchCardView container) {
            int extra = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                CardItem cardAt = container.getCardAt(i);
                int state = cardAt.getState().state;
                if (state == CardState.RIGHT_FAR || state == CardState.RIGHT_NEAR) {
                    extra = (int) (Math.sin(0.26179939560137916) * cardAt.getView()
                            .getMeasuredWidth() / 2.0);
                    break;
                }
            }
            return width + extra;
        }

        /**
         * Adds twice the sine of the same constant times the first RIGHT_NEAR or RIGHT_FAR child's
         * measured height.
         */
        @Override
        public int extraHeight(int height, TouchCardView container) {
            int extra = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                CardItem cardAt = container.getCardAt(i);
                int state = cardAt.getState().state;
                if (state == CardState.RIGHT_FAR || state == CardState.RIGHT_NEAR) {
                    extra = (int) (Math.sin(0.26179939560137916) * cardAt.getView()
                            .getMeasuredHeight());
                    break;
                }
            }
            return height + extra * 2;
        }

        @Nullable
        @Override
        public TimeInterpolator getInterpolator(int newState, int oldState) {
            return null;
        }
    }

    /**
     * 自定义item 也要自定义adapter
     * @param <D>
     */
    public abstract static class CardAdapter<D> {
        /**
         * Read when a click happens, so setting it after cards are bound still takes effect.
         */
        protected OnItemClickListener itemClickListener;
        /**
         * Set by createCard from the parent; null until the first card is created.
         */
        protected Context context;
        private int layoutRes;
        private List<DataObserver> observers = new ArrayList<>();
        protected List<D> data;

        /**
         * A null list becomes an empty one, so getCount is 0 and moveTo rejects every target; a
         * non-null list is stored as given.
         */
        public CardAdapter(int layoutRes, List<D> data) {
            this.layoutRes = layoutRes;
            this.data = data == null ? new ArrayList<>() : data;
        }

        void addObserver(DataObserver observer){
            if(!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        void removeObserver(DataObserver observer){
            observers.remove(observer);
        }

        /**
         * Copies the list, so later edits to the caller's list are not seen; null keeps the old
         * data but still notifies, which rebuilds the cards.
         */
        public void setData(List<D> data) {
            if (data != null) {
                this.data = new ArrayList<>(data);
            }
            notifyDataChanged();
        }


        /**
         * Returns null outside 0..size-1.
         */
        public D getItem(int index) {
            if (index < data.size() && index >= 0) {
                return data.get(index);
            }
            return null;
        }

        /**
         * Overridable point for card creation; createCardView itself is final and always builds a
         * DefaultCardItem from layoutRes.
         */
        protected CardItem createCard(ViewGroup parent, int index) {
            context = parent.getContext();
            return createCardView(parent, index);
        }

        protected final CardItem createCardView(ViewGroup parent, int index) {
            return new DefaultCardItem(parent, layoutRes);
        }

        abstract protected void fillCard(CardItem cardItem, D data);

        /**
         * Rebinding replaces the click listener. For an index past the data, fillCard is skipped
         * and the card keeps whatever it showed before.
         */
        protected void bindCard(final CardItem card, final int index) {
            card.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(
                                CardAdapter.this,
                                v, card.getState().state, index);
                    }
                }
            });
            if (index < data.size()) {
                fillCard(card, data.get(index));
            }
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Observers run synchronously, so for TouchCardView this call rebuilds the cards before it
         * returns.
         */
        public final void notifyDataChanged() {
            for (DataObserver observer : observers) {
                observer.onChanged();
            }
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    private class DataChangeObserver implements DataObserver{
        @Override
        public void onChanged() {
            refreshCurrent();
        }
    }
}
