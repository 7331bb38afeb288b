/*
 * Builds a vertically scrolling list of buttons and item views in code. Every add method puts its
 * view into one lazily created vertical LinearLayout, the scroll view's single child;
 * inflateItemView and addElementButton each create it if absent but with different margins, so
 * whichever runs first fixes its layout. The tab-style add methods inflate a layout, wrap it in a
 * holder and fill in the title. Scrolling can be switched off through canScroll, and an optional
 * listener observes every event passed to onInterceptTouchEvent.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ScrollButtonsView extends ScrollView {
    public ScrollButtonsView(Context context) {
        super(context);
        hideVerticalScrollBar();
    }

    public ScrollButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideVerticalScrollBar();
    }

    public ScrollButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        hideVerticalScrollBar();
    }

    private void hideVerticalScrollBar(){
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Created on the first add; the methods that use it without creating it either return early or
     * need a prior add.
     */
    private LinearLayout container;

    public View inflateItemView2(Context context, int layoutId) {
        return inflateItemView(context, layoutId);
    }


    /**
     * When false, onTouchEvent refuses events so dragging does not scroll the list.
     */
    private boolean canScroll = true;

    public  DualButtonHolder addSingleCategoryButton(Context context){
        View contentView = inflateItemView(context,R.layout.layout_single_category_btn);
        CategoryHolder  holder = new CategoryHolder(contentView);

        ViewUtils.initTextView(holder.colorButton);

        return  holder;
    }



    public  DualButtonHolder addPlainButton(Context context){
        return addSimpleTabButton(context,null);
    }

    public  DualButtonHolder addSimpleTabButton(Context context,String title){
        return addTabButton(context,title,-1);
    }

    public  DualButtonHolder addTabButton(Context context,String title,int layoutResId){
        // -1 selects the default simple tab layout; a null or empty title keeps the layout's own
        // text.
        View contentView = inflateItemView(context,layoutResId == -1 ? R.layout.tab_button_simple : layoutResId);
        TabViewHolder  holder = new TabViewHolder(contentView);
        ViewUtils.initTextView(holder.colorButton);
        if(!TextUtils.isEmpty(title)){
            holder.colorButton.setText(title);
        }
        return  holder;
    }

    public  DualButtonHolder addSmallTextTabButton(Context context,String title){
        return addSmallTextTabButton(context,title,-1);
    }

    public  DualButtonHolder addSmallTextTabButton(Context context,String title,int layoutResId){
        // Same as addTabButton except that the default layout uses small text.
        View contentView = inflateItemView(context,layoutResId == -1 ? R.layout.tab_button_simple_text_small : layoutResId);
        TabViewHolder  holder = new TabViewHolder(contentView);

        ViewUtils.initTextView(holder.colorButton);
        if(!TextUtils.isEmpty(title)){
            holder.colorButton.setText(title);
        }

        return  holder;
    }

    public View inflateItemView(Context context, int layoutResId) {
        // A ScrollView holds one direct child, so every item goes into this container, created
        // once with full-size params and no margins.
        if (container == null) {
            container = new LinearLayout(context);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.TOP);
            addView(container);
        }
        // Inflated against the container so it gets matching layout params without attaching, then
        // appended so it appears below earlier items.
        View itemView = LayoutInflater.from(context).inflate(layoutResId, container, false);
        container.addView(itemView);
        return itemView;
    }


    public  DualButtonHolder addAdjustableButton(Context context){
        return addAdjustableButton(context,null,-1);
    }

    public  DualButtonHolder addAdjustableButton(Context context,String text,int layoutResId){
        // -1 selects the adjustable default layout; empty text keeps the layout's own text.
        View contentView = inflateItemView(context,layoutResId == -1 ? R.layout.tab_button_adjustable : layoutResId);
        TabViewHolder  holder = new TabViewHolder(contentView);
        ViewUtils.initTextView(holder.colorButton);
        if(!TextUtils.isEmpty(text)){
            holder.colorButton.setText(text);
        }

        return  holder;
    }
    public void addItemView(View view){
        // Before any add has created the container, the view is dropped silently.
        if (container == null){
            return;
        }
        container.addView(view);
    }

    public  ColorFiltButton addElementButton(Context context,String caption){
        if (container == null) {
            container = new LinearLayout(context);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // On this path the container gets a scaled 4-unit left and top margin, which the
            // inflateItemView path does not give.
            params.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(4), AppGlobals.runtimeConfig.screenLayout.scaleY(4), 0, 0);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.TOP);
            addView(container);
        }
        ColorFiltButton elementButton = new ColorFiltButton(context);
        SkinFacade.setViewBackgroundDrawable((View) elementButton,R.drawable.bg_element_selector);
        elementButton.setText(caption);
        elementButton.setGravity(Gravity.CENTER);
        elementButton.setTextColor(ContextCompat.getColorStateList(context, R.color.bg_element_text_selector));
        elementButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtils.getResourceSizePx(context,R.dimen.font_text_t3));

        container.addView(elementButton);
        // After addView the container has generated LinearLayout params, so the cast holds; the
        // size is set in AutoUtils percent units of 166 by 64, with a scaled 4-unit gap below each
        // button.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)elementButton.getLayoutParams();
        layoutParams.width = AutoUtils.getPercentWidthSize(166);
        layoutParams.height = AutoUtils.getPercentHeightSize(64);
        layoutParams.setMargins(0,0,0, AppGlobals.runtimeConfig.screenLayout.scaleY(4));
        elementButton.setPadding(0,0,0,0);
        elementButton.setLayoutParams(layoutParams);
        return elementButton;
    }

    public void removeItemView(View view){
        // Requires the container to exist, i.e. at least one item was added before.
        container.removeView(view);
    }

    public void removeAllItems(){
        if (container == null){
            return;
        }
        container.removeAllViews();
    }

    public void setOnInterrupTouchListener(OnInterruptTouchListener onInterruptTouchListener) {
        this.interruptListener = onInterruptTouchListener;
    }

    public interface OnInterruptTouchListener {
        void onTouch(MotionEvent event);
    }

    private OnInterruptTouchListener interruptListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener only observes each event; the intercept decision stays with ScrollView.
        if (interruptListener != null){
            interruptListener.onTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void layoutBelowHead(){
        // Valid only inside a RelativeLayout with a sibling whose id is head; the view then fills
        // from below it down to the parent's bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.head);
        setLayoutParams(layoutParams);
    }

    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so this view does not scroll on drag.
        if (true == this.canScroll){
            return super.onTouchEvent(ev);
        }
        return  false;
    }
}
