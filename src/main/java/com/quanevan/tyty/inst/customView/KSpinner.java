/*
 * A titled dropdown control: tapping the title button or the arrow image opens a PopupWindow below
 * the inflated spinner layout, listing the configured strings as equal-height rows, and tapping a
 * row reports its index, optionally copies its text into the title, and closes the list. The popup
 * is built lazily on the first tap from the items, item height, text size, theme colour and
 * listener held at that moment, then reused for every later toggle. Item visibility is kept in a
 * map by index, so hide requests made before the popup exists are applied when its rows are built.
 * The arrow rotates half a turn whenever the popup opens or closes.
 */
package com.quanevan.tyty.inst.customView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.quanevan.tyty.common.customView.AutoFitView.AutofitButton;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class KSpinner extends RelativeLayout {

    /**
     * Presets for setTheme(eSpinnerTheme); only eOrange has its own branch, so brown falls to the
     * default and uses the theme colour.
     */
    public enum eSpinnerTheme {
        eOrange,
        brown
    }

    /**
     * Shared handler of both click listeners. The first call builds the popup with the spinner's
     * current pixel width and itemHeight and binds the listener held at that moment. Items must
     * already be set, because the popup constructor reads their length. The listener, height,
     * theme and text size must be set before the first tap to take effect. Later calls only switch
     * between showing and dismissing the same popup.
     */
    private void togglePopup(Context context, View view) {
        if (popup == null) {
            popup = new DropDownPopup(context, getWidth(), itemHeight, items);
            popup.bindItemClicks(this.onItemClickListener);
        }
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            // Callers pass spinnerLayout as the anchor, so the list opens just below the spinner
            // body; the override in DropDownPopup also starts the arrow rotation.
            popup.showAsDropDown(view);
        }
    }


    private AutofitButton titleButton;
    private ImageView arrowImage;

    private ArcLinearLayout spinnerLayout;
    /**
     * Null until the first tap, then created once and not rebuilt in this class, so setItem or
     * setItems called after that point do not change the rows shown.
     */
    private DropDownPopup popup;
    /**
     * When true, tapping a row replaces the title text with that row's text.
     */
    private boolean changeTitle;
    /**
     * Zero until a setTheme call; a non-zero value switches popup rows to a flat background (see
     * addItemViews).
     */
    private int themeColor;
    /**
     * Design-size value, scaled through AutoUtils.getPercentHeightSize into each row's pixel
     * maximum text size when the popup is built.
     */
    private int itemTextSize = 34;
    /**
     * Per-row height in dp; the popup height is this times the item count, switching to a fixed
     * 500 dp once there are eight or more items.
     */
    private int itemHeight = 40;

    /**
     * Index to visible flag. setItem and setItems fill it with true for each index, setItemHidden
     * updates it, and addItemViews reads one entry per item to choose VISIBLE or GONE.
     */
    private Map<Integer, Boolean> itemVisibility = new HashMap<>();

    public void setTitle(String title) {
        titleButton.setText(title);
        // Reapplies the shared typeface each time the title text changes.
        titleButton.setTypeface(ViewUtils.typeface);
    }

    public void setTitleSize(int size) {
        // Unit is sp, the TextView default for the single-argument setTextSize.
        titleButton.setTextSize(size);
    }

    public void setTitleSizePx(int size) {
        // Treats size as a design value: AutoUtils scales it against screen height, and the result
        // is applied in raw pixels.
        titleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(size));
    }

    public void setItemSize(int size) {
        this.itemTextSize = size;
    }

    public void setTextSize(int size) {
        // The title takes the number in sp, while items use the same number as a design size that
        // is scaled by screen height when rows are built.
        this.titleButton.setTextSize(size);
        this.itemTextSize = size;
    }

    public void setChangeTitle(boolean changeTitle) {
        this.changeTitle = changeTitle;
    }

    public void setItemHeight(int height){
        itemHeight = height;
    }

    String[] items;

    public void setItem(String... items) {
        // Replaces the item array and marks each index visible; map entries for indexes beyond the
        // new length remain from earlier calls.
        this.items = items;
        for(int i = 0; i < items.length;i++){
            itemVisibility.put(i,true);
        }
    }

    public void setItems(List<String> items) {
        // A null list leaves the current items and visibility untouched.
        if (items == null) {
            return;
        }
        // Copies the elements into a new array, so later changes to the caller's list do not reach
        // the items.
        this.items = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            this.items[i] = items.get(i);
        }

        for(int i = 0; i < items.size(); i++){
            itemVisibility.put(i,true);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passing true hides the row and false shows it: the popup maps true to GONE, and the map
     * stores the negation. Before the popup exists, only the map changes, and the rows read it
     * when they are built.
     */
    public void setItemHidden( int position, boolean show ) {
        if( popup != null ) {
            popup.setItemVisible( position, show );
        }
        itemVisibility.put(position,!show);
    }

    public KSpinner(Context context) {
        this(context, null);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public KSpinner(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A RelativeLayout, being a ViewGroup, skips onDraw by default; clearing this flag lets
        // the rounded border below be drawn.
        this.setWillNotDraw(false);
        initViews(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a rounded outline in the skinned theme colour around the whole view before the
        // children draw over it.
        Paint rectPainter = new Paint();
        rectPainter.setStyle(Paint.Style.STROKE);
        rectPainter.setStrokeWidth(AutoUtils.getPercentWidthSize(5));
        rectPainter.setAntiAlias(true); //生成消除锯齿的画笔

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rectPainter.setColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            rectPainter.setColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }

        // Insets the rectangle by two scaled units so most of the stroke, which straddles the path
        // by half its five-unit width on each side, falls inside the view.
        int xOffset = AutoUtils.getPercentWidthSize(2);

        RectF layoutRect = new RectF(xOffset,
                xOffset,
                getWidth() - xOffset,
                getHeight() - xOffset);
        // Corner radii are 10 raw pixels, not scaled like the stroke and inset.
        canvas.drawRoundRect(layoutRect, 10, 10, rectPainter);

        super.onDraw(canvas);
    }

    private void initViews(final Context context, AttributeSet attrs) {

        // Inflates with this view as the root, so the title, left_image and spinner_layout
        // children are found directly on it.
        LayoutInflater.from(context).inflate(R.layout.layout_kspinner, this);

        titleButton = (AutofitButton) findViewById(R.id.title);
        arrowImage = (ImageView) findViewById(R.id.left_image);
        spinnerLayout = (ArcLinearLayout) findViewById(R.id.spinner_layout);
        // Title and arrow share one toggle, anchored to spinnerLayout rather than to the tapped
        // view.
        titleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(context, spinnerLayout);
            }
        });
        arrowImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(context, spinnerLayout);
            }
        });
    }

    /**
     * The second setBackgroundColor replaces the first. themeColor keeps the colour looked up from the argument.
     * Any non-zero value later becomes the item background and replaces the state drawable.
     */
    public void setTheme(int bgColor) {
        spinnerLayout.setBackgroundColor(bgColor);
        spinnerLayout.setBackgroundColor(SkinFacade.getSkinColorId(bgColor));
        themeColor = SkinFacade.getSkinColorId(bgColor);
    }

    public void setTheme(eSpinnerTheme theme) {
        // Stores the looked-up colour in themeColor so rows built later use it, and passes it to
        // the spinner layout's own background setter.
        switch (theme) {
            case eOrange:
                themeColor = SkinFacade.getSkinColorId(R.color.spinner_item_unselect_bgColor);
                spinnerLayout.setBgColor(themeColor);
                break;
            default:
                themeColor = SkinFacade.getSkinColorId(R.color.ls_color_theme);
                spinnerLayout.setBgColor(themeColor);
        }
    }

    /**
     * PopupWindow holding one vertical LinearLayout of AutofitTextView rows; it reads the outer
     * spinner's visibility map, theme colour and text size, and rotates the outer arrow on show
     * and dismiss.
     */
    private class DropDownPopup extends PopupWindow {

        /**
         * Row views in item order, so a list index equals the position reported to the listener.
         */
        List<TextView> itemViews = new ArrayList<>();

        public DropDownPopup(Context context, String... items) {
            LinearLayout mainLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(params);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            setContentView(mainLayout);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setWidth(dp(context, 95));
            // Default height is 40 dp per item below eight items, else a fixed 500 dp; with 3
            // items that is dp(120). The other constructor overrides width and height.
            setHeight(dp(context, items.length < 8 ? 40 * items.length : 500));
            // setupContent sets a new content layout, which replaces the one set above, and fills
            // it with rows.
            setupContent(context, items);
        }


        /**
         * Used by togglePopup. Width is the spinner's width in pixels. Height is the per-row dp
         * value times the item count: itemHeight 40 with 5 items gives dp(200), until eight items
         * switch it to 500 dp.
         */
        public DropDownPopup(Context context, int width, int height, String... items) {
            this(context, items);
            setWidth(width);
            setHeight(dp(context, items.length < 8 ? height * items.length : 500));
        }

        private void setupContent(Context context, String... items) {
            LinearLayout mainLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mainLayout.setLayoutParams(params);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            setContentView(mainLayout);
            // Makes the popup focusable so it receives input while shown.
            setFocusable(true);
            addItemViews(mainLayout, context, items);
        }


        private void addItemViews(LinearLayout parent, Context context, String... items) {
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every row shares one LayoutParams with weight 1, so rows split the popup height
            // equally.
            viewParams.weight = 1;
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textParams.weight = 0.95f;
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2);


            for (int i = 0; i < items.length; i++) {
                AutofitTextView itemText = new AutofitTextView(context);
                itemText.setLayoutParams(viewParams);
                // The maximum size is itemTextSize scaled to pixels; AutofitTextView may shrink
                // the text down to 8 sp to fit one line.
                itemText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(itemTextSize));
                itemText.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                itemText.setGravity(Gravity.CENTER);
                itemText.setLines(1);
                itemText.setPadding( dp( context, 5), 0, dp( context, 5), 0);
                itemText.setTypeface(ViewUtils.typeface);
                parent.addView(itemText);

                itemText.setText(items[i]);
                // A non-zero themeColor gives a flat background with theme-coloured text;
                // otherwise rows get a state drawable built from the theme colour resource.
                if (themeColor != 0) {
                    itemText.setBackgroundColor(themeColor);
                    itemText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                } else {
                    itemText.setTextColor(SkinFacade.getSkinColorId(R.color.spinner_item_unselect_bgColor));
                    itemText.setBackground(DrawableStateUtils.createStateDrawable(KSpinner.this.getContext(), R.color.ls_color_theme, R.color.ls_color_theme));
                }


                itemViews.add(itemText);

                // Reads the entry that setItem or setItems stored for index i; false lays the row
                // out as GONE.
                if (itemVisibility.get(i))
                    itemText.setVisibility(VISIBLE);
                else
                    itemText.setVisibility(GONE);
            }
        }

        /**
         * Must run after the rows exist. Each click listener captures its own position, so the
         * callback reports the tapped row. Then the title may take the row text, and dismiss
         * closes the list and turns the arrow back.
         */
        public void bindItemClicks(final OnItemClickListener listener) {
            if (itemViews.size() > 0) {
                for (int i = 0; i < itemViews.size(); i++) {
                    final int position = i;
                    itemViews.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null)
                                listener.onItemClick(position);
                            if (changeTitle)
                                setTitle(itemViews.get(position).getText().toString());
                            dismiss();
                        }
                    });
                }
            }
        }

        public void setItemVisible(int position, boolean show) {
            // Positions past the last row are ignored; true hides the row, matching setItemHidden.
            if (itemViews.size() > position) {
                itemViews.get(position).setVisibility(show ? GONE : VISIBLE);

                itemVisibility.put(position, !show);
            }

        }

        public int dp(Context context, float value) {
            // Converts dp to pixels with rounding: 95 dp at density 1.5 gives 142.5 + 0.5,
            // truncated to 143.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        @Override
        public void showAsDropDown(View anchor) {
            super.showAsDropDown(anchor);

            // Turns the arrow from 0 to 180 degrees as the list opens; dismiss runs the reverse
            // turn after closing.
            ObjectAnimator anim = ObjectAnimator.ofFloat(arrowImage, "rotation", 0f, 180f);
            anim.setInterpolator(new LinearOutSlowInInterpolator());
            anim.start();
        }

        @Override
        public void dismiss() {
            super.dismiss();

            ObjectAnimator anim = ObjectAnimator.ofFloat(arrowImage, "rotation", 180f, 0f);
            anim.setInterpolator(new LinearOutSlowInInterpolator());
            anim.start();
        }
    }
}
