/*
 * Spaces items of a vertical GridLayoutManager evenly: equal gaps between columns and at both
 * outer edges, space above the first row and below every row; other layout managers or
 * orientations get no offsets.
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class WordGridListDecoration extends RecyclerView.ItemDecoration{

    private int spacing;

    public WordGridListDecoration(int spacing){
        this.spacing = spacing;
    }

    /**
     * 纵向网格中按列平分左右间距
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if(null==manager||!(manager instanceof GridLayoutManager)){
            return;
        }
        GridLayoutManager gm =(GridLayoutManager)manager;
        if(gm.getOrientation()!= OrientationHelper.VERTICAL){
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int column = gm.getSpanCount();
        // With spacing 30 and 3 columns: column 0 gets left 30 right 10, column 1 gets 20 and 20,
        // column 2 gets 10 and 30, so each inner gap is 30.
        int columnIndex = position % column;
        outRect.left = spacing - columnIndex * spacing / column;
        outRect.right = (columnIndex + 1) * spacing / column;
        // Only the first row gets top space; bottom space on every item separates rows.
        if(position<column){
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
