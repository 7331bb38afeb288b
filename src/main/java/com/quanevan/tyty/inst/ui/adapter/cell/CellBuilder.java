/*
 * Builds a list row in code as a horizontal `LinearLayout` whose children share its width by
 * weight. Each add method creates a child (text, inflated layout, round or disguise image, button
 * or circle button), gives it zero width, its weight and full height, appends it to the root in
 * call order and returns it. `getView` then hands back the finished row. Side margins come from
 * `getItemMargin`, which reads `marginEnabled` at each call, so the flag affects children added
 * after it changes but not the root padding already set by a constructor.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CellBuilder {
    private Context context;
    private LinearLayout root;
    /**
     * Defaults to true; only the boolean constructor sets it early enough to change the root's
     * side padding.
     */
    private boolean marginEnabled = true;

    /**
     * Fixed-height row: the height is the `list_cell_h` dimension, and the width fills the list,
     * since `AbsListView` params are used for list rows.
     */
    public CellBuilder(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.getResourceSizePxCompat(this.context, R.dimen.list_cell_h));
        root.setLayoutParams(params);
        // Keeps focusable children such as buttons from taking focus away from the row itself.
        root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Example: if `list_cell_item_margin` resolves to 20, `getItemMargin` gives 10, so the
        // root has 10 on each side. A child with its own 10 margin then starts 20 from the edge,
        // and two neighbouring children sit 10 + 10 = 20 apart.
        root.setPadding(getItemMargin(), 0, getItemMargin(), 0);
        root.setBackgroundColor(SkinFacade.getSkinColorId(R.color.list_cell_bgColor));
    }

    /**
     * Variable-height row: it wraps its content, but the minimum height from `heightId` keeps it
     * from shrinking below that dimension.
     */
    public CellBuilder(Context context, int heightId) {
        this.context = context;
        root = new LinearLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        root.setMinimumHeight(ViewUtils.getResourceSizePxCompat(this.context, heightId));
        root.setLayoutParams(params);
        root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.setPadding(getItemMargin(), 0, getItemMargin(), 0);
        root.setBackgroundColor(SkinFacade.getSkinColorId(R.color.list_cell_bgColor));
    }

    public CellBuilder(Context context, boolean marginEnabled) {
        this.context = context;
        // Set before the padding line below, so passing false gives the root zero side padding.
        this.marginEnabled = marginEnabled;
        root = new LinearLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.getResourceSizePxCompat(this.context, R.dimen.list_cell_h));
        root.setLayoutParams(params);
        root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.setPadding(getItemMargin(), 0, getItemMargin(), 0);
        root.setBackgroundColor(SkinFacade.getSkinColorId(R.color.list_cell_bgColor));
    }

    /**
     * enable / disable margin
     */
    public void setMarginEnabled(boolean marginEnabled) {
        // Only cells added after this call see the new value; the root padding from the
        // constructor is left as it was.
        this.marginEnabled = marginEnabled;
    }

    //region TextCell
    public TextView addTextCell(float weight) {
        // One line of text, cut with an ellipsis at the end when it does not fit.
        return addTextCellWithLines(weight, 1);
    }

    public TextView addTextCellWithLines(float weight, int maxLines) {
        return addStyledTextCell(weight, ViewUtils.getResourceSizePxCompat(context, R.dimen.text_content_normal_font), maxLines, TextUtils.TruncateAt.END);
    }

    private TextView addStyledTextCell(float weight, int textSizeInPx, int maxLines, TextUtils.TruncateAt truncateAt) {
        // Text is always centered and uses the skin's gray color; only the size, line count and
        // truncation vary.
        return addTextView(weight, textSizeInPx, SkinFacade.getSkinColorId(R.color.ls_color_gray), Gravity.CENTER, maxLines, truncateAt);
    }

    public TextView addTextView(float weight, int textSizeInPx, int textColor, int gravity, int maxLines, TextUtils.TruncateAt truncateAt) {
        TextView textView = new TextView(context);
        // The size is applied as raw pixels, so callers pass an already resolved pixel value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx);
        textView.setGravity(gravity);
        textView.setTextColor(textColor);
        // A negative `maxLines` leaves the `TextView`'s own line limit in place, while zero is
        // still applied.
        if (maxLines >= 0) {
            textView.setMaxLines(maxLines);
        }
        textView.setEllipsize(truncateAt);
        // Zero width with a weight lets `LinearLayout` split the row width in proportion to the
        // weights, e.g. weights 2, 6, 10 and 4 give 2/22, 6/22, 10/22 and 4/22 of the spare width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        lp.leftMargin = getItemMargin();
        lp.rightMargin = getItemMargin();
        textView.setLayoutParams(lp);
        root.addView(textView);
        return textView;
    }
    //endregion

    /**
     * 添加布局
     *
     * @param weight   宽度
     * @param layoutId 布局id
     * @return 布局
     */
    public View addInflatedCell(float weight, int layoutId) {
        // Inflating against `root` with `attachToRoot` false reads the layout's attributes for a
        // `LinearLayout` parent; the params are then replaced by `lp`, and no item margins are
        // added.
        View view = LayoutInflater.from(context).inflate(layoutId, root, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        view.setLayoutParams(lp);
        root.addView(view);
        return view;
    }

    /**
     * Same as `addInflatedCell`, but the caller supplies the left and right margins instead of
     * `getItemMargin`.
     */
    public View addInflatedCellWithMargins(float weight, int layoutId, int left, int right) {
        View view = LayoutInflater.from(context).inflate(layoutId, root, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        lp.leftMargin = left;
        lp.rightMargin = right;
        view.setLayoutParams(lp);
        root.addView(view);
        return view;
    }

    //region ImageCell
    public ImageView addHeadImageCell(float weight) {
        return addRoundImageCell(weight, ViewUtils.getResourceDpCompat(context, R.dimen.content_list_cell_head_w), ViewUtils.getResourceSizePxCompat(context, R.dimen.content_list_cell_head_h), 0);
    }

    public DisguiseImageView addDisguiseHeadCell(float weight) {
        // The size comes from `scaleX(100)` and `scaleY(100)` of the runtime screen layout rather
        // than from a dimension resource.
        return addDisguiseImageCell(weight, AppGlobals.runtimeConfig.screenLayout.scaleX(100), AppGlobals.runtimeConfig.screenLayout.scaleY(100));
    }

    public ImageView addRoundImageCell(float weight, int width, int height, int type) {
        // The image sits in a weighted `RelativeLayout`, so the column takes its share of the
        // width while the image keeps its own fixed width and height, centered in that column.
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.weight = weight;
        lp1.leftMargin = getItemMargin();
        lp1.rightMargin = getItemMargin();
        layout.setLayoutParams(lp1);

        RoundImageView imageView = new RoundImageView(context);

        // Corner radius is 2 scaled by the screen layout's Y factor.
        imageView.setBorderRadius(AppGlobals.runtimeConfig.screenLayout.scaleY(2));

        imageView.setType(type);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        layout.addView(imageView);

        root.addView(layout);
        return imageView;
    }

    public DisguiseImageView addDisguiseImageCell(float weight, int width, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.weight = weight;
        lp1.leftMargin = getItemMargin();
        lp1.rightMargin = getItemMargin();
        layout.setLayoutParams(lp1);

        DisguiseImageView imageView = new DisguiseImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        layout.addView(imageView);

        root.addView(layout);
        return imageView;
    }
    //endregion

    //region ButtonCell
    public ColorFiltButton addButtonCell(float weight, int textId) {
        // The button has a fixed size from `list_rect_button_w` and `list_rect_button_h`, is
        // centered in a weighted column, and takes its background, theme text color and text from
        // the skin.
        RelativeLayout relativeLayout = createRowLayout(weight);

        ColorFiltButton button = new ColorFiltButton(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewUtils.getResourceDpCompat(context, R.dimen.list_rect_button_w), ViewUtils.getResourceSizePxCompat(context, R.dimen.list_rect_button_h));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(buttonParams);

        button.setGravity(Gravity.CENTER);

        button.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_theme_stroke_short));

        // Zeroed after `setBackground`, which can apply the drawable's own padding, so the text is
        // not pushed off-center in the small fixed-size button.
        button.setPadding(0, 0, 0, 0);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(context, R.dimen.text_content_normal_font));
        button.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));

        button.setText(SkinFacade.getSkinString(textId));

        relativeLayout.addView(button);
        root.addView(relativeLayout);

        return button;
    }

    /**
     * Same as `addButtonCell`, except that `weightId` supplies the button's width and `heightId`
     * its height.
     */
    public ColorFiltButton addSizedButtonCell(float weight, int textId, int weightId, int heightId) {
        RelativeLayout relativeLayout = createRowLayout(weight);

        ColorFiltButton button = new ColorFiltButton(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewUtils.getResourceDpCompat(context, weightId), ViewUtils.getResourceSizePxCompat(context, heightId));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(buttonParams);

        button.setGravity(Gravity.CENTER);

        button.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_theme_stroke_short));

        button.setPadding(0, 0, 0, 0);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(context, R.dimen.text_content_normal_font));

        button.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));

        button.setText(SkinFacade.getSkinString(textId));

        relativeLayout.addView(button);
        root.addView(relativeLayout);

        return button;
    }
    //endregion

    //region 圆形按钮
    public ColorFiltImageView addCircleButtonCell(float weight, int drawableId) {
        RelativeLayout relativeLayout = createRowLayout(weight);

        ColorFiltImageView imageView = new ColorFiltImageView(context);
        // The circle button's size comes from `list_circle_button_w` and `list_circle_button_h`.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewUtils.getResourceDpCompat(context, R.dimen.list_circle_button_w), ViewUtils.getResourceSizePxCompat(context, R.dimen.list_circle_button_h));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(buttonParams);

        // The background is set through `SkinFacade` by drawable id rather than by a drawable
        // object, as the rect buttons do.
        SkinFacade.setViewBackground(imageView, drawableId);

        relativeLayout.addView(imageView);
        root.addView(relativeLayout);
        return imageView;
    }
    //endregion

    private RelativeLayout createRowLayout(float weight) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.weight = weight;
        lp2.rightMargin = getItemMargin();
        lp2.leftMargin = getItemMargin();
        relativeLayout.setLayoutParams(lp2);
        return relativeLayout;
    }

    private int getItemMargin() {
        // Integer division halves the margin dimension and drops the remainder, e.g. 15 gives 7;
        // with margins off the result is 0.
        return marginEnabled ? ViewUtils.getResourceDpCompat(context, R.dimen.list_cell_item_margin) / 2 : 0;
    }

    /**
     * Call this after all add methods; the children appear in the order they were added.
     */
    public View getView() {
        return root;
    }
}
