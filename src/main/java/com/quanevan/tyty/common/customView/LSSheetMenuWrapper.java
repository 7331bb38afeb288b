/*
 * Shows a vertical, scrollable list of text rows, one per title, with thin separator views between
 * neighbouring rows. setTitles rebuilds the whole list. Each row is inflated, optionally decorated
 * by the ItemBinder, and wired to report its position to the OnItemClickListener. The binder must
 * be set before setTitles, because rows are decorated only while they are built.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LSSheetMenuWrapper extends ScrollView {


    /**
     * Starts as an empty array, so the field is never null before the first setTitles call.
     */
    private String[] titles=new String[]{};
    /**
     * Index of the next row to build. addItem reads titles at this index and then advances it, so
     * addItem must only run from the reset loop in setTitles.
     */
    private int itemIndex;
    private AdapterView.OnItemClickListener itemClickListener;
    private LinearLayout container;
    private LSSheetMenu.ItemBinder cellUpdater;

    public LSSheetMenuWrapper(Context context) {
        this(context, null);
    }

    public LSSheetMenuWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSSheetMenuWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUpdateCell(LSSheetMenu.ItemBinder updateCell) {
        this.cellUpdater = updateCell;
    }

    /**
     * The array must not be null, because the loop iterates it. Calling with no titles just
     * empties the list. Example: three titles give three rows and two separators, so the container
     * ends with five children.
     */
    public void setTitles(String... titles) {
        this.titles = titles;
        itemIndex = 0;
        container.removeAllViews();
        for(String title:titles){
            addItem();
        }

    }

    private void initView() {
        setFillViewport(false);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        this.addView(container);
    }

    private void addItem() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_popupwindow, container, false);
        TextView textView = (TextView) itemView.findViewById(R.id.item_popup_tv);
        TextView readDotTv = (TextView) itemView.findViewById(R.id.sheet_menu_item_read_dot);
        textView.setText(titles[itemIndex]);
        if(cellUpdater!=null){
            cellUpdater.decorateItem(itemIndex,textView,readDotTv);
        }
        // This copy is captured because itemIndex keeps advancing after this row is built.
        final int position = itemIndex;
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The parent is passed as null and the position doubles as the id, so
                    // listeners must not rely on the AdapterView argument.
                    itemClickListener.onItemClick(null, itemView, position, position);
                }
            }
        });
        container.addView(itemView);
        // A separator follows every row except the last, so separators appear only between rows.
        if (itemIndex != titles.length - 1) {
            View horizontalSeparator = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppGlobals.runtimeConfig.screenLayout.scaleY(1));
            horizontalSeparator.setBackgroundColor(SkinFacade.getSkinColorId(R.color.spinner_item_dividerColor));
            horizontalSeparator.setLayoutParams(layoutParams);
            container.addView(horizontalSeparator);
        }
        itemIndex++;
    }
}
