/*
 * Shows one tab per series, each holding a CourseListPage built for the same group and that
 * series, titled by the series title. The pages are made when initContent runs, not in the
 * constructor.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.course.courselist.CourseListPage;

import java.util.ArrayList;
import java.util.List;

public class SeriesCellList extends TabPage {

    private List<CourseListPage> seriesCells;
    private List<SeriesResponse.Series> seriesList;
    private SGroupInfo groupInfo;
    public SeriesCellList(BaseActivity activity, List<SeriesResponse.Series> seriesList, SGroupInfo groupInfo) {
        super(activity);
        this.seriesCells = new ArrayList<>();
        this.seriesList = new ArrayList<>();
        this.seriesList = seriesList;
        this.groupInfo = groupInfo;
    }

    @Override
    public void initContent() {
        // The page list is cleared first, so running initContent again does not keep the earlier
        // pages in it.
        seriesCells.clear();
        for (int i = 0; i < seriesList.size(); ++i) {
            CourseListPage page = new CourseListPage(getActivity(),groupInfo,seriesList.get(i));
            seriesCells.add(page);
            this.addTab(seriesList.get(i).getSeriesTitle(), page);
        }
    }
}
