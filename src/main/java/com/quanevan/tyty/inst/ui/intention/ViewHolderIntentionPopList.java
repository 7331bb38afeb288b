/*
 * Holds one row of the intention popup list. The constructor finds the row's text view, and bind
 * shows an item's name and sends its id and name to the listener when the text is tapped.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;

public class ViewHolderIntentionPopList extends RecyclerView.ViewHolder {

    private ColorFilterTextView contentText;

    public ViewHolderIntentionPopList(View itemView) {
        super(itemView);

        contentText = (ColorFilterTextView) itemView.findViewById(R.id.cftvContentText);
    }

    public void bind(PopupListItem item, AdapterIntentionPopList.OnIntentionSelectListener listener) {

        contentText.setText(item.name);
        // Each bind replaces the click listener, so a recycled holder reports only the item bound
        // last.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect(item.id, item.name);
            }
        });
    }
}
