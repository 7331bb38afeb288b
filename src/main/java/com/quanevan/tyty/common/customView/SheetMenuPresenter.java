/*
 * Builds and shows popup sheet menus of text items anchored to a view. SheetMenuBuilder collects
 * items, sizes and flags, and each of its show methods passes that state to a new
 * SheetMenuPresenter. The presenter creates an LSSheetMenu from the item texts and shows it in one
 * placement mode. A tap on row N runs the listener of items[N] (or the shared item listener), and
 * when the anchor is a SheetMenuControllerView, its text and arrow are updated to reflect the
 * choice. build() returns the presenter from the last show call, which holds the menu used by
 * getMenu, getItemTexts and dismissMenu.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SheetMenuPresenter {

    /**
     * Set by every mode except showSimpleMenu and null until then. The showMenuUp variants and
     * showMenuByMode reuse it when it already exists.
     */
    private LSSheetMenu menu;
    private Activity activity;
    private View anchor;
    private LSSheetMenu.Style style;
    /**
     * A value of 0 means anchor.getWidth() in every mode except showMenuByMode, which passes the
     * value unchanged.
     */
    private int width;
    private int height;
    private String title;
    private int offset;
    /**
     * Copied from the builder's checkableFlag and applied in createMenu as the menu's decoration
     * flag.
     */
    private boolean checkable = true;
    /**
     * Each show method except showPlain and showBelowAnchor sets this before construction. It
     * becomes the menu's selection display.
     */
    private boolean selectable = true;
    private boolean enabled = true;
    /**
     * The same list object as the builder's, not a copy, so builder.clearItems and later adds
     * change what the click handlers read.
     */
    private List<MenuItem2> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private SheetMenuBuilder.AnchorClickCallback anchorClickCallback;
    private LSSheetMenu.PopwindowGravity gravity;
    /**
     * Comes from the builder's checkable field (setKeepTitle). It makes the anchor show the chosen
     * item's text and reopen the menu on the next anchor click.
     */
    private boolean keepTitle;
    private LSSheetMenu.ItemBinder menuCallback;
    /**
     * A value of -1 means no selection. createMenu applies it only when hasSelection is set, while
     * showMenuByMode applies it unconditionally.
     */
    private int selectedIndex = -1;
    /**
     * Comes from the builder's dismissOnSelect. When true, a tapped row becomes the selected index
     * and selectedIndex is applied at creation.
     */
    private boolean hasSelection;
    private int theme;
    private ItemLabelAdapter appearance;
    private PopupWindow.OnDismissListener dismissListener;

    private SheetMenuPresenter(SheetMenuBuilder b) {
        activity = b.activity;
        anchor = b.anchor;
        title = b.title;
        width = b.width;
        height = b.height;
        offset = b.offset;
        style = b.style;
        checkable = b.checkableFlag;
        selectable = b.selectableFlag;
        gravity = b.gravity;
        clickListener = b.clickListener;
        anchorClickCallback = b.anchorClickCallback;
        keepTitle = b.checkable;
        items = b.items;
        menuCallback = b.menuCallback;
        selectedIndex = b.selectedIndex;
        hasSelection = b.dismissOnSelect;
        theme = b.theme;
        appearance = b.appearance;
        dismissListener = b.dismissListener;
    }

    public LSSheetMenu getMenu() {
        return menu;
    }

    /**
     * Shows above the anchor at the given width, or the anchor's width when width is 0. The menu
     * is held only in a local, so getMenu() does not return it. Taps go straight to the item's
     * listener, with no click sound and no anchor update.
     */
    private void showSimpleMenu() {
        LSSheetMenu m = createMenu(activity);
        m.setItemBinder(menuCallback);

        if (width == 0) {
            m.showAboveDefault(anchor, anchor.getWidth());
        } else {
            m.showAboveDefault(anchor, width);
        }

        m.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                items.get(position).listener.onClick(anchor);
            }
        });
    }

    /**
     * Only wires the anchor's click through bindAnchor. Nothing appears until the anchor is
     * clicked.
     */
    private void showNormalMenu() {
        bindAnchor(LSSheetMenu.Style.normal, false);
    }

    /**
     * gravity 0 shows the menu below the anchor and 1 shows it above. Any other value creates the
     * menu but shows nothing. xOffset is the builder's left offset, passed along with the
     * presenter's offset. Row taps go only to callback, with the click sound, so per-item
     * listeners are not used in this mode.
     */
    private void showMenuWithCallback(int gravity, int xOffset, final AdapterView.OnItemClickListener callback) {
        menu = createMenu(activity);
        menu.setItemBinder(menuCallback);
        menu.setStyle(style);
        menu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    AppGlobals.uiManager.playClick();
                    callback.onItemClick(parent, view, position, id);
                }
            }
        });
        if (dismissListener != null) {
            menu.setOnDismissListener(dismissListener);
        }
        switch (gravity) {
            case 0:
                menu.showBelowLimited(anchor, width == 0 ? anchor.getWidth() : width, xOffset, offset);
                break;
            case 1:
                menu.showAbove(anchor, width == 0 ? anchor.getWidth() : width, xOffset, offset);
                break;
        }
    }

    /**
     * Creates the menu without showing it and installs the anchor's click handler. A
     * SheetMenuControllerView anchor gets the title first. A click then opens the menu through
     * showMenuUp when the text still equals the title or keepTitle is set. Otherwise the click
     * clears the earlier choice: the arrow comes back, the title is restored and clickListener is
     * called. Other anchors only forward clicks to clickListener.
     */
    private void bindAnchor(LSSheetMenu.Style style, final boolean withPrefix) {
        menu = createMenu(activity);
        menu.setItemBinder(menuCallback);

        // When showMenuUp later reuses this menu, it replaces this style with the field style.
        menu.setStyle(style);
        if (anchor instanceof SheetMenuControllerView) {
            final SheetMenuControllerView controllerView = (SheetMenuControllerView) anchor;
            menu.setControllerView(controllerView);
            controllerView.setText(title);
            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anchorClickCallback != null) {
                        anchorClickCallback.onAnchorClick();
                    }
                    AppGlobals.uiManager.playClick();
                    // Example: the title is "All" and an item "A" with clearOnClick was chosen, so
                    // the anchor shows the button_q_xiao text. The next click therefore restores
                    // "All" and calls clickListener instead of opening the menu.
                    if (title.equals(controllerView.getText()) || keepTitle) {
                        showMenuUp(withPrefix);
                    } else {
                        controllerView.setArrowHidden(false);
                        controllerView.setText(title);
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                }
            });
        } else {

            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anchorClickCallback != null) {
                        anchorClickCallback.onAnchorClick();
                    }
                    if (clickListener != null) {
                        AppGlobals.uiManager.playClick();
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Reads from the stored menu, so a show mode that keeps it in the menu field must have run
     * first.
     */
    public String[] getItemTexts() {
        return menu.getItems();
    }

    public void dismissMenu() {
        menu.dismiss();
    }

    /**
     * Shows the menu below the anchor at a fixed position from offset and yOffset, marking the
     * selectedIndex parameter (not the field) as selected. The menu's row names come from items at
     * the time it was created, while the tap handler reads the current items list.
     */
    private void showMenuUpWithOffsets(final boolean withPrefix, int selectedIndex, int yOffset) {

        if (menu == null) {
            menu = createMenu(activity);//menu对象可以重用。
        }
        menu.setItemBinder(menuCallback);
        menu.setStyle(style);
        menu.setSelectedIndex(selectedIndex);
        menu.showBelowFixed(anchor, width == 0 ? anchor.getWidth() : width, offset, yOffset);
        menu.setOnDismissListener(dismissListener);

        if (anchor instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchor).setArrowUp(true);
        }
        menu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's listener runs first, with the anchor as its view, and only then are
                // the selection and anchor text updated. With clearOnClick on a
                // SheetMenuControllerView, the arrow is hidden and the button_q_xiao string is
                // shown, with the item text appended when withPrefix is true. Otherwise, keepTitle
                // shows the item's text with the arrow. Every caller here passes withPrefix as
                // false.
                AppGlobals.uiManager.playClick();
                items.get(position).listener.onClick(anchor);
                if (hasSelection) {
                    menu.setSelectedIndex(position);
                }
                if (items.get(position).clearOnClick && anchor instanceof SheetMenuControllerView) {
                    ((SheetMenuControllerView) anchor).setArrowHidden(true);
                    ((SheetMenuControllerView) anchor).setText(withPrefix ? SkinFacade.getSkinString(R.string.button_q_xiao) + items.get(position).text : SkinFacade.getSkinString(R.string.button_q_xiao));
                } else if (keepTitle && anchor instanceof SheetMenuControllerView) {
                    ((SheetMenuControllerView) anchor).setArrowHidden(false);
                    ((SheetMenuControllerView) anchor).setText(items.get(position).text);
                }
            }
        });
    }

    /**
     * Same as showMenuUpWithOffsets, but placed by showAuto using offset only.
     */
    private void showMenuUpAtIndex(final boolean withPrefix, int selectedIndex) {

        if (menu == null) {
            menu = createMenu(activity);//menu对象可以重用。
        }
        menu.setItemBinder(menuCallback);
        menu.setStyle(style);
        menu.setSelectedIndex(selectedIndex);
        menu.showAuto(anchor, width == 0 ? anchor.getWidth() : width, offset);
        menu.setOnDismissListener(dismissListener);

        if (anchor instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchor).setArrowUp(true);
        }
        menu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same tap handling as in showMenuUpWithOffsets.
                AppGlobals.uiManager.playClick();
                items.get(position).listener.onClick(anchor);
                if (hasSelection) {
                    menu.setSelectedIndex(position);
                }
                if (items.get(position).clearOnClick && anchor instanceof SheetMenuControllerView) {
                    ((SheetMenuControllerView) anchor).setArrowHidden(true);
                    ((SheetMenuControllerView) anchor).setText(withPrefix ? SkinFacade.getSkinString(R.string.button_q_xiao) + items.get(position).text : SkinFacade.getSkinString(R.string.button_q_xiao));
                } else if (keepTitle && anchor instanceof SheetMenuControllerView) {
                    ((SheetMenuControllerView) anchor).setArrowHidden(false);
                    ((SheetMenuControllerView) anchor).setText(items.get(position).text);
                }
            }
        });
    }

    /**
     * Opened by the anchor click installed in bindAnchor, or directly by showAnchored. Unlike the
     * two variants above, it sets no selected index and no dismiss listener here.
     */
    private void showMenuUp(final boolean withPrefix) {

        if (menu == null) {
            menu = createMenu(activity);//menu对象可以重用。
        }
        menu.setItemBinder(menuCallback);
        menu.setStyle(style);
        menu.showAuto(anchor, width == 0 ? anchor.getWidth() : width, offset);

        if (anchor instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchor).setArrowUp(true);
        }
        menu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppGlobals.uiManager.playClick();
                items.get(position).listener.onClick(anchor);
                if (hasSelection) {
                    menu.setSelectedIndex(position);
                }
                // Example: items "A" and "B", with keepTitle and hasSelection both true. Tapping
                // row 1 runs B's listener, marks row 1 as selected and sets the anchor text to "B"
                // with the arrow shown.
                if (items.get(position).clearOnClick && anchor instanceof SheetMenuControllerView) {
                    ((SheetMenuControllerView) anchor).setArrowHidden(true);
                    ((SheetMenuControllerView) anchor).setText(withPrefix ? SkinFacade.getSkinString(R.string.button_q_xiao) + items.get(position).text : SkinFacade.getSkinString(R.string.button_q_xiao));
                } else if (keepTitle && anchor instanceof SheetMenuControllerView) {
                    ((SheetMenuControllerView) anchor).setArrowHidden(false);
                    ((SheetMenuControllerView) anchor).setText(items.get(position).text);
                }
            }
        });
    }

    /**
     * gravity 0 shows the menu to the left, 1 above, 2 to the right, and any other value uses
     * showAuto. width is passed as is, so 0 is not replaced by the anchor's width. hasSelection
     * and keepTitle are not consulted on taps in this mode.
     */
    private void showMenuByMode(int gravity) {
        if (menu == null) {
            menu = createMenu(activity);
        }
        menu.setItemBinder(menuCallback);

        menu.setStyle(style);
        menu.setSelectedIndex(selectedIndex);
        switch (gravity) {
            case 0:
                menu.showLeft(anchor, width, offset);
                break;
            case 1:
                menu.showAboveDefault(anchor, width);
                break;
            case 2:
                menu.showRight(anchor, width, offset);
                break;
            default:
                menu.showAuto(anchor, width, offset);
                break;
        }
        if (anchor instanceof SheetMenuControllerView) {
            ((SheetMenuControllerView) anchor).setArrowUp(true);
        }
        menu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppGlobals.uiManager.playClick();
                items.get(position).listener.onClick(anchor);
                // With clearOnClick, a controller anchor hides its arrow and shows the
                // button_q_xiao string. A plain TextView anchor only gets the text, and other
                // views are left unchanged.
                if (items.get(position).clearOnClick) {
                    if (anchor instanceof SheetMenuControllerView) {
                        ((SheetMenuControllerView) anchor).setArrowHidden(true);
                        ((SheetMenuControllerView) anchor).setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    } else if (anchor instanceof TextView) {
                        ((TextView) anchor).setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    }
                }
            }
        });
    }

    /**
     * Names are added in list order, so row positions match indices in items, which every tap
     * handler relies on. selectedIndex is pushed here only when hasSelection is set.
     */
    private LSSheetMenu createMenu(Activity activity) {
        List<String> names = new ArrayList<>();
        for (MenuItem2 item : items) {
            names.add(item.text);
        }
        LSSheetMenu m = new LSSheetMenu(activity, names);
        m.setDecorated(checkable);
        m.setBackgroundRes(theme);
        m.setShowSelection(selectable);
        m.setAdapter(appearance);
        m.setGravity(gravity);
        if (hasSelection) {
            m.setSelectedIndex(selectedIndex);
        }
        return m;
    }

    /**
     * Holds one row: its text, the listener called with the anchor on tap, and clearOnClick, which
     * makes the anchor show the button_q_xiao text after the tap. The two-argument constructor
     * leaves clearOnClick false.
     */
    private static final class MenuItem2 {
        String text;
        View.OnClickListener listener;
        boolean clearOnClick;

        public MenuItem2(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        public MenuItem2(String text, boolean clearOnClick, View.OnClickListener listener) {
            this(text, listener);
            this.clearOnClick = clearOnClick;
        }
    }

    /**
     * Collects menu settings that nothing reads until a show method is called. Each show call
     * builds a fresh presenter from the current values and replaces the previous presenter.
     */
    public static final class SheetMenuBuilder {

        private Activity activity;
        private View anchor;
        private LSSheetMenu.Style style;
        private String title;
        private int width;
        private int height;
        private int offset;
        private int theme;
        /**
         * Passed to the presenter as keepTitle. Set through setKeepTitle.
         */
        private boolean checkable;
        /**
         * Passed as the presenter's checkable, which is the menu's decoration flag.
         */
        private boolean checkableFlag = true;
        private boolean selectableFlag = true;
        /**
         * Handed to the menu's setGravity when the menu is created.
         */
        public LSSheetMenu.PopwindowGravity gravity = LSSheetMenu.PopwindowGravity.Center;

        /**
         * The same list is held by every presenter built from this builder.
         */
        private List<MenuItem2> items = new ArrayList<>(6);
        private View.OnClickListener clickListener;
        private AnchorClickCallback anchorClickCallback;
        private LSSheetMenu.ItemBinder menuCallback;
        private int selectedIndex = -1;
        private Object tag;
        private SheetMenuPresenter presenter;
        private ItemLabelAdapter appearance;
        private PopupWindow.OnDismissListener dismissListener;
        /**
         * Becomes the presenter's hasSelection.
         */
        public boolean dismissOnSelect;
        /**
         * Row listener for showWithListener. Items added through addItems carry no per-item
         * listener and are handled through this listener in that mode.
         */
        private AdapterView.OnItemClickListener itemListener;

        public SheetMenuBuilder setAnchor(Activity activity, View anchor) {
            this.activity = activity;
            this.anchor = anchor;
            return this;
        }

        public SheetMenuBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SheetMenuBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SheetMenuBuilder setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public SheetMenuBuilder setStyle(LSSheetMenu.Style style) {
            this.style = style;
            return this;
        }

        public SheetMenuBuilder setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public SheetMenuBuilder setAnchorClickCallback(AnchorClickCallback anchorClickCallback) {
            this.anchorClickCallback = anchorClickCallback;
            return this;
        }

        public SheetMenuBuilder setKeepTitle(boolean keep) {
            this.checkable = keep;
            return this;
        }

        public SheetMenuBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public SheetMenuBuilder setGravity(LSSheetMenu.PopwindowGravity pg) {
            gravity = pg;
            return this;
        }

        public SheetMenuBuilder setSelectedIndex(int i) {
            selectedIndex = i;
            return this;
        }

        public SheetMenuBuilder setCheckable(boolean f) {
            checkableFlag = f;
            return this;
        }

        public SheetMenuBuilder setSelectable(boolean f) {
            selectableFlag = f;
            return this;
        }

        public SheetMenuBuilder setDismissOnSelect(boolean f) {
            dismissOnSelect = f;
            return this;
        }

        public interface AnchorClickCallback {
            void onAnchorClick();
        }

        public SheetMenuBuilder addItem(String name, View.OnClickListener callback) {
            addItemWithCheck(name, false, callback);
            return this;
        }

        /**
         * The text is resolved through SkinFacade when the item is added, not when the menu is
         * shown.
         */
        public SheetMenuBuilder addItemById(int nameId, View.OnClickListener callback) {
            String name = SkinFacade.getSkinString(nameId);
            addItem(name, callback);
            return this;
        }

        public SheetMenuBuilder addItemWithCheck(String name, boolean clear, View.OnClickListener callback) {
            items.add(new MenuItem2(name, clear, callback));
            return this;
        }

        /**
         * Every added row gets the clear flag and a null listener. The given listener replaces any
         * earlier one.
         */
        public SheetMenuBuilder addItems(List<String> items, boolean clear, AdapterView.OnItemClickListener listener) {

            for (int i = 0; i < items.size(); i++) {
                this.items.add(new MenuItem2(items.get(i), clear, null));
            }
            itemListener = listener;
            return this;
        }

        @Deprecated
        public SheetMenuBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public SheetMenuBuilder setWidthById(int widthId) {
            // Stores the result of runtimeConfig.screenLayout.scaleX applied to widthId.
            width = AppGlobals.runtimeConfig.screenLayout.scaleX(widthId);
            return this;
        }

        public SheetMenuBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public SheetMenuBuilder setItemBinder(LSSheetMenu.ItemBinder binder) {
            this.menuCallback = binder;
            return this;
        }

        public SheetMenuBuilder showPlain() {

            presenter = new SheetMenuPresenter(this);
            presenter.showSimpleMenu();

            return this;
        }

        /**
         * 下拉菜单
         */
        public SheetMenuBuilder showAnchored() {
            // Set before the presenter copies the flags, so it applies to this menu and also stays
            // on the builder for later show calls.
            setSelectable(false);

            presenter = new SheetMenuPresenter(this);
            presenter.showMenuUp(false);

            return this;
        }

        /**
         * This selectedIndex goes only to the menu and is not stored in the builder.
         */
        public SheetMenuBuilder showAtOffset(int selectedIndex) {
            setSelectable(true);

            presenter = new SheetMenuPresenter(this);
            presenter.showMenuUpAtIndex(false, selectedIndex);

            return this;
        }

        public SheetMenuBuilder showAtOffsets(int selectedIndex, int yOffset) {
            setSelectable(true);

            presenter = new SheetMenuPresenter(this);
            presenter.showMenuUpWithOffsets(false, selectedIndex, yOffset);

            return this;
        }

        /**
         * 下点菜单
         */
        public SheetMenuBuilder showAsOption() {

            setSelectable(false);

            presenter = new SheetMenuPresenter(this);
            presenter.showNormalMenu();

            return this;
        }

        /**
         * 左点菜单
         */
        public SheetMenuBuilder showAsTextMenu() {

            setSelectable(false);
            // Also stored in the builder, so later show calls start from index 0 as well.
            selectedIndex = 0;

            presenter = new SheetMenuPresenter(this);
            // Overrides the copied checkableFlag before showNormalMenu creates the menu, so rows
            // are decorated in this mode whatever setCheckable was given.
            presenter.checkable = true;
            presenter.showNormalMenu();
            // getMenu is non-null only after showNormalMenu, because the menu is created inside
            // bindAnchor.
            presenter.getMenu().setBottomAnchored(false);

            return this;
        }

        /**
         * @param alignMode   对齐方式，取值0或1
         * @param paddingLeft 位置左偏移量
         */
        public SheetMenuBuilder showWithListener(int alignMode, int paddingLeft) {

            setSelectable(false);

            presenter = new SheetMenuPresenter(this);
            // alignMode 0 shows the menu below the anchor and 1 above. paddingLeft becomes
            // xOffset, and itemListener is the one from the last addItems call, or null.
            presenter.showMenuWithCallback(alignMode, paddingLeft, itemListener);

            return this;
        }

        /**
         * 下拉菜单
         */
        public SheetMenuBuilder showBelowAnchor() {
            presenter = new SheetMenuPresenter(this);
            // Mode 2 places the menu with showRight at the raw width.
            presenter.showMenuByMode(2);
            return this;
        }

        /**
         * Returns null when no show method has run.
         */
        public SheetMenuPresenter build() {
            return presenter != null ? presenter : null;
        }

        public void dismissMenu() {
            // Does nothing when no show method has run, or when the last mode kept its menu in a
            // local (showPlain).
            if (presenter != null && presenter.menu != null) {
                presenter.menu.dismiss();
            }
        }

        public void clearItems() {
            // Clears the list shared with the presenter, so its tap handlers see the change.
            items.clear();
        }
    }

}
