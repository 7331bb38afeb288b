/*
 * Base for a right-hand page built on the fragment_right_base layout. Most header, list, container
 * and bottom-bar calls are forwarded to a RightBaseViewHelper created in initViews. Each section
 * of the layout is a ViewStub that can be inflated only once, so a subclass picks one way to fill
 * each section. The helper exists only between initViews and release, and release also drops the
 * handles kept by addSubscription.
 */
package com.quanevan.tyty.inst.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.bottom.BottomLayout;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RightBaseView extends LayoutSubview implements iRightBaseViewListener {


    /**
     * Null before initViews and after release, and every forwarding method dereferences it.
     */
    private RightBaseViewHelper helper;
    protected LinearLayout contentLayout;

    /**
     * Holds the handle returned by httpClient.register for each addSubscription call. release only
     * clears this list.
     */
    private ArrayList<MessageHandle> items = new ArrayList<>();


    public RightBaseView(BaseActivity activity) {
        super(activity, R.layout.fragment_right_base);
    }

    @Override
    protected void initViews() {
        helper = new RightBaseViewHelper(getActivity(), this.getView());
        contentLayout = findView(R.id.right_parent);
    }

    public void onCreateContent() {
    }

    /**
     * Fills the header_fbr stub with a whole layout. This is a different stub from the list header
     * that addHeaderText and the button methods inflate, and it does not set getHeaderView.
     */
    public void inflateHeader(int layoutId) {
        helper.inflateHeaderLayout(layoutId);
    }

    public void setHeaderLayout(LayoutHolder holder) {
        helper.inflateHeaderItem(holder);
    }

    public void setHeaderLayoutWithHeight(LayoutHolder holder, int height) {
        helper.inflateHeaderItemWithHeight(holder, height);
    }

    public TextView addHeaderText(String text, float textsize) {
        return helper.addHeaderText(text, textsize);
    }

    protected TextView addHeaderTextRes(int resid,float textSize){
        return addHeaderText(SkinFacade.getSkinString(resid),textSize);
    }

    /**
     * Splits the list-cell margin between both sides. For example, a 20 px dimension gives 10 px
     * left and 10 px right.
     */
    protected TextView addMarginedHeaderText(String text, float textsize) {
        int size = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin);
        return addHeaderTextWithMargins(text, textsize, size / 2, size / 2);
    }

    protected void applyHeaderPadding(){
        int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin);
        // The margin is scaled horizontally, then halved for each side. getHeaderView stays null
        // until a header text, button, background or margin call has inflated the list header, so
        // one of those must come first.
        int pad = AppGlobals.runtimeConfig.screenLayout.scaleX(padding)/2;
        getHeaderView().setPadding(pad,0,pad,0);
    }


    protected TextView addMarginedHeaderTextRes(int textId, float textsize) {
        int size = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin);
        return addHeaderTextWithMargins(SkinFacade.getSkinString(textId), textsize, size / 2, size / 2);
    }


    public TextView addHeaderTextWithMargins(String text, float textsize, int leftMargins, int rightMargins) {
        return helper.addHeaderTextWithMargins(text, textsize, leftMargins, rightMargins);
    }

    public BaseHeaderView getHeaderView() {
        return helper.getHeaderView();
    }

    public void addHeaderButton(String text, float textsize, View.OnClickListener clickListener) {
        helper.addHeaderButton(text, textsize, 0, 0, clickListener);
    }

    public void addMarginedHeaderButton(String text, float textsize, View.OnClickListener clickListener) {
        int size = getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin);
        helper.addHeaderButton(text, textsize, size / 2, size / 2, clickListener);
    }

    public void setHeaderMarginAndHeight(int leftMargin, int rightMargin, int headerHeight) {
        helper.setHeaderMarginAndHeight(leftMargin, rightMargin, headerHeight);
    }

    public void setHeaderBackground(int resId) {
        helper.setHeaderBackground(resId);
    }

    public ViewGroup getRightListParent() {
        return helper.getRightListParent();
    }

    public View inflateContent(eContentStyle style) {
        return helper.inflateContent(style);
    }

    public ViewGroup getFrameContainer() {
        return helper.getFrameContainer();
    }

    public ViewStub inflateContainerStub(int resId) {
        return helper.inflateContainerStub(resId);
    }

    public ViewStub inflateBottomStub(int resId) {
        return helper.inflateBottomStub(resId);
    }

    /**
     * Inflates the bottom stub on every call, so it may be called only once per view.
     */
    public BottomLayout getBottomLayout(){
        helper.inflateBottomStub(R.layout.bottom_common_layout);
        return findView(R.id.bottomlayout);
    }

    public void setDefaultBackground(View view) {
        setBackgroundRes(view, R.drawable.bg_rec_half_circle_white);
    }

    public void setBackgroundRes(View view, int resId) {
        // The drawable is looked up through the skin library, so the current skin decides the
        // image.
        view.setBackground(SkinFacade.getSkinDrawable(resId));
    }


    public AutoRelativeLayout getListContainer() {
        return findView(R.id.right_list_container);
    }

    public void setListPadding(int left, int top, int right, int bottom) {
        helper.setListPadding(left, top, right, bottom);
    }

    /**
     * Unlike the 11 that inflateContent sets on all sides, the top inset here is 0.
     */
    public void applyDefaultPadding(){
        setListPadding(11,0,11,11);
    }


    @Override
    public void addSubscription(int messageId, MessageListener listener) {
        // The handle is kept so that release can drop it.
        MessageHandle handle = AppGlobals.runtimeConfig.httpClient.register(messageId, listener);
        this.items.add(handle);
    }

    /**
     * Pages with selection or remove modes override this to go back to their normal mode.
     */
    public void resetShowType() {
    }

    public void attachToSplitActivity(SplitActivityBase activity) {
        // This inflates the header stub and the container stub. Call it once, and not together
        // with other header or container inflation. The view is made here when no container got it.
        if (!hasContentView()) {
            inflate2();
        }
        // The background goes on the activity's split client layout, not on this view.
        setDefaultBackground((ViewGroup) activity.findViewById(R.id.split_base_client_layout));
        inflateHeader(R.layout.empty_header_textview_style);
        getFrameContainer().setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));
    }


    @Override
    public void release() {
        // Superclass release runs first. The handles are then dropped and the helper nulls its
        // view references, so no forwarding method may be called afterwards.
        super.release();
        items.clear();
        if (this.helper != null) {
            this.helper.clearReferences();
            helper = null;
        }
    }
}
