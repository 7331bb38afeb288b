/*
 * Places a numbered badge on a grid cell, then renumbers or hides it later. attachIndexViewAt
 * finds a RelativeLayout, which is either the view passed in or the first child of a ViewGroup. It
 * hands that layout to createOrUpdateIndexView, which builds the badge once and caches it as a tag
 * keyed by the layout's own id. Later calls reuse that badge, and hideIndexView reads the same
 * tag, so it must be given the view that holds the tag.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

public class IndexViewAttacher {
    /**
     * Uses zero offsets, so the badge sits exactly at the top-left of the
     * grid_cell_child_container sibling.
     */
    public void attachIndexView(View container, int sort) {
        this.attachIndexViewAt(container, sort, 0, 0);
    }

    //为传入的控件添加一个序号控件
    public void attachIndexViewAt(View container, int sort, int deltaLeft, int deltaTop) {
        if (container instanceof RelativeLayout) {
            createOrUpdateIndexView(container, sort, deltaLeft, deltaTop);
        } else if (container instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) container;
            // Only the first child is checked; a RelativeLayout at any other position is not
            // found, and the call just logs an error.
            if (vp.getChildAt(0) instanceof RelativeLayout) {
                createOrUpdateIndexView(vp.getChildAt(0), sort, deltaLeft, deltaTop);
            } else {
                Log.e("IndexViewAttacher", "-container 必须要是RelativeLayout");
            }
        } else {
            Log.e("IndexViewAttacher", "-container必须要是RelativeLayout");
        }
    }

    private void createOrUpdateIndexView(View container, int sort, int deltaLeft, int deltaTop) {
        // The tag key is the container's id, so the container needs a resource id; a null tag
        // means no badge has been made yet.
        if (container.getTag(container.getId()) == null) {  //新建
            RelativeLayout parent = (RelativeLayout) container;
            IndexView indexView = new IndexView(container.getContext());

            // The badge is square, with both sides set to scaleX of 55, while the top margin uses
            // scaleY so each offset follows its own screen axis.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    AppGlobals.runtimeConfig.screenLayout.scaleX(55),
                    AppGlobals.runtimeConfig.screenLayout.scaleX(55));
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_cell_child_container);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_cell_child_container);
            params.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(deltaLeft);
            params.topMargin = AppGlobals.runtimeConfig.screenLayout.scaleY(deltaTop);
            indexView.setLayoutParams(params);
            indexView.setTextSize(24);
            indexView.setText(String.format("%d", sort));
            container.setTag(container.getId(), indexView);
            parent.addView(indexView);
        } else {//根据之前序号的类型,更新序号.
            // If the tag holds anything other than an IndexView, nothing is updated.
            if (container.getTag(container.getId()) instanceof IndexView) {
                //如果一个控件容器中有setID这个属性,都可以给其设置IndexView
                IndexView indexView = (IndexView) container.getTag(container.getId());
                indexView.setVisibility(View.VISIBLE);
                indexView.setText(String.format("%d", sort));

            }
        }
    }

    public void hideIndexView(View container) {

        if (container.getTag(container.getId()) != null
                && container.getTag(container.getId()) instanceof IndexView) {
            //如果一个控件容器中有setID这个属性,都可以给其设置IndexView
            IndexView indexView = (IndexView) container.getTag(container.getId());
            indexView.setVisibility(View.GONE);
        }

    }
}
