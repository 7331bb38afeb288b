/*
 * Fills a serial homework week with seven GroupHomeworkItem objects, each given the share id read
 * from the intent. When the base class asks for an update, it writes the weekday date onto the
 * item at that index.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.os.Bundle;

import com.quanevan.tyty.inst.ui.serial.SerialHomeworkBaseActivity;

public class GroupSerialHomeworkActivity extends SerialHomeworkBaseActivity {

    protected String shareId = null;

    @Override
    protected void updateItem(int index, String weekday) {
        // The cast expects items to hold the GroupHomeworkItem objects that initItems adds.
        GroupHomeworkItem item = (GroupHomeworkItem)items.get(index);
        item.setDate(weekday);
    }

    @Override
    protected void initItems() {
        for (int i = 0; i < 7; i++){
            GroupHomeworkItem item = new GroupHomeworkItem();
            // Each item gets whatever shareId holds at the moment initItems runs.
            item.setShareId(shareId);
            items.add(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareId = getIntent().getStringExtra("shareId");
    }
}
