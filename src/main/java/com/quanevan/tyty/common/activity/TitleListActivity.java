/*
 * Builds a vertical layout in code: an image at its natural size on top, and below it a
 * pull-to-refresh list that takes all the remaining height. Subclasses set the image through
 * setTitleImage and reach the list through getPullListView.
 */
package com.quanevan.tyty.common.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;

/**
 * Screen made of a title image above a pull-to-refresh list; subclasses fill the list.
 */
public class TitleListActivity extends BaseActivity {
    private ImageView titleImage;
    private PullToRefreshListView pullListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleImage = new ImageView(this);
        root.addView(titleImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pullListView = new PullToRefreshListView(this);
        // A height of 0 with weight 1 makes the list fill whatever height the image leaves.
        root.addView(pullListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Works only after onCreate; before that, titleImage is null.
     */
    public void setTitleImage(int drawableId) {
        titleImage.setImageResource(drawableId);
    }

    /**
     * Returns null if onCreate has not run yet.
     */
    public PullToRefreshListView getPullListView() {
        return pullListView;
    }
}
