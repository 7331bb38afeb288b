/*
 * A popup list used as a spinner. The first string in the array is shown as a clickable header,
 * and the remaining strings fill a ListView through an inner adapter. init runs once from the
 * constructor: it sizes the window against scaled minimum dimensions, builds the adapter from the
 * array without its first entry, and wires the header and row clicks, both of which dismiss the
 * popup. selectedIndex and textSize are read by the adapter each time it draws a row. They
 * therefore take effect for rows drawn after they are set.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SpinnerPopupWindow extends PopupWindow {
    private View contentView;
    private int width;
    private int height;
    /**
     * Element 0 is the header text and the rest are list rows, so the array needs at least one
     * element.
     */
    private String[] items = new String[0];
    private Activity activity;
    private ListView listView;
    private String titleText;  //0、第一项是Spinner的title
    private SparseArray<SpinnerItem> itemMap; //0、第一项是Spinner的title
    private SpinnerAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Counts list positions, which exclude the header. 0 highlights the second string of the
     * array.
     */
    private int selectedIndex = 0;
    /**
     * Holds a dimension resource id, not a pixel size. 0 means the default content font is used.
     */
    private int textSize;

    /**
     * Pairs a row's text with an optional click handler that runs before the shared item listener.
     */
    private static class SpinnerItem {
        public String text;
        public View.OnClickListener clickListener;
    }

    public SpinnerPopupWindow(Activity activity, int width, int height, String[] items) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.items = items;
        // The fields are assigned before init, because init reads width, height and items.
        init();
    }

    public void setTextSize(int textSize) {
        // Only applied when the app language is eLan.ch. Other languages always use the
        // font_text_t7 size.
        this.textSize = textSize;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Receives list positions, so position 0 is items[1], not the header.
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    private void init() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_user_manager_title, null);
        setContentView(contentView);

        // A width of 0, or one below the scaled minimum, is replaced by the minimum. For example,
        // if the minimum scales to 300 px, a width of 0 or 250 gives 300, and 400 stays 400.
        if (width == 0 || width < getContentWidth()) {
            setWidth(getContentWidth());
        } else {
            setWidth(width);
        }

        // For height, 0 or anything below the minimum switches to WRAP_CONTENT instead of
        // clamping, so the popup grows to fit its rows.
        if (height == 0 || height < getContentHeight()) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setHeight(height);
        }

        // A background is set together with focusable and outside-touchable, so a touch outside
        // the popup closes it.
        setBackgroundDrawable(new ColorDrawable(SkinFacade.getSkinColorId(R.color.app_primary_bg_color)));
        setFocusable(true);
        setOutsideTouchable(true);

        if (itemMap == null) {
            titleText = items[0];
            // The header is removed from the list data. An array of length 1 gives an empty list,
            // and an empty array makes dropFirst fail with a negative array size.
            String[] itemsWithoutTitle = dropFirst(items);
            adapter = new SpinnerAdapter(activity, itemsWithoutTitle);//创建适配器对象
        } else {
            titleText = String.valueOf(itemMap.get(0).text);
            itemMap.remove(0);
            adapter = new SpinnerAdapter(activity, itemMap);
        }

        TextView titleTV = (TextView) contentView.findViewById(R.id.spinner_title);
        titleTV.setBackgroundColor(SkinFacade.getSkinColorId(R.color.border_spinner_color));
        titleTV.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_list_header_font));
        titleTV.setText(titleText);
        // Tapping the header closes the popup without reporting a selection.
        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.popupwindow_listview);
        listView.setAdapter(adapter);//设置适配器
        listView.setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_spinner_item_dividercolor));
        listView.setDividerHeight(ViewUtils.dpToPx(2));
        // Descendant focus is blocked so that taps on a row go to the ListView's item click
        // listener instead of the row's child views.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a map, the list position is turned into the map key through keyAt, since
                // keys need not be consecutive. The row's own handler runs before the shared
                // listener.
                if (itemMap != null) {
                    int key = itemMap.keyAt(position);
                    if (itemMap.get(key).clickListener != null) {
                        itemMap.get(key).clickListener.onClick(view);
                    }
                }
                if (itemClickListener != null)
                    itemClickListener.onItemClick(parent, view, position, id);
                // Every row tap closes the popup after the listeners have run.
                dismiss();
            }
        });
    }

    public int getContentWidth() {
        // The scaled minimum width. The dimension's pixel offset is passed through the global
        // screen-layout scaling.
        return AppGlobals.runtimeConfig.screenLayout.scaleX(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_w));
    }

    public int getContentHeight() {
        return AppGlobals.runtimeConfig.screenLayout.scaleY(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_h));
    }

    public void release() {
        // Only drops the references to the activity, adapter and list. It does not dismiss the
        // window.
        activity = null;
        adapter = null;
        listView = null;
    }

    private String[] dropFirst(String[] items) {
        String[] newItems = new String[items.length - 1];
        // Copies items[1..length-1] into positions 0..length-2.
        System.arraycopy(items, 1, newItems, 0, items.length - 1);
        return newItems;
    }


    private class SpinnerAdapter extends BaseAdapter {

        private String[] items = new String[0];
        private Activity activity;


        /**
         * Takes the row strings as varargs, so the array from dropFirst is used directly.
         */
        public SpinnerAdapter(Activity activity, String... items) {
            this.activity = activity;
            this.items = items;
        }

        private SpinnerAdapter(Activity activity, SparseArray<SpinnerItem> itemMap) {
            this.activity = activity;
            items = new String[itemMap.size()];
            for (int i = 0; i < itemMap.size(); i++) {
                // The rows follow the map's key order, and the positions match the keyAt indices
                // used in the click handler.
                items[i] = itemMap.get(itemMap.keyAt(i)).text;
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
            // Every row reports id 0, so the listener should go by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerItemHolder holder;

            // Rows are recycled through a holder stored in the view's tag. The typeface is applied
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new SpinnerItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_user_manager_title, parent, false);

                holder.textView = (TextView) convertView.findViewById(R.id.item_popup_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.item_popup_iv);
                holder.textView.setTypeface(ViewUtils.getTypeface(activity));
                convertView.setTag(holder);
            } else {
                holder = (SpinnerItemHolder) convertView.getTag();
            }
            holder.textView.setText(items[position]);
            holder.textView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));

            // The icon is reset to invisible on every call, because a recycled row may have been
            // the highlighted one.
            holder.iconView.setVisibility(View.INVISIBLE);
            // The selected row gets a visible icon and the highlight background. Other rows get
            // the plain cell background, so recycled rows lose the old highlight.
            if (position == selectedIndex) {
                holder.iconView.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(SkinFacade.getSkinColorId(R.color.spinner_item_selected_bgColor));
                if (eLan.ch.equals(AppGlobals.kidsSetting.language)) {
                    if (textSize != 0) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, textSize));
                    } else {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
                    }
                } else {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.font_text_t7));
                }

            } else {
                convertView.setBackgroundColor(SkinFacade.getSkinColorId(R.color.list_cell_bgColor));
                if (eLan.ch.equals(AppGlobals.kidsSetting.language)) {
                    if (textSize != 0) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, textSize));
                    } else {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
                    }
                } else {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity, R.dimen.font_text_t7));
                }
            }

            return convertView;
        }


        class SpinnerItemHolder {
            TextView textView;
            ImageView iconView;
        }

    }
}
