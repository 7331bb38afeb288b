/*
 * Builds and shows an anchored drop-down menu of text labels inside a PopupWindow. Each show
 * method first records an arrow direction, then calls createPopupWindow to inflate a fresh layout,
 * attach a MenuAdapter over the label array and hook up click and dismiss handling, and then
 * places the window with showAtLocation using the anchor's position in its window. Setters only
 * store options, so changes take effect at the next show, when createPopupWindow reads them. The
 * listView, container, adapter and popupWindow fields point at the most recently built window, so
 * getItemHeight, notifyDataChanged, isShowing and dismiss act on that one.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance can be shown many times. Each show replaces the previous window, list and adapter
 * with new ones built from the stored labels and options.
 */
public final class LSSheetMenu {

    /**
     * Used only by showAuto, and only when the menu fits below the anchor. It picks left-aligned,
     * centred or right-aligned x placement.
     */
    private PopwindowGravity gravity = PopwindowGravity.Center;
    private ListView listView;
    private PopupWindow popupWindow;
    /**
     * Read by createPopupWindow to decide which side of the container gets the edge margin. Every
     * show method assigns it before calling createPopupWindow for that reason.
     */
    private LSPopupContainer.eDirection direction;
    /**
     * Replaced on every createPopupWindow call. showAuto and showRightScrollable adjust it after
     * creation, before the window is shown.
     */
    private LSPopupContainer container;
    private android.widget.PopupWindow.OnDismissListener dismissListener;
    private Activity activity;
    /**
     * Estimated total height computed once by the constructors. showAuto uses it to test whether
     * the menu fits below the anchor, and showRightBottom uses it to align the menu's bottom with
     * the anchor's bottom.
     */
    private int popupHeight;
    /**
     * When set, createPopupWindow always installs its own wrapper dismiss listener so the
     * controller's arrow can be reset to down.
     */
    private SheetMenuControllerView controllerView;
    private Style style;
    private int backgroundRes;

    /**
     * Overwritten with a new MenuAdapter on every show, so a value passed to setAdapter only
     * matters for notifyDataChanged and getItems until the first show.
     */
    private ItemLabelAdapter adapter;

    /**
     * Controls four things: the container's edge margin and popup visibility, the divider
     * drawable, and which row layout MenuAdapter inflates.
     */
    private boolean decorated = true;

    // 是否在右边显示选中的对号标志
    private boolean showSelection;

    /**
     * true gives showAuto the eBottom direction; false gives it eTriangle.
     */
    private boolean bottomAnchored = true;

    public void setControllerView(SheetMenuControllerView controllerView) {
        this.controllerView = controllerView;
    }

    public enum PopwindowGravity {
        Left, Right, Center
    }

    // popupwindow的item自定义的接口
    public interface ItemBinder {
        public void decorateItem(int position, TextView titleView, TextView dotView);
    }

    /**
     * popupwindow的风格样式
     */
    public enum Style {
        normal, // 普通风格
        itemStyle, // item风格
        wordStyle,// 词汇风格
        ngStyle, //国家地理活动码风格
        opw // OPW风格
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Empty by default so getCount and the height formulas see zero items rather than null when
     * the int constructor returns early.
     */
    private String[] items = new String[0];

    // item间隔
    public static final int itemGap = AutoUtils.getPercentHeightSize(5);
    public static final int smallGap = AutoUtils.getPercentHeightSize(4);
    // item高度
    public static final int itemHeight = AutoUtils.getPercentHeightSize(70);
    // 选中项位置, -1为没有选中
    private int selectedIndex = -1;

    private AdapterView.OnItemClickListener itemClickListener;
    private ItemBinder itemBinder;
    /**
     * Added to the popup height estimates and passed to the container as the margin on the arrow
     * side.
     */
    private final int edgeMargin = AutoUtils.getPercentHeightSize(13);

    public void setAdapter(ItemLabelAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置选中
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 设置是否带修饰
     */
    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }

    /**
     * 设置是否显示选择的对号标志
     */
    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    /**
     * 设置自动显示时是否使用底部方向
     */
    public void setBottomAnchored(boolean bottomAnchored) {
        this.bottomAnchored = bottomAnchored;
    }

    /**
     * 设置popupWindow相对anchor的水平位置
     */
    public void setGravity(PopwindowGravity gravity) {
        this.gravity = gravity;
    }

    /**
     * 构造方法
     */
    public LSSheetMenu(Activity activity_, String... items_) {
        activity = activity_;
        items = items_;
        popupHeight = items_.length * itemHeight + (items_.length - 1) * smallGap + 2 * smallGap + edgeMargin;
    }

    /**
     * Resolves each id through SkinFacade.getSkinString, so labels follow the current skin at
     * construction time. A null array returns at once, leaving activity null, items empty and
     * popupHeight 0.
     */
    public LSSheetMenu(Activity activity_, int... items_) {
        if (items_ == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (int item : items_) {
            list.add(SkinFacade.getSkinString(item));
        }
        activity = activity_;
        items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i);
        }
        popupHeight = list.size() * itemHeight + (list.size() - 1) * smallGap + 2 * smallGap + edgeMargin;
    }

    /**
     * Copies the list into the label array, so later changes to the list are not seen by the menu.
     */
    public LSSheetMenu(Activity activity_, List<String> items_) {
        activity = activity_;
        items = new String[items_.size()];
        for (int i = 0; i < items_.size(); i++) {
            items[i] = items_.get(i);
        }
        popupHeight = items_.size() * itemHeight + (items_.size() - 1) * smallGap + 2 * smallGap + edgeMargin;
    }

    /**
     * 显示在View之下
     *
     * @param anchor：显示在哪个view之下
     * @param width：宽度，传0则使用默认宽度
     * @param yOffset：y偏移，像素
     */
    public void showBelow(View anchor, int width, int yOffset) {
        direction = LSPopupContainer.eDirection.eBottom;
        if (width == 0)
            width = getSpinnerWidth();
        popupWindow = createPopupWindow(width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] + anchor.getHeight() + yOffset);
    }

    /**
     * 显示在View之下,设置popupWindow高度的上限
     *
     * @param anchor：显示在哪个view之下
     * @param width：宽度，传0则使用默认宽度
     * @param yOffset：y偏移，像素
     */
    public void showBelowLimited(View anchor, int width, int maxHeight, int yOffset) {
        direction = LSPopupContainer.eDirection.eBottom;
        if (width == 0)
            width = getSpinnerWidth();
        // Content height is the number of labels times (row height + itemGap). With 4 labels, rows
        // of 70 and a gap of 5 this is 300, so a maxHeight of 250 caps the window at 250. If the
        // chosen value is 0, createPopupWindow treats it as wrap content.
        int contentHeight = items.length * (getItemHeight() + itemGap);
        popupWindow = createPopupWindow(width, maxHeight > contentHeight ? contentHeight : maxHeight);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] + anchor.getHeight() + yOffset);
    }

    /**
     * The height argument is a design value scaled through AutoUtils.getPercentHeightSize. 0 keeps
     * the window at wrap content.
     */
    public void showBelowFixed(View anchor, int width, int yOffset, int height) {
        direction = LSPopupContainer.eDirection.eBottom;
        if (width == 0)
            width = getSpinnerWidth();
        popupWindow = createPopupWindow(width, 0);
        if (height != 0) {
            popupWindow.setHeight(AutoUtils.getPercentHeightSize(height));
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] + anchor.getHeight() + yOffset);
    }


    /**
     * 根据屏幕尺寸自动调整
     */
    public void showAuto(View anchor, int width, int yOffset) {
        if (bottomAnchored) {
            direction = LSPopupContainer.eDirection.eBottom;
        } else {
            direction = LSPopupContainer.eDirection.eTriangle;
        }
        if (width == 0)
            width = getSpinnerWidth();
        popupWindow = createPopupWindow(width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Tests whether the bottom of a menu placed below the anchor would pass the screen's
        // bottom. Example: screen 1920, anchor y=1500 and height 100, popupHeight 400, yOffset 0
        // gives 2000 > 1920, so it does not fit below.
        if (popupHeight + yOffset + location[1] + anchor.getHeight() > ViewUtils.getScreenSize(activity)[1]) {
            // There is not enough room above either, so showLeftScrollable builds and shows a
            // separate window. Its height is capped at the space from the anchor's top to the
            // screen bottom, and its width is widened by 20 scaled units.
            if (location[1] < popupHeight + yOffset + edgeMargin) {
                int maxHeight = ViewUtils.getScreenSize(activity)[1] - location[1];
                showLeftScrollable(anchor, width + AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0, yOffset, true, maxHeight);
            } else {
                // Room above exists, so the container's arrow is switched to the top side of the
                // already built window. In the example above, y = 1500 - 400 = 1100.
                container.setDirection(LSPopupContainer.eDirection.eTop);
                container.invalidate();
                popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] - popupHeight - yOffset);
            }
        } else {
            // The menu fits below. Left places its left edge at the anchor's left edge, Center
            // centres it, and Right lines up the right edges at location[0] + anchorWidth - width.
            switch (gravity) {
                case Left:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0], location[1] + anchor.getHeight() + yOffset);
                    break;
                case Center:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] + anchor.getHeight() + yOffset);
                    break;
                case Right:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width), location[1] + anchor.getHeight() + yOffset);
                    break;
            }

        }

    }


    /**
     * 显示在View之上
     *
     * @param anchor：显示在哪个view之上
     * @param width：宽度，传0则使用默认宽度
     * @param yOffset：y偏移，像素
     */
    public void showAbove(View anchor, int width, int maxHeight, int yOffset) {
        direction = LSPopupContainer.eDirection.eTop;
        if (width == 0)
            width = getSpinnerWidth();
        // getItemHeight is called before createPopupWindow here too, so it measures the previous
        // window's row or falls back to the default height.
        int contentHeight = items.length * (getItemHeight() + itemGap);
        if (contentHeight > maxHeight) {
            contentHeight = maxHeight;
        }
        popupWindow = createPopupWindow(width, contentHeight);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] - contentHeight - yOffset);
    }

    /**
     * The window wraps its content. The computed height serves only to lift the window above the
     * anchor. Three rows of 70 with gap 5 and edgeMargin 13 give 3*75 + 13 = 238, so an anchor top
     * at 800 places the window at y=562.
     */
    public void showAboveSized(View anchor, int width, int gap, int yOffset) {
        direction = LSPopupContainer.eDirection.eTop;
        if (width == 0)
            width = getSpinnerWidth();
        popupWindow = createPopupWindow(width, 0);
        // getItemHeight runs after createPopupWindow, so it measures a row of the new list.
        int contentHeight = items.length * (getItemHeight() + gap) + edgeMargin;

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, width == 0 ? location[0] : location[0] + (anchor.getWidth() - width) / 2, location[1] - contentHeight - yOffset);
    }

    /**
     * Uses the standard itemGap and no vertical offset.
     */
    public void showAboveDefault(View anchor, int width) {
        showAboveSized(anchor, width, itemGap, 0);
    }

    /**
     * 显示在View之左
     *
     * @param anchor：显示在哪个view之左
     * @param width：宽度，传0则使用默认宽度
     * @param xOffset：x偏移，像素
     */
    public void showLeft(View anchor, int width, int xOffset) {
        if (width == 0)
            width = getSpinnerWidth();
        direction = LSPopupContainer.eDirection.eLeft;
        popupWindow = createPopupWindow(width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width - xOffset, location[1]);
    }

    /**
     * 显示在View之左
     *
     * @param anchor：显示在哪个view之左
     * @param height：y偏移，像素
     * @param width：宽度，传0则使用默认宽度
     */
    public void showLeftAt(View anchor, int width, int height) {
        if (width == 0)
            width = getSpinnerWidth();
        direction = LSPopupContainer.eDirection.eLeft;
        popupWindow = createPopupWindow(width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width, location[1] + height);
    }

    /**
     * 形状固定带滚动的popupwindow
     *
     * @param anchor       显示在哪个view之左
     * @param width        宽度
     * @param height       高度
     * @param xOffset      x偏移，像素
     * @param isCenter     是否居中
     * @param unfoldHeight 最大高度
     */
    public void showLeftScrollable(View anchor, int width, int height, int xOffset, boolean isCenter, int unfoldHeight) {
        direction = LSPopupContainer.eDirection.eLeft;
        popupWindow = createPopupWindow(width, height);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        /* 与anchor对齐的偏移 */
        int delta = (anchor.getHeight() - getItemHeight()) / 2;
        // Measured on the list just built, whose adapter always holds the stored labels.
        int contentHeight = listView.getAdapter().getCount() * getItemHeight();
        if (contentHeight > unfoldHeight) {
            popupWindow.setHeight(unfoldHeight);
        } else {
            popupWindow.setHeight(contentHeight);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width - xOffset, location[1] + (isCenter ? delta : 0));
    }

    /**
     * 显示在View之右
     *
     * @param anchor：显示在哪个view之右
     * @param width：宽度，传0则使用默认宽度
     * @param xOffset：x偏移，像素
     */
    public void showRight(View anchor, int width, int xOffset) {
        direction = LSPopupContainer.eDirection.eRight;
        popupWindow = createPopupWindow(width == 0 ? getSpinnerWidth() : width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int delta = (anchor.getHeight() - getItemHeight()) / 2;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() + xOffset, location[1] + delta);
    }

    /**
     * No arrow direction is set. The window's bottom is placed at the anchor's bottom using the
     * popupHeight estimate from the constructor, not a measured height.
     */
    public void showRightBottom(View anchor, int width, int xOffset) {
        direction = LSPopupContainer.eDirection.eNone;
        popupWindow = createPopupWindow(width == 0 ? getSpinnerWidth() : width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() + xOffset, location[1] + anchor.getHeight() - popupHeight);
    }

    /**
     * Sets the arrow position on LSPopupContainer through a static call, before any container is
     * built, so the value is shared rather than tied to this window. The menu's right edge lines
     * up with the anchor's right edge.
     */
    public void showBottomWithArrow(View anchor, int width, int yOffset, float arrowPosition) {
        direction = LSPopupContainer.eDirection.eCustomBottom;
        LSPopupContainer.setArrowPosition(arrowPosition);
        if (width == 0)
            width = getSpinnerWidth();
        popupWindow = createPopupWindow(width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width, location[1] + anchor.getHeight() + yOffset);
    }

    /**
     * 形状固定带滚动的popupwindow
     *
     * @param anchor       显示在哪个view之右
     * @param width        宽度
     * @param height       高度
     * @param xOffset      x偏移，像素
     * @param isCenter     是否居中
     * @param unfoldHeight 最大高度，至少为6个item的高度
     */
    public void showRightScrollable(View anchor, int width, int height, int xOffset, boolean isCenter, int unfoldHeight) {
        direction = LSPopupContainer.eDirection.eRight;
        popupWindow = createPopupWindow(width == 0 ? getSpinnerWidth() : width, height);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        /* 与anchor对齐的偏移 */
        int delta = (anchor.getHeight() - getItemHeight()) / 2;
        int itemHeight = getItemHeight() + listView.getDividerHeight();
        int onePageItems = 6;
        int unpaddingHeight = itemHeight * onePageItems;
        unfoldHeight = unfoldHeight < unpaddingHeight ? unpaddingHeight : unfoldHeight;
        int contentHeight = listView.getAdapter().getCount() * itemHeight;
        if (contentHeight > unfoldHeight) {
            contentHeight = unfoldHeight - delta;
            popupWindow.setHeight(contentHeight);
        }
        // Uses the real screen size. If less space remains below the anchor's top than the content
        // needs, the indicator distance becomes the negative distance from the anchor's centre to
        // the screen bottom, and the container is told to show from the bottom.
        int[] screenSize = ViewUtils.getRealScreenSize(activity);
        int spaceBelow = screenSize[1] - location[1];
        if (spaceBelow < contentHeight) {
            container.setIndicatorDistance(location[1] + anchor.getHeight() / 2 - screenSize[1]);
            container.setShowBottom(true);
        }
        popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] + anchor.getWidth() + xOffset, location[1] + (isCenter ? delta : 0));

    }

    /**
     * Default menu width: the spinner button width dimension, scaled horizontally for the current
     * screen layout.
     */
    public int getSpinnerWidth() {
        return AppGlobals.runtimeConfig.screenLayout.scaleX(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_w));
    }

    /**
     * 获取item的高度
     */
    public int getItemHeight() {
        if (listView == null)
            return AutoUtils.getPercentHeightSize(70);
        View listItem = listView.getAdapter().getView(0, null, listView);
        listItem.measure(0, 0);
        return listItem.getMeasuredHeight();
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Dismissing a window that is not showing is skipped, so calling this before any show or
        // twice in a row has no effect.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置item点击监听
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置消失监听
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置item的修饰器
     */
    public void setItemBinder(ItemBinder binder) {
        this.itemBinder = binder;
    }


    /**
     * Builds a new unshown window. It inflates the layout, sets the size (0 in either dimension
     * means wrap content), and configures the container and list from the stored options. It then
     * binds a new MenuAdapter over items. The caller still has to place the window and call
     * showAtLocation.
     */
    private PopupWindow createPopupWindow(int width, int height) {
        final PopupWindow pw = new PopupWindow();
        View anchorView = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow, null);
        pw.setContentView(anchorView);

        if (width == 0) {
            pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            pw.setWidth(width);
        }

        if (height == 0) {
            pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            pw.setHeight(height);
        }

        // Focusable, outside-touchable and a non-null background together let a tap outside or the
        // back key close the window.
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // A listener already set when the window is built replaces the default one only when
        // there is no controllerView whose arrow must be reset on dismiss.
        if (dismissListener != null && controllerView == null) {
            pw.setOnDismissListener(dismissListener);
        } else {
            // The wrapper reads dismissListener when the dismissal happens, so a listener set
            // after the window was built still runs here.
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    if (controllerView != null) {
                        controllerView.setArrowUp(false);
                    }
                }
            });
        }

        container = (LSPopupContainer) anchorView.findViewById(R.id.popup_container);
        if (decorated) {
            container.setDirecMargin(direction, edgeMargin);
        }
        // listView is reassigned only further down, so this measures the row of the previous
        // show's list, or falls back to AutoUtils.getPercentHeightSize(70) on the first show.
        container.setIndicatorDistance(getItemHeight() / 2);
        container.setStyle(style);
        container.setPopupVisible(decorated);

        listView = (ListView) anchorView.findViewById(R.id.popupwindow_listview);

        // The divider comes from the skin only when decorated: word style uses its own drawable,
        // opw a grayish colour, and other styles white. Undecorated menus use a plain white
        // divider.
        if (decorated) {
            if (style == Style.wordStyle) {
                listView.setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_spinner_word_style_item_dividercolor));
            } else {
                if (style == Style.opw) {
                    listView.setDivider(SkinFacade.getSkinDrawable(R.color.ls_color_grayish));
                } else listView.setDivider(SkinFacade.getSkinDrawable(R.color.white));
            }
        } else {
            listView.setDivider(new ColorDrawable(Color.WHITE));
        }
        listView.setDividerHeight(ViewUtils.dpToPx(2));


        // The menu's decorated flag is passed as the adapter's searchMode. selectedIndex,
        // itemBinder and style are copied in at this point, so later setter calls need a new show
        // to apply.
        adapter = new MenuAdapter(activity, style, selectedIndex, itemBinder, decorated, items);
        listView.setAdapter(adapter);
        // Blocking descendant focus and using a transparent selector keep row contents from taking
        // clicks and hide the list's default press highlight. Item clicks still reach the list.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(parent, view, position, id);
                pw.dismiss();
            }
        });

        if (backgroundRes != 0)
            listView.setBackground(SkinFacade.getSkinDrawable(backgroundRes));

        return pw;
    }

    /**
     * Chooses each row's layout, text style and a position-dependent background (top, middle,
     * bottom or single) from the style and the selected index. All drawables are created once per
     * adapter, so once per show.
     */
    private final class MenuAdapter extends ItemLabelAdapter {

        private final Drawable plainSingleBg = ShapeDrawables.spinnerUniformBackground();
        private final Drawable plainMiddleBg = ShapeDrawables.spinnerSkinBackground();

        private final Drawable plainTopBg = ShapeDrawables.spinnerTopBackground();
        private final Drawable plainBottomBg = ShapeDrawables.spinnerBottomBackground();

        private final Drawable itemSingleBg = ShapeDrawables.spinnerUniformCornersBackground();
        private final Drawable itemMiddleBg = ShapeDrawables.spinnerSkinSolidBackground();

        private final Drawable itemTopBg = ShapeDrawables.spinnerTopCornersBackground();
        private final Drawable itemBottomBg = ShapeDrawables.spinnerBottomCornersBackground();

        private final Drawable selectedMiddleBg = ShapeDrawables.skinSolidDrawable(R.color.spinner_item_selected_bgColor);
        private final Drawable selectedTopBg = ShapeDrawables.createCornerSkinShape(R.color.spinner_item_selected_bgColor, 10, 10, 0, 0);
        private final Drawable selectedBottomBg = ShapeDrawables.createCornerSkinShape(R.color.spinner_item_selected_bgColor, 0, 0, 10, 10);

        private final Drawable unselectedMiddleBg = ShapeDrawables.skinSolidDrawable(R.color.spinner_item_unselect_bgColor);
        private final Drawable unselectedTopBg = ShapeDrawables.createCornerSkinShape(R.color.spinner_item_unselect_bgColor, 10, 10, 0, 0);
        private final Drawable unselectedBottomBg = ShapeDrawables.createCornerSkinShape(R.color.spinner_item_unselect_bgColor, 0, 0, 10, 10);
        private Drawable accentMiddleBg = ShapeDrawables.skinSolidDrawable(R.color.ls_color_deep_orange_alpha);
        private Drawable accentTopBg = ShapeDrawables.createCornerSkinShape(R.color.ls_color_deep_orange_alpha, 10, 10, 0, 0);
        private Drawable accentBottomBg = ShapeDrawables.createCornerSkinShape(R.color.ls_color_deep_orange_alpha, 0, 0, 10, 10);


        private String[] items = new String[0];
        // 选中项位置, -1为没有选中
        private int selectedIndex = -1;
        private Activity activity;
        private ItemBinder binder;
        private Style style;
        private boolean searchMode;

        @Override
        public String[] getItemLabels() {
            return items;
        }

        public MenuAdapter(Activity activity, Style style, int selectedIndex, ItemBinder binder, boolean searchMode, String... items) {
            this.activity = activity;
            this.style = style;
            this.binder = binder;
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.searchMode = searchMode;
            // National-geographic style swaps the accent drawables from translucent deep orange to
            // translucent blue. Other styles keep the orange set.
            if (style == Style.ngStyle) {
                accentMiddleBg = ShapeDrawables.skinSolidDrawable(R.color.ls_natgeo_activecode_blue_color_alpha);
                accentTopBg = ShapeDrawables.createCornerSkinShape(R.color.ls_natgeo_activecode_blue_color_alpha, 10, 10, 0, 0);
                accentBottomBg = ShapeDrawables.createCornerSkinShape(R.color.ls_natgeo_activecode_blue_color_alpha, 0, 0, 10, 10);
            }
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids carry no meaning for click listeners.
            return 0;
        }

        class ViewHolder2 {
            TextView titleView;
            TextView dotView;
            // 选择图标显示的对号（添加右侧）
            ImageView checkView;
        }

        /**
         * Layout, gravity, check visibility, typeface and style-based colours are set once, when a
         * row view is inflated. Text size, text, binder decoration, background and padding are
         * reapplied on every bind because recycled views may carry another position's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            ViewHolder2 holder;
            if (null == convertView) {
                holder = new ViewHolder2();
                // A false searchMode (an undecorated menu) inflates the search row layout; a true
                // one inflates the normal row layout.
                if (!searchMode) {
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_item_popupwindow_seach, parent, false);
                } else {
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_item_popupwindow, parent, false);
                }
                holder.titleView = (TextView) view.findViewById(R.id.item_popup_tv);
                holder.titleView.setGravity(showSelection ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
                holder.checkView = (ImageView) view.findViewById(R.id.imgPitchOn);
                holder.checkView.setVisibility(showSelection ? View.VISIBLE : View.GONE);

                holder.titleView.setTypeface(ViewUtils.getTypeface((Context) activity));
                // Normal, itemStyle and a null style share the theme text colour. opw also fixes
                // the row height at 60 scaled units and sets its own text size here.
                if (style != null && style != Style.normal && style != Style.itemStyle) {
                    if (style == Style.wordStyle) {
                        holder.titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_deep_orange));
                    } else if (style == Style.opw) {
                        holder.titleView.setMinHeight(AutoUtils.getPercentHeightSize(60));
                        holder.titleView.setHeight(AutoUtils.getPercentHeightSize(60));
                        holder.titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_arrange_title_opw));
                        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(LSSheetMenu.this.activity, R.dimen.font_text_t7));
                    } else if (style == Style.ngStyle) {
                        holder.titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color));
                    }
                } else {
                    holder.titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                }
                holder.dotView = (TextView) view.findViewById(R.id.sheet_menu_item_read_dot);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }
            // opw keeps the text size it set at inflation. Other styles pick the size by app
            // language, using the normal content font for Chinese and font_text_t7 otherwise.
            if (style != Style.opw)
                if (AppGlobals.kidsSetting.language == eLan.ch) {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(LSSheetMenu.this.activity, R.dimen.text_content_normal_font));
                } else {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(LSSheetMenu.this.activity, R.dimen.font_text_t7));
                }
            holder.titleView.setText(items[position]);
            // The binder runs after the title text is set but before the background is chosen, so
            // a background it sets on the title may be replaced below.
            if (binder != null) {
                binder.decorateItem(position, holder.titleView, holder.dotView);
            }
            // A single-label menu gets a one-piece background, with rounded corners in itemStyle.
            // It skips the selection highlight and the padding below.
            if (items.length == 1) {
                holder.titleView.setBackground(style == Style.itemStyle ? itemSingleBg : plainSingleBg);
            } else {
                // The selected row uses the accent set for word and ng styles and the selected set
                // for normal, itemStyle or no style. The first and last rows take shapes rounded
                // at the top or bottom respectively.
                if (selectedIndex == position) {
                    holder.checkView.setVisibility(showSelection ? View.VISIBLE : View.GONE);
                    if (style != null && style != Style.normal && style != Style.itemStyle) {
                        if (style == Style.wordStyle) {
                            if (position == 0) {
                                holder.titleView.setBackground(accentTopBg);
                            } else if (position == items.length - 1) {
                                holder.titleView.setBackground(accentBottomBg);
                            } else {
                                holder.titleView.setBackground(accentMiddleBg);
                            }
                        } else if (style == Style.ngStyle) {
                            if (position == 0) {
                                holder.titleView.setBackground(accentTopBg);
                            } else if (position == items.length - 1) {
                                holder.titleView.setBackground(accentBottomBg);
                            } else {
                                holder.titleView.setBackground(accentMiddleBg);
                            }
                        }
                    } else {
                        if (position == 0) {
                            holder.titleView.setBackground(selectedTopBg);
                        } else if (position == items.length - 1) {
                            holder.titleView.setBackground(selectedBottomBg);
                        } else {
                            holder.titleView.setBackground(selectedMiddleBg);
                        }
                    }

                } else {
                    // The check mark is hidden on rows that are not selected, so a recycled row
                    // that was selected earlier does not keep it.
                    holder.checkView.setVisibility(View.GONE);
                    // Unselected backgrounds: itemStyle uses the rounded item set, word and ng
                    // styles the unselected colour set, and any other style the plain set.
                    if (position == 0) {
                        holder.titleView.setBackground(style == Style.itemStyle ? itemTopBg : (style == Style.wordStyle || style == Style.ngStyle) ? unselectedTopBg : plainTopBg);
                    } else if (position == items.length - 1) {
                        holder.titleView.setBackground(style == Style.itemStyle ? itemBottomBg : (style == Style.wordStyle || style == Style.ngStyle) ? unselectedBottomBg : plainBottomBg);
                    } else {
                        holder.titleView.setBackground(style == Style.itemStyle ? itemMiddleBg : (style == Style.wordStyle || style == Style.ngStyle) ? unselectedMiddleBg : plainMiddleBg);
                    }
                }
                // Padding is reset on each bind for multi-row menus except opw, whose row height
                // is fixed.
                if (style != Style.opw) {
                    int paddingLH = AutoUtils.getPercentWidthSize(10);
                    int paddingTB = AutoUtils.getPercentWidthSize(10);
                    holder.titleView.setPadding(paddingLH, paddingTB, paddingLH, paddingTB);
                }
            }
            return view;
        }

    }

    /**
     * Acts on the adapter of the latest show, or on the one passed to setAdapter if no show has
     * happened yet. Changing the stored labels is not possible through this class, so the refresh
     * redraws the same labels.
     */
    public void notifyDataChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns null until an adapter exists, that is before the first show unless setAdapter was
     * called.
     */
    public String[] getItems() {
        if (adapter != null)
            return adapter.getItemLabels();
        else
            return null;
    }

    /**
     * false before the first show and after the latest window has been dismissed.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
