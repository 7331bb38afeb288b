/*
 * Builds a row for a dictation record list: inflate loads the row layout and looks up the
 * container, time, lesson, word and check text views. It stores them on a fresh cell object and
 * attaches that object to the row as its tag, so later code can reach the views through getTag
 * without searching again. Selection and binding make no view changes.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class DictationRecordCell implements AdapterCell {

    public AutoLinearLayout containerLayout;
    public TextView timeText ;
    public TextView lessonText ;
    public TextView wordText;

    @Override
    public void setSelected(boolean isSelected) {

    }

    public TextView checkText ;



    @Override
    public void bind(int position, Object item, boolean isSelected) {

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dictation_record_list_cell, parent, false);
        // The views are stored on this new cell, not on the instance inflate was called on, so
        // callers reach them through the row's tag.
        DictationRecordCell cell = new DictationRecordCell();
        cell.containerLayout = (AutoLinearLayout)itemView.findViewById(R.id.dictationContainer );
        cell.timeText = (TextView) itemView.findViewById(R.id.dictationTimeTv);
        cell.lessonText = (TextView)itemView.findViewById(R.id.dictationLessonTv );
        cell.wordText = (TextView)itemView.findViewById(R.id.dictationWordTv );
        cell.checkText = (TextView)itemView.findViewById(R.id.checkTv );
        itemView.setTag(cell);
        return itemView;
    }
}
