/*
 * A horizontally scrolling row of star badges, each showing an optional score. setStars rebuilds
 * the row from scratch, attaches the inner container and selects the first star. setSelectedTab
 * moves the selection and smoothly scrolls the chosen star to the centre, and setScore2 fills in a
 * score later. Taps are reported by index to an OnStarClickListener. The row is centred while it
 * is narrower than the view.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylanix.library.R;
import com.sylanix.lib_common.utils.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TabStarGroup extends HorizontalScrollView {
    /**
     * Kept in creation order; lookups go by each item's stored index.
     */
    private List<StarItem> stars = new ArrayList<>();
    private StarItem         selectedStar;
    private OnStarClickListener listener;
    private LinearLayout container;

    public TabStarGroup(Context context) {
        this(context, null);
    }

    public TabStarGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStarGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        // With motion splitting off, a second finger cannot reach another star while one is being
        // pressed.
        container.setMotionEventSplittingEnabled(false);
        container.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Runs only after clearStars has removed every child, because a HorizontalScrollView can hold
     * just one direct child and the container is re-added on each setStars.
     */
    private void addContainer() {
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * marks must hold at least max entries; a null or empty mark leaves that star unscored. Each
     * star gets 7 dp of margin on both sides, and the first star is selected without scrolling.
     */
    public void setStars(int max, String[] marks) {
        clearStars();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int hMargin = DensityUtils.dp2px(getContext(), 7);
        params.setMargins(hMargin, 0, hMargin, 0);
        for (int i = 0; i < max; i++) {
            addStar(i, marks[i], params);
        }
        addContainer();
        updateSelection(0, false);
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    private void clearStars() {
        removeAllViews();
        if (container != null) {
            container.removeAllViews();
        }
        stars.clear();
    }

    /**
     * Gives the star with this index its score text and scored background; an unknown index is
     * ignored.
     */
    public void setScore2(int index, String score) {
        StarItem star = findStar(index);
        if (star != null) {
            star.view.setScore(score);
        }
    }

    private void addStar(int index, String score, LinearLayout.LayoutParams params) {
        StarItem star = createStar(index, score);
        stars.add(star);
        container.addView(star.view, params);
    }

    private StarItem createStar(final int index, String score) {
        StarStateView view = new StarStateView(getContext(), score);
        StarItem star = new StarItem(view);
        star.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStarClick(index);
                }
            }
        });
        star.index = index;
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout params are null until setStars attaches the container. After measuring,
        // gravity is set to centred when the content is narrower than this view, and to
        // unspecified otherwise so the row can scroll from its start. The new gravity takes effect
        // when the children are laid out.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (container.getMeasuredWidth() < getMeasuredWidth()) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
        }
    }

    private void updateSelection(int index, boolean scroll) {
        if (selectedStar != null) {
            selectedStar.view.setSelected(false);
        }
        StarItem star = findStar(index);
        if (star != null) {
            star.view.setSelected(true);
            if (scroll) {
                scrollToStar(index);
            }
        }
        selectedStar = star;
    }

    /**
     * Scrolls so the star's centre meets the view's centre. For example, scrollX 100 and width 400
     * put the visible centre at 300; a star at left 500 with width 60 has its centre at 530, so
     * the view scrolls by 230.
     */
    private void scrollToStar(int index) {
        StarItem star = findStar(index);
        if (star == null) {
            return;
        }
        int startX = getScrollX();
        int sw = getWidth();
        StarStateView view = star.view;
        int endX = sw / 2 + startX;
        int offsetX = view.getLeft() + view.getWidth() / 2;
        smoothScrollBy(offsetX - endX, 0);
    }


    private StarItem findStar(int index) {
        for (StarItem item : stars) {
            if (item.index == index) {
                return item;
            }
        }
        return null;
    }


    /**
     * Selects the star with this index and scrolls it to the centre; an unknown index clears the
     * selection.
     */
    public void setSelectedTab(int index) {
        updateSelection(index, true);
    }


    /**
     * Because this view consumes no touch here, drags that reach it do not scroll it; position
     * changes come from scrollToStar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Pairs a star view with its position in the row.
     */
    public static class StarItem {
        StarStateView view;
        int           index;

        public StarItem(StarStateView view) {
            this.view = view;
        }
    }

    /**
     * A score text drawn on a star background, with an overlay on top that is visible only while
     * the star is selected.
     */
    public static class StarStateView extends FrameLayout {
        private TextView scoreText;
        private View     selectedOverlay;

        public StarStateView(Context context, String score) {
            super(context);
            scoreText = new TextView(context);
            scoreText.setGravity(Gravity.CENTER);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.clr_ffffff));
            // This padding is in raw pixels, unlike the dp margins used elsewhere.
            scoreText.setPadding(0, 3, 0, 0);
            scoreText.setTypeface(Typeface.DEFAULT_BOLD);
            scoreText.setBackgroundResource(R.mipmap.abc_reading_ic_word_card_star_normal);
            if (!TextUtils.isEmpty(score)) {
                setScore(score);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dp2px(context, 1);
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = margin;
            addView(scoreText, layoutParams);

            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            selectedOverlay = new TextView(context);
            selectedOverlay.setBackgroundResource(R.mipmap.abc_reading_ic_word_card_star_selected);
            selectedOverlay.setVisibility(View.GONE);
            addView(selectedOverlay, layoutParams);
        }

        /**
         * Switches to the scored background as well as setting the text, so any call here marks
         * the star as scored, even with an empty string.
         */
        public void setScore(String score) {
            if (scoreText != null) {
                scoreText.setBackgroundResource(R.mipmap.abc_reading_ic_word_card_star_do);
                scoreText.setText(score);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            selectedOverlay.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnStarClickListener {
        void onStarClick(int index);
    }
}
