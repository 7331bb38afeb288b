/*
 * Previews a serial homework week for one workcell. onCreate reads the workcell id and title from
 * the intent, and initItems builds seven SerialTaskItem objects that carry them. updateItem labels
 * each item by its day relative to today and then refreshes it so the label shows.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;

import com.quanevan.tyty.common.tools.date.DateUtils;
import com.quanevan.tyty.inst.ui.serial.SerialHomeworkBaseActivity;
import com.quanevan.tyty.inst.ui.serial.SerialTaskItem;

public class PreviewSerialHomeworkActivity extends SerialHomeworkBaseActivity {

    private String workcellId;
    private String workcellTitle;


    @Override
    protected void updateItem(int index, String weekday) {
        SerialTaskItem item = (SerialTaskItem) items.get(index);

        // Today shows no number; later days show their offset from today, counted from 1.
        if (DateUtils.isSameDay(weekday, DateUtils.today())) {
            item.dayNumber = null;
        } else {
            // A daysBetween result of 2 becomes the label "3". Joining with the empty string turns
            // the int into text.
            item.dayNumber = "" + (DateUtils.daysBetween(DateUtils.today(), weekday) + 1);
        }
        item.refresh();
    }

    @Override
    protected void initItems() {
        for (int i = 0; i < 7; i++) {
            SerialTaskItem serialTaskItem = new SerialTaskItem();
            serialTaskItem.setWorkcellTitle(workcellTitle);
            serialTaskItem.setWorkcellId(workcellId);
            items.add(serialTaskItem);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras keys are case-sensitive, so the launcher must store the id under exactly
        // workcellID.
        workcellId = getIntent().getStringExtra("workcellID");
        workcellTitle = getIntent().getStringExtra("workcellTitle");

    }
}
