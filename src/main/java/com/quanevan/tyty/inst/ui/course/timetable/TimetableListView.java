/*
 * Combines a data requester and a cell factory for timetable list pages, adding release,
 * PullToRefreshListView binding and date setting.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.CellFactory;

public interface TimetableListView<DATA_TYPE> extends DataRequester<DATA_TYPE>,
        CellFactory<DATA_TYPE> {

    void release();

    void bindList(PullToRefreshListView listView);

    void setDate(String date);
}
