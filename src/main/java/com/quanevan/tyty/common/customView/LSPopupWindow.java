/*
 * Shows a list of plain-text strings in a PopupWindow placed beside an anchor view. Each show
 * method first records the side and margin, then calls createPopupWindow, which reads that state
 * to size the window, offset the list and pick the arrow background. A row click forwards to the
 * registered listener, then dismisses the window.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;

public class LSPopupWindow {

    private String[] items = new String[]{};
    private PopupWindow popupWindow;
    private Activity activity;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Pixel offset for the list inside the popup, where zero means no offset. The show methods
     * write it before createPopupWindow reads it.
     */
    private int margin;
    /**
     * The side the popup opens on. It picks both which list margin is set and which background
     * drawable is used.
     */
    private eMarginType marginType = eMarginType.bottom;

    private enum eMarginType {
        bottom, top, left, right,
    }

    /**
     * item 纯文本
     *
     * @param items
     */
    public LSPopupWindow(Activity activity, String... items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Adapter over the same string array, with position-based row backgrounds so the first and
     * last rows get their own shapes.
     */
    private static final class PopupItemAdapter extends BaseAdapter {
        private String[] items = new String[]{};
        private Activity activity;

        public PopupItemAdapter(Activity activity, String... items) {
            this.activity = activity;
            this.items = items;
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
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Only a new row inflates and caches its TextView; a recycled row reuses the holder
            // stored in its tag.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(activity).inflate(R.layout.layout_item_popupwindow, viewGroup, false);
                holder.textView = contentView.findViewById(R.id.item_popup_tv);
                holder.textView.setTypeface(ViewUtils.getTypeface((Context) activity));
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            holder.textView.setText(items[position]);
            // With a single item, position 0 is also the last index and this first branch wins, so
            // that row gets the first-item background.
            if(position == 0){
                holder.textView.setBackgroundResource(R.drawable.popwindow_fist_item_bg);
            }
            else if(position == items.length - 1){
                holder.textView.setBackgroundResource(R.drawable.popwindow_last_item_bg);
            }
            else{
                holder.textView.setBackgroundResource(R.drawable.popupwindow_item_bg);
            }
            return contentView;
        }

        static class ViewHolder {
            TextView textView;
        }
    }

    private PopupWindow createPopupWindow(int width, int height) {
        // 一个自定义的布局，作为显示的内容
        PopupWindow popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow, null);
        popupWindow.setContentView(contentView);
        // A width or height of 0 means wrap the content rather than a zero size.
        if (width == 0) {
            popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(width);
        }

        if (height == 0) {
            popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setHeight(height);
        }

        // A background drawable plus outside-touchable lets a touch outside close the popup;
        // transparent keeps the background invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        listView = contentView.findViewById(R.id.popupwindow_listview);
        // The cast needs the list's parent to be a RelativeLayout. Bottom and top both set
        // topMargin, and right opens to the right, so it pushes the list with leftMargin.
        if(margin != 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            switch (marginType) {
                case bottom:
                    layoutParams.topMargin = margin;
                    break;
                case top:
                    layoutParams.topMargin = margin;
                    break;
                case left:
                    layoutParams.rightMargin = margin;
                    break;
                case right:
                    layoutParams.leftMargin = margin;
                    break;
            }
            listView.setLayoutParams(layoutParams);
        }

        View bg = contentView.findViewById(R.id.popupwindow_bg);
        // Only right and bottom choose a drawable; top and left keep whatever the layout declares.
        switch (marginType) {
            case right:
                bg.setBackgroundResource(R.drawable.ls_dropdown_right);
                break;
            case bottom:
                bg.setBackgroundResource(R.drawable.ls_dropdown_down);
                break;
        }
        listView.setAdapter(new PopupItemAdapter(activity, items));
        // Stops row children from taking focus so taps reach the list's item click handler.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                // This is the local window built above, closed after the listener runs.
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

    /**
     * Reads the anchor's size and position, so call it after the anchor is laid out; before that
     * both are 0.
     */
    public void showBelow(View anchor, int topMargin, int width) {
        marginType = eMarginType.bottom;
        margin = topMargin;
        popupWindow = createPopupWindow(anchor.getWidth(), 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Example: an anchor at window x 40, y 200 with height 60, and scaleY(8) returning 12,
        // gives a popup top-left of (40, 272).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight() + AppGlobals.runtimeConfig.screenLayout.scaleY(8));
    }

    /**
     * The listener is read at click time, so setting it after a show still takes effect.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void showToRight(View anchor, int width, int leftMargin) {
        marginType = eMarginType.right;
        margin = leftMargin;
        popupWindow = createPopupWindow(width, 0);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup's left edge sits scaleX(10) past the anchor's right edge, and its top lines up
        // with the anchor's top.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() + AppGlobals.runtimeConfig.screenLayout.scaleX(10), location[1]);
    }
}
