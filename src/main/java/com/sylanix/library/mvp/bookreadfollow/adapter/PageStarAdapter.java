/*
 * The scores array, one slot per page, is the only state the stars are drawn from. The two Column
 * adapters each show one slice of it, and every change rebinds both columns. currentPage is shared
 * by both columns. attachTo must run before stars appear or can be located. getStarLocation maps a
 * page back to its column and its row inside that column.
 */
package com.sylanix.library.mvp.bookreadfollow.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookreadfollow.FollowResult;

/**
 * One star per page beside the book, the first half of the pages on the left, the rest on the
 * right: gold once the page has a score, grey before, the current page's star larger. A tap on a
 * star reports its page.
 */
public class PageStarAdapter {
    private final Context context;
    private final String[] scores;
    private final Column left;
    private final Column right;
    private RecyclerView leftView;
    private RecyclerView rightView;
    private int currentPage;
    private MultiItemTypeAdapter.OnItemChildClickListener clickListener;

    public PageStarAdapter(Context context, int pageNumber, FollowResult[] results) {
        this.context = context;
        // Only the first pageNumber results are copied. Missing or null results leave a null slot,
        // which draws a grey star.
        scores = new String[pageNumber];
        for (int i = 0; results != null && i < pageNumber && i < results.length; i++) {
            scores[i] = results[i] != null ? results[i].score : null;
        }
        // The left column takes the extra page when the count is odd. For example, pageNumber 5
        // gives half 3, so the left column shows pages 0–2 and the right shows 3–4. With
        // pageNumber 0 both columns are empty.
        int half = (pageNumber + 1) / 2;
        left = new Column(0, half);
        right = new Column(half, pageNumber);
    }

    public void attachTo(RecyclerView leftView, RecyclerView rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
        // Both lists get a vertical LinearLayoutManager.
        leftView.setLayoutManager(new LinearLayoutManager(context));
        rightView.setLayoutManager(new LinearLayoutManager(context));
        leftView.setAdapter(left);
        rightView.setAdapter(right);
    }

    public void setOnItemChildClickListener(MultiItemTypeAdapter.OnItemChildClickListener listener) {
        this.clickListener = listener;
    }

    public void setStarsVisible(boolean visible) {
        // INVISIBLE keeps the columns' space, so the layout around them does not shift.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (leftView != null) {
            leftView.setVisibility(visibility);
        }
        if (rightView != null) {
            rightView.setVisibility(visibility);
        }
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        refresh();
    }

    public void updateScore(int page, String score) {
        // Pages outside 0..pageNumber-1 are ignored.
        if (page >= 0 && page < scores.length) {
            scores[page] = score;
            refresh();
        }
    }

    public void clearScores() {
        for (int i = 0; i < scores.length; i++) {
            scores[i] = null;
        }
        refresh();
    }

    /** The middle of the page's star in window coordinates ({0, 0} while it is not on screen). */
    public int[] getStarLocation(int page) {
        // Pages below right.from belong to the left column, and the row is the page minus the
        // column's first page. For example, with 5 pages, page 4 lies in the right column at row
        // 1. Before attachTo, or while that row is not laid out, the holder is null and {0, 0}
        // comes back.
        RecyclerView list = page < right.from ? leftView : rightView;
        Column column = page < right.from ? left : right;
        RecyclerView.ViewHolder holder = list != null ? list.findViewHolderForAdapterPosition(page - column.from) : null;
        int[] location = new int[2];
        if (holder != null) {
            holder.itemView.getLocationInWindow(location);
            location[0] += holder.itemView.getWidth() / 2;
            location[1] += holder.itemView.getHeight() / 2;
        }
        return location;
    }

    private void refresh() {
        // Both columns are rebound because the enlarged current star can move from one column to
        // the other.
        left.notifyDataSetChanged();
        right.notifyDataSetChanged();
    }

    /** The stars of the pages from (inclusive) to (exclusive). */
    private class Column extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int from;
        final int to;

        Column(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView star = new ImageView(context);
            // Each star is 24 dp square, converted to pixels.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
            star.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(star) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // The row is turned back into a book page. For example, in the right column starting
            // at 3, row 1 is page 4.
            final int page = from + position;
            ImageView star = (ImageView) holder.itemView;
            // Any non-null score gives the gold star.
            star.setImageResource(scores[page] != null ? R.mipmap.abc_reading_bg_star : R.mipmap.abc_reading_bg_star_gray);
            float scale = page == currentPage ? 1.2f : 1f;
            star.setScaleX(scale);
            star.setScaleY(scale);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The listener gets the column adapter and the book page index, not the
                        // row inside the column.
                        clickListener.onItemChildClick(Column.this, holder, page);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return to - from;
        }
    }
}
