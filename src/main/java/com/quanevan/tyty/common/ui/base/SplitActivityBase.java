/*
 * Base activity for a two-pane screen built from activity_split_base: a left pane holds either an
 * inflated layout or one SubviewBase page, next to a client area. currentPage is released before
 * the left content is replaced, and the activity forwards pause, resume, stop and destroy to it.
 * applyCollapsed hides the left container and the link view and indents the client area. Views are
 * looked up in onCreate, so the helpers need onCreate to have run.
 */
package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SplitActivityBase extends ActivityWithClose {
    protected SubviewBase currentPage;

    protected AutoLinearLayout linkView;

    protected ViewGroup leftLayout;
    protected ViewGroup leftContainer2;
    protected ViewGroup clientLayout;
    protected ColorFiltImageView backButton;
    private ImageView backgroundImage;


    protected void inflateLeftLayout(int layoutId) {
        // Clearing first releases any current page, so this layout replaces the page outright.
        clearLeftLayout();

        getLayoutInflater().inflate(layoutId, leftLayout, true);
    }

    protected void showPage(SubviewBase newPage) {
        clearLeftLayout();

        currentPage = newPage;
        // The new page's lifecycle is tied to the activity from here on, until the next clear or
        // onDestroy.
        currentPage.inflateInto(leftLayout);
    }

    /**
     * 根据传入参数收缩左侧面板并调整客户区布局的边距。
     *
     * @param shrink true 收缩，false 展开
     */
    protected void applyCollapsed(boolean shrink) {
        if (leftContainer2 != null) {
            leftContainer2.setVisibility(shrink ? View.GONE : View.VISIBLE);
        }
        if (linkView != null) {
            // Same condition as the left container: visible only when not shrunk.
            linkView.setVisibility(!shrink ? View.VISIBLE : View.GONE);
        }
        if (clientLayout != null) {
            // The cast requires clientLayout's parent to be a LinearLayout.
            LinearLayout.LayoutParams clientLayoutParam = (LinearLayout.LayoutParams) clientLayout.getLayoutParams();
            // Shrinking sets a left margin of 20 in the screen layout's scaled units; expanding
            // resets it to 0.
            clientLayoutParam.leftMargin = shrink ? AppGlobals.runtimeConfig.screenLayout.scaleX(20) : 0;
            // Setting the params again makes the view apply the new margin.
            clientLayout.setLayoutParams(clientLayoutParam);
        }
    }

    protected void setLinkHidden(boolean hidden) {

        if (linkView != null) {
            linkView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    protected void clearLeftLayout() {
        if (currentPage != null) {
            currentPage.release();
            currentPage = null;
        }
        // Unlike the other views, leftLayout is not null-checked, so the layout must provide it.
        leftLayout.removeAllViews();
    }

    public SplitActivityBase() {
        // The ids looked up in onCreate are expected in this layout; findViewById returns null for
        // any that are missing.
        super(R.layout.activity_split_base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leftLayout = findViewById(R.id.split_base_left_layout);
        leftContainer2 = findViewById(R.id.split_base_left_container);
        clientLayout = findViewById(R.id.split_base_client_layout);
        backButton = findViewById(R.id.activity_full_cloase_back);

        linkView = findViewById(R.id.link_view);

        backgroundImage = findViewById(R.id.split_base_bg_iv);
    }

    public void applyBackground() {
        // Not called from this class; the image is set through SkinFacade with a fixed drawable.
        SkinFacade.setImageViewSrc(backgroundImage, R.drawable.ls_book_material_bg);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentPage != null) {
            currentPage.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentPage != null) {
            currentPage.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is released only after the superclass has handled onDestroy, and the field is
        // cleared so nothing is forwarded afterwards.
        super.onDestroy();

        if (currentPage != null) {
            currentPage.release();
            currentPage = null;
        }
    }

}
